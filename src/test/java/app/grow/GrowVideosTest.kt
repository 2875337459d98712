package app.grow

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.util.ChatFileManager
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.grow.videos.GrowTemplateCategoryActivity
import co.valmera.app.ui.tutor.grow.videos.GrowVideoEditActivity
import co.valmera.app.ui.tutor.grow.videos.GrowVideoPlayActivity
import co.valmera.app.ui.tutor.grow.videos.GrowVideosActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class GrowVideosTest {
    /**
     * Created in setUp rather than at construction, so it is lateinit.
     */
    private lateinit var backend: BackendStandIn
    /**
     * A getter, so each use fetches the application anew.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = BackendStandIn().start().useIn(app)
        forgetFileProviderRoots()
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
        // The file's body is a quoted string of "frame" repeated 4000 times: 20000 characters plus
        // 2 quotes, 20002 bytes, which the download test checks.
        backend.seed("GET", "grow/templates/types", """{"templateTypeList":[{"type":"festival","name":"Festivals"},{"type":"admission","name":"Admissions"}]}""")
            .seed("GET", "grow/videos", """{"list":{"myVideosList":[{"videoId":"v1","title":"diwali.mp4","videoUrl":"${backend.baseUrl}files/diwali.mp4","categoryType":"festival"}]}}""")
            .seed("GET", "files/diwali.mp4", "\"" + "frame".repeat(4000) + "\"")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Set by open; the download test recreates the screen through it.
     */
    private lateinit var growScreen: ActivityController<GrowVideosActivity>

    /**
     * Tab "0" opens on the template kinds and "1" on the tutor's videos, as the tests show.
     */
    private fun open(tab: String): GrowVideosActivity {
        val intent = DeeplinkHandler.createDeeplinkIntent(app, DeeplinkModel().apply { screen = "SCREEN_GROW_TEMPLATES"; paramThree = tab })!!
        growScreen = Robolectric.buildActivity(GrowVideosActivity::class.java, intent).setup()
        return growScreen.get()
    }

    /**
     * The lists live inside fragment pages, not the activity's own layout, so each fragment's view
     * is searched; null until one has built the list, hence the `?.` in the waits.
     */
    private fun list(activity: GrowVideosActivity, id: Int): RecyclerView? =
        activity.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(id) }

    @Test
    fun templateKindsOpenTheirTemplatesAndTheTutorsVideosAreListed() {
        val grow = open("0")
        // Waits for laid-out children as well as the adapter count, since getChildAt below needs
        // the row view.
        waitUntil { list(grow, R.id.recycler_view)?.let { it.adapter?.itemCount == 2 && it.childCount == 2 } == true }
        // Row 1 is the second kind seeded, "admission", which is what the extra must carry.
        list(grow, R.id.recycler_view)!!.getChildAt(1).findViewById<View>(R.id.cv_container).performClick()
        val next = shadowOf(grow).nextStartedActivity
        assertEquals(GrowTemplateCategoryActivity::class.java.name, next.component!!.className)
        assertEquals("admission", next.getStringExtra("PARAM_VIDEO_TEMPLATE_TYPE"))
        // Page 1 holds the videos list.
        grow.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil { list(grow, R.id.rv_videos)?.childCount == 1 }
        assertEquals("diwali.mp4", list(grow, R.id.rv_videos)!!.getChildAt(0).findViewById<TextView>(R.id.tv_video_title).text.toString())
    }

    @Test
    fun aVideoIsDownloadedWithItsProgressFromItsOptions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val grow = open("1")
        waitUntil { list(grow, R.id.rv_videos)?.childCount == 1 }
        // option has already tapped the entry, so the label check comes after the download
        // started.
        assertEquals("Download video", option(grow, 0, R.id.download_video).findViewById<TextView>(R.id.item_text).text.toString())
        // Taken right after the tap, so this is the download's progress dialog.
        val dialog = ShadowDialog.getLatestDialog()
        val file = ChatFileManager.getFile(grow, "diwali.mp4")!!
        // The file existing and the dialog closed together mark the download's end.
        waitUntil { file.exists() && !dialog.isShowing }
        assertEquals("100%", dialog.findViewById<TextView>(R.id.tvPercentage).text.toString())
        assertEquals(20002L, file.length())
        assertEquals("Video downloaded", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.requests.any { it.path == "files/diwali.mp4" })

        // the phone turned with the options open: the screen is made anew and the options close
        list(grow, R.id.rv_videos)!!.getChildAt(0).findViewById<View>(R.id.iv_video_options).performClick()
        waitUntil { grow.supportFragmentManager.findFragmentByTag("VIDEO_OPTIONS") != null }
        val turned = growScreen.recreate().get()
        // The remade screen must show the list again without the options sheet.
        waitUntil { turned.supportFragmentManager.findFragmentByTag("VIDEO_OPTIONS") == null && list(turned, R.id.rv_videos)?.childCount == 1 }
    }

    /** Taps the option [id] in the options of the [row]th video, and gives it back. */
    private fun option(grow: GrowVideosActivity, row: Int, id: Int): View {
        // Waits for any earlier sheet to go, so the lookup below cannot find a stale one.
        waitUntil { grow.supportFragmentManager.findFragmentByTag("VIDEO_OPTIONS") == null }
        list(grow, R.id.rv_videos)!!.getChildAt(row).findViewById<View>(R.id.iv_video_options).performClick()
        // A dialog fragment's view exists only some time after it is shown, so this waits for it.
        waitUntil { (grow.supportFragmentManager.findFragmentByTag("VIDEO_OPTIONS") as? DialogFragment)?.view != null }
        return (grow.supportFragmentManager.findFragmentByTag("VIDEO_OPTIONS") as DialogFragment).requireView().findViewById<View>(id)
            .also { it.performClick() }
    }

    @Test
    fun aVideosDownloadIsCancelledAndItIsSharedAndDeletedFromItsOptions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Replaces setUp's list with two videos; only v1 has share text.
        backend.seed("GET", "grow/videos", """{"list":{"myVideosList":[{"videoId":"v1","title":"diwali.mp4","videoUrl":"${backend.baseUrl}files/diwali.mp4","shareText":"Join us"},
            {"videoId":"v2","title":"holi.mp4","videoUrl":"${backend.baseUrl}files/holi.mp4"}]}}""").seed("DELETE", "grow/videos/v1", "{}")
        val grow = open("1")
        waitUntil { list(grow, R.id.rv_videos)?.childCount == 2 }
        option(grow, 1, R.id.download_video)
        val download = ShadowDialog.getLatestDialog()
        // Cancelling closes the progress dialog at once, so no wait is needed.
        download.findViewById<View>(R.id.tvCancel).performClick()
        assertFalse(download.isShowing)
        option(grow, 0, R.id.share_video)
        var shared: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // shared.
        waitUntil { shadowOf(grow).nextStartedActivity?.let { shared = it }; shared != null }
        assertEquals(Intent.ACTION_SEND, shared!!.action)
        assertEquals("Join us", shared!!.getStringExtra(Intent.EXTRA_TEXT))
        // After sharing, diwali.mp4 is on disk.
        assertTrue(ChatFileManager.getFile(grow, "diwali.mp4")!!.exists())
        option(grow, 0, R.id.delete_video)
        // tv_done confirms the delete in the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_done).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Video deleted" }
        assertTrue(backend.requests.any { it.method == "DELETE" && it.path == "grow/videos/v1" })
    }

    @Test
    fun aDeletedVideoLeavesTheListAndARefusedDeleteShowsTheServersMessage() {
        // Kept as text so both seeds below can reuse it.
        val holi = """{"videoId":"v2","title":"holi.mp4","videoUrl":"${backend.baseUrl}files/holi.mp4"}"""
        backend.seed("GET", "grow/videos", """{"list":{"myVideosList":[{"videoId":"v1","title":"diwali.mp4"},$holi]}}""")
            .seed("DELETE", "grow/videos/v1", "{}").seed("DELETE", "grow/videos/v2", """{"message":"This video is in a campaign"}""", 409)
        val grow = open("1")
        waitUntil { list(grow, R.id.rv_videos)?.childCount == 2 }
        backend.seed("GET", "grow/videos", """{"list":{"myVideosList":[$holi]}}""") // what the server holds once v1 is deleted
        option(grow, 0, R.id.delete_video)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_done).performClick()
        val title = { list(grow, R.id.rv_videos)!!.getChildAt(0).findViewById<TextView>(R.id.tv_video_title).text.toString() }
        // The reloaded list comes from the re-seeded answer, with holi.mp4 alone.
        waitUntil { list(grow, R.id.rv_videos)?.childCount == 1 && title() == "holi.mp4" }
        assertEquals("Video deleted", ShadowToast.getTextOfLatestToast())

        option(grow, 0, R.id.delete_video)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_done).performClick()
        // android.R.id.message is an alert dialog's message view; `?.` covers the moments before
        // that dialog is the latest.
        val message = { ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text?.toString() }
        waitUntil { message() == "This video is in a campaign" }
        // Only the first delete's toast was shown, so the refusal appears in a dialog, not a
        // toast.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("holi.mp4", title())
    }

    @Test
    fun aTemplateOfAKindIsPlayedEditedAndMadeIntoAVideo() {
        // One editable variable, heading, with 1 to 20 characters, and one scene whose logo
        // element is 1920 high and 1080 wide.
        backend.seed("GET", "grow/templates", """{"templates":[{"templateId":"t1","title":"Diwali","videoUrl":"${backend.baseUrl}files/diwali.mp4",
            "variables":[{"variableName":"heading","fieldTitle":"Heading","editable":true,"minCharacters":1,"maxCharacters":20}],
            "scenes":[{"elements":[{"variableName":"logo","height":1920,"width":1080}]}]}]}""").seed("POST", "grow/videos", "{}")
        val intent = DeeplinkHandler.createDeeplinkIntent(app, DeeplinkModel().apply { screen = "SCREEN_GROW_TEMPLATES"; paramOne = "festival"; paramTwo = "Festivals" })!!
        val category = Robolectric.buildActivity(GrowTemplateCategoryActivity::class.java, intent).setup().get()
        val templates = category.findViewById<RecyclerView>(R.id.rv_templates)
        waitUntil { templates.childCount == 1 }
        // The kind from paramOne goes to the server as the query.
        assertEquals("type=festival", backend.requests.last { it.path == "grow/templates" }.query)
        templates.getChildAt(0).findViewById<View>(R.id.cv_container).performClick()
        val play = Robolectric.buildActivity(GrowVideoPlayActivity::class.java, shadowOf(category).nextStartedActivity).setup().get()
        play.findViewById<View>(R.id.editVideoBtn).performClick()
        // Kept so the editor can be built twice from it.
        val editIntent = shadowOf(play).nextStartedActivity
        // the phone turned with a text's sheet open: the screen is made anew and the sheet closes
        Robolectric.buildActivity(GrowVideoEditActivity::class.java, editIntent).setup().let { turning ->
            waitUntil { turning.get().findViewById<RecyclerView>(R.id.rv_variables).childCount == 1 }
            // Tapping the variable row opens its input sheet.
            turning.get().findViewById<RecyclerView>(R.id.rv_variables).getChildAt(0).performClick()
            waitUntil { turning.get().supportFragmentManager.findFragmentByTag("INPUT_SHEET") != null }
            val turned = turning.recreate().get()
            waitUntil { turned.supportFragmentManager.findFragmentByTag("INPUT_SHEET") == null && turned.findViewById<RecyclerView>(R.id.rv_variables).childCount == 1 }
            // Takes the recreated editor through to destroyed before a new editor is built from
            // the same intent.
            turning.pause().stop().destroy()
        }
        val editor = Robolectric.buildActivity(GrowVideoEditActivity::class.java, editIntent).setup().get()
        val variables = editor.findViewById<RecyclerView>(R.id.rv_variables)
        waitUntil { variables.childCount == 1 }
        variables.getChildAt(0).performClick()
        waitUntil { (editor.supportFragmentManager.findFragmentByTag("INPUT_SHEET") as? DialogFragment)?.view != null }
        val sheet = (editor.supportFragmentManager.findFragmentByTag("INPUT_SHEET") as DialogFragment).requireView()
        sheet.findViewById<View>(R.id.btn_save).performClick()
        // An empty value is refused against minCharacters 1, and the sheet stays open.
        assertEquals("Type at least 1 characters", ShadowToast.getTextOfLatestToast())
        waitUntil { true }
        assertTrue(editor.supportFragmentManager.findFragmentByTag("INPUT_SHEET")!!.isAdded)
        sheet.findViewById<EditText>(R.id.et_value).setText("Happy Diwali")
        sheet.findViewById<View>(R.id.btn_save).performClick()
        // The saved text shows in the variable's row.
        waitUntil { variables.getChildAt(0).findViewById<EditText>(R.id.et_value).text.toString() == "Happy Diwali" }
        val scenes = editor.findViewById<RecyclerView>(R.id.rv_scenes)
        // A lambda, so each call looks up the current first element view.
        val slot = { scenes.getChildAt(0).findViewById<RecyclerView>(R.id.rv_scene_elements).getChildAt(0) }
        waitUntil { scenes.childCount == 1 && slot() != null }
        slot().findViewById<View>(R.id.tv_add_image).performClick()
        // A 20 by 10 PNG made in memory.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val uri = Uri.parse("content://photos/logo.png")
        // The content resolver hands these bytes out for the uri.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        // Answers the picker the editor started, as if the user chose the uri.
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitUntil { slot().findViewById<View>(R.id.root_added_image).visibility == View.VISIBLE }
        // The warning's arguments are the element's height 1920 and width 1080, in that order.
        assertEquals(editor.getString(R.string.dimension_warning, 1920, 1080), slot().findViewById<TextView>(R.id.tv_warning).text.toString())
        editor.findViewById<View>(R.id.btn_create_video).performClick()
        waitUntil { editor.isFinishing }
        val sent = backend.requests.last { it.method == "POST" && it.path == "grow/videos" }.body
        // The variables go in a JSON part keyed by variable name.
        assertTrue(sent.contains("""{"templateId":"t1","variables":{"heading":"Happy Diwali"}}"""))
        // The picture goes in a part named after its element, logo; a PNG file's signature holds
        // the letters PNG.
        assertTrue(sent.contains("name=\"logo\"") && sent.contains("PNG"))
    }
}
