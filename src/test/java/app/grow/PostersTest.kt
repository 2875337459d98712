/*
 * Drives the poster screens under Robolectric. Each test signs in a tutor and seeds a two-poster
 * list into the backend. It then opens the list through the marketing-collateral deeplink, taps
 * the first poster and works the editor that the tap starts. The checks cover which template texts
 * show, the edit sheet's character counts and trimming, the share sheet's download and send
 * intent, and the coach-mark popup, whose step is kept in shared preferences. editor() must run
 * before any test touches editorScreen, because only that helper sets the lateinit field.
 */
package app.grow

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ChatFileManager
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.grow.posters.EditPosterActivity
import co.valmera.app.ui.tutor.grow.posters.PostersActivity
import co.valmera.app.forgetFileProviderRoots
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class PostersTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test gets only its own seeded
     * responses.
     */
    private lateinit var backend: BackendStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The backend is bound to the application before any screen is built, so the list's
        // request reaches the seeded data.
        backend = BackendStandIn().start().useIn(app)
        forgetFileProviderRoots()
        // Signs in user 7 as type 3. The name stored here is what the editor shows in tv_org until
        // the sheet edits it. commit() writes synchronously, so the screens built right after can
        // read the values.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 3)
            .putString("PREF_KEY_CURRENT_USER_NAME", "Ravi Classes").putString("PREF_KEY_CURRENT_USER_MOBILE", "98450").commit()
        // Poster 11 fills the heading, two titles and tip_1 but has no title3, which the first
        // test expects to be hidden. Poster 12 only makes the list two rows long for the wait in
        // editor().
        backend.seed("GET", "grow/posters", """[{"id":11,"type":"admission","heading":"Admissions open","title1":"Maths","title2":"Physics","tip_1":"Small batches"},
            {"id":12,"type":"result","heading":"Our toppers"}]""")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Returns null for a view that is not visible instead of its text, so an absent template field
     * shows as null in an expected list.
     */
    private fun text(activity: EditPosterActivity, id: Int) = activity.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    /**
     * Kept so that a test can recreate the same editor. Only editor() sets it.
     */
    private lateinit var editorScreen: ActivityController<EditPosterActivity>

    /** The editor as a tap on the first poster of the list opens it, the coach mark already passed. */
    private fun editor(coachMarkStep: Int = 1): EditPosterActivity {
        // Step 1 counts as the coach mark already passed. Step 0 makes the editor show the mark,
        // which the third test uses.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putInt("PREF_KEY_COACH_MARK_STEP", coachMarkStep).commit()
        // The !! fails the test at once if the handler gives no intent for this screen.
        val intent = DeeplinkHandler.createDeeplinkIntent(app, DeeplinkModel().apply { screen = "SCREEN_MARKETING_COLLATERAL" })!!
        val list = Robolectric.buildActivity(PostersActivity::class.java, intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_posters)
        // Both the adapter count and the laid-out children are awaited, because clicking child 0
        // needs the row attached and not just loaded.
        waitUntil { rv.adapter?.itemCount == 2 && rv.childCount == 2 }
        rv.getChildAt(0).performClick()
        // The tap only records the started intent. The editor is built from that intent here, so
        // it gets the poster that the list passed.
        val next = shadowOf(list).nextStartedActivity
        editorScreen = Robolectric.buildActivity(EditPosterActivity::class.java, next).setup()
        return editorScreen.get().also { waitUntil { true } }
    }

    private fun sheet(activity: EditPosterActivity, tag: String): View {
        // Polls until the tagged dialog fragment exists and has a view. Before that,
        // findFragmentByTag can give null or a fragment without a view, and requireView would
        // throw.
        waitUntil { (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun aTappedPosterOpensInTheEditorAndItsTextsAreEdited() {
        val editor = editor()
        assertEquals(listOf("Admissions open", "Maths", "Physics", null, "Small batches", "Ravi Classes"),
            listOf(R.id.tv_heading, R.id.tv_title1, R.id.tv_title2, R.id.tv_title3, R.id.tv_tip1, R.id.tv_org).map { text(editor, it) })
        editor.findViewById<View>(R.id.btn_edit).performClick()
        val sheet = sheet(editor, "POSTER_EDIT")
        // only the texts the template carries are offered, each with its count against its limit
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.title3Layout).visibility)
        // 'Admissions open' has 15 characters, which gives 15/40.
        assertEquals("15/40", sheet.findViewById<TextView>(R.id.tvHeadingCharCount).text.toString())
        sheet.findViewById<EditText>(R.id.enter_heading).setText("  Admissions open 2025 ")
        // The count follows the raw input with its spaces: two leading, 20 for 'Admissions open
        // 2025' and one trailing make 23. The editor shows the text trimmed after saving.
        assertEquals("23/40", sheet.findViewById<TextView>(R.id.tvHeadingCharCount).text.toString())
        sheet.findViewById<EditText>(R.id.enter_org).setText("Ravi Maths Academy")
        sheet.findViewById<View>(R.id.btn_save).performClick()
        // The texts are checked only once the sheet has gone after save.
        waitUntil { editor.supportFragmentManager.findFragmentByTag("POSTER_EDIT") == null }
        assertEquals("Admissions open 2025", text(editor, R.id.tv_heading))
        assertEquals("Ravi Maths Academy", text(editor, R.id.tv_org))
        // A field left untouched in the sheet keeps its value.
        assertEquals("Maths", text(editor, R.id.tv_title1))

        // the phone turned with the sheet open: the screen is made anew and the sheet closes
        editor.findViewById<View>(R.id.btn_edit).performClick()
        sheet(editor, "POSTER_EDIT")
        // recreate() rebuilds the activity as a configuration change does. The returned instance
        // is a new one, so the later checks read it and not editor.
        val turned = editorScreen.recreate().get()
        waitUntil { turned.supportFragmentManager.findFragmentByTag("POSTER_EDIT") == null }
        assertEquals("Maths", text(turned, R.id.tv_title1))
    }

    @Test
    fun thePosterIsDownloadedAndSharedToWhatsApp() {
        val editor = editor()
        // The file must not exist before sharing, so the later length check shows that the
        // download option wrote it.
        val file = ChatFileManager.getFile(editor, "poster_11.png")!!
        assertFalse(file.exists())
        editor.findViewById<View>(R.id.btn_share).performClick()
        // Share is tapped again before each option, so the sheet is looked up afresh each time.
        sheet(editor, "POSTER_SHARE").findViewById<View>(R.id.download).performClick()
        assertTrue(file.length() > 0)
        editor.findViewById<View>(R.id.btn_share).performClick()
        sheet(editor, "POSTER_SHARE").findViewById<View>(R.id.whatsApp).performClick()
        val sent = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The send intent targets one app package directly. It carries the downloaded file as its
        // stream, and the URI ends with the name built from poster id 11.
        assertEquals("com.whatsapp", sent.`package`)
        assertTrue(sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("poster_11.png"))
    }

    @Test
    fun theCoachMarkShowsUntilItsButtonIsTappedAndThenNoMore() {
        val first = editor(coachMarkStep = 0)
        // The latest popup is the coach mark that the editor showed when it opened at step 0.
        val mark = shadowOf(app).latestPopupWindow
        assertTrue(mark.isShowing)
        mark.contentView.findViewById<View>(R.id.gotIt).performClick()
        assertFalse(mark.isShowing)
        // Tapping gotIt writes step 1 back to the same preferences.
        assertEquals(1, app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).getInt("PREF_KEY_COACH_MARK_STEP", 0))
        first.finish()
        editor(coachMarkStep = 1)
        // The latest popup is still the same instance, which means the editor opened at step 1
        // showed no new popup.
        assertTrue(shadowOf(app).latestPopupWindow === mark)
    }
}
