/*
 * A single Robolectric test that serves as the start command. It starts the BackendStandIn and
 * LiveSocketStandIn, applies the optional system properties and builds KSplashActivity. It then
 * lets settle chase the screens the app opens and writes the last screen's texts and a natively
 * drawn bitmap to files. settle calls follow in a timed loop. follow drains the main looper and
 * builds each activity started from an intent, so the screen it returns is the most recent one
 * built.
 */
package co.valmera.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.common.util.DeeplinkHandler;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.common.splash.KSplashActivity;
import com.google.gson.Gson;
import standin.backend.BackendStandIn;
import standin.socket.LiveSocketStandIn;

/**
 * The start command (./run.sh): runs the app in Robolectric from its launcher activity, follows the
 * screens it opens until one stays, then writes that screen's texts to target/launch/screen.txt and
 * its picture to target/launch/screen.png. The backend stand-in runs on this machine for it. Options
 * (system properties): launch.user=ID:TYPE stores a logged-in user as a login does (TYPE 1 student,
 * 2 parent, 3 tutor); launch.data=FILE seeds the backend stand-in (a JSON object whose keys are
 * "METHOD path" and whose values are the answers); launch.deeplink=JSON (a DeeplinkModel) is opened
 * through DeeplinkHandler.openDeeplink from the screen the app settled on, as a notification tap would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both are started before the splash screen is built, so its first calls find them
        // running.
        BackendStandIn backend = new BackendStandIn().start().useIn(app);
        LiveSocketStandIn liveSocket = new LiveSocketStandIn().start().useIn(app);
        String data = System.getProperty("launch.data", "");
        // Seeded before any activity runs, so the first screens already see the answers.
        if (!data.isEmpty()) backend.seedFile(new File(data));
        String user = System.getProperty("launch.user", "");
        if (!user.isEmpty()) {
            // ID:TYPE, for example 12:2 gives user id 12 and type 2. A value without a colon, or
            // with a part that is not a number, throws here and fails the run.
            String[] parts = user.split(":");
            // The access token is built from the id (token-12 for id 12), and commit writes it
            // before the splash reads the preferences.
            app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
                    .putInt("PREF_KEY_CURRENT_USER_ID", Integer.parseInt(parts[0]))
                    .putInt("PREF_KEY_CURRENT_USER_TYPE", Integer.parseInt(parts[1]))
                    .putString("PREF_KEY_ACCESS_TOKEN", "token-" + parts[0])
                    .commit();
        }
        // Three seconds for the splash screen and any screens it opens.
        Activity screen = settle(Robolectric.buildActivity(KSplashActivity.class).setup().get(), 3000);
        String deeplink = System.getProperty("launch.deeplink", "");
        if (!deeplink.isEmpty()) {
            // Called through INSTANCE because DeeplinkHandler is a Kotlin object seen from Java.
            DeeplinkHandler.INSTANCE.openDeeplink(screen, new Gson().fromJson(deeplink, DeeplinkModel.class), null);
            // Two more seconds, so the deep link's screen loads and any screen it starts is
            // followed.
            screen = settle(screen, 2000);
        }

        File dir = new File("target/launch");
        // The path is relative to the run's working directory, and mkdirs also creates any missing
        // parents.
        dir.mkdirs();
        StringBuilder texts = new StringBuilder("screen: " + screen.getClass().getName() + "\n");
        // The decor view is the root of the activity's window, so everything in that window is
        // read and drawn.
        View root = screen.getWindow().getDecorView();
        collectTexts(root, texts);
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.print(texts);
        }
        // The bitmap takes the root's laid-out size; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        backend.stop();
        liveSocket.stop();
    }

    /** Lets the app run for the given time (its server calls answer on other threads), following the screens it opens. */
    public static Activity settle(Activity activity, long millis) throws InterruptedException {
        // A wall-clock loop that calls follow every 25 ms, so a screen started late in the period
        // is still built; the last activity follow returned is the result.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // The sleep gives server answers, which arrive on other threads, time to come in
            // before the looper is idled again.
            Thread.sleep(25);
            activity = follow(activity);
        }
        return activity;
    }

    /** Starts each activity that the current one starts, as Android would, until none is started. */
    public static Activity follow(Activity activity) {
        // Pending main-thread work runs first, so any start the current screen posted has already
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        // At most 10 hops per call, which bounds a chain of screens that keep starting others.
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A start made through the application context is queued on the application rather
            // than on the activity.
            if (next == null) next = shadowOf(activity.getApplication()).getNextStartedActivity();
            // An intent with no component, such as an implicit one, ends the chain and leaves the
            // current screen as the result.
            if (next == null || next.getComponent() == null) break;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                // A component class that cannot be loaded also ends the chain.
                break;
            }
            // Lets the new screen's startup work run before the next start is looked for.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Skips invisible subtrees and writes each non-empty text on its own line, in layout order.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
