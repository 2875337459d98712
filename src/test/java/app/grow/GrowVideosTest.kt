package app.grow

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.util.ChatFileManager
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.grow.videos.GrowTemplateCategoryActivity
import co.valmera.app.ui.tutor.grow.videos.GrowVideosActivity
import co.valmera.app.forgetFileProviderRoots
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class GrowVideosTest {
    private lateinit var backend: BackendStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = BackendStandIn().start().useIn(app)
        forgetFileProviderRoots()
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
        backend.seed("GET", "grow/templates/types", """{"templateTypeList":[{"type":"festival","name":"Festivals"},{"type":"admission","name":"Admissions"}]}""")
            .seed("GET", "grow/videos", """{"list":{"myVideosList":[{"videoId":"v1","title":"diwali.mp4","videoUrl":"${backend.baseUrl}files/diwali.mp4","categoryType":"festival"}]}}""")
            .seed("GET", "files/diwali.mp4", "\"" + "frame".repeat(4000) + "\"")
    }

    @After
    fun tearDown() = backend.stop()

    private fun open(tab: String): GrowVideosActivity {
        val intent = DeeplinkHandler.createDeeplinkIntent(app, DeeplinkModel().apply { screen = "SCREEN_GROW_TEMPLATES"; paramThree = tab })!!
        return Robolectric.buildActivity(GrowVideosActivity::class.java, intent).setup().get()
    }

    private fun list(activity: GrowVideosActivity, id: Int): RecyclerView? =
        activity.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(id) }

    @Test
    fun templateKindsOpenTheirTemplatesAndTheTutorsVideosAreListed() {
        val grow = open("0")
        waitUntil { list(grow, R.id.recycler_view)?.let { it.adapter?.itemCount == 2 && it.childCount == 2 } == true }
        list(grow, R.id.recycler_view)!!.getChildAt(1).findViewById<View>(R.id.cv_container).performClick()
        val next = shadowOf(grow).nextStartedActivity
        assertEquals(GrowTemplateCategoryActivity::class.java.name, next.component!!.className)
        assertEquals("admission", next.getStringExtra("PARAM_VIDEO_TEMPLATE_TYPE"))
        grow.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil { list(grow, R.id.rv_videos)?.childCount == 1 }
        assertEquals("diwali.mp4", list(grow, R.id.rv_videos)!!.getChildAt(0).findViewById<TextView>(R.id.tv_video_title).text.toString())
    }

    @Test
    fun aVideoIsDownloadedWithItsProgressFromItsOptions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val grow = open("1")
        waitUntil { list(grow, R.id.rv_videos)?.childCount == 1 }
        list(grow, R.id.rv_videos)!!.getChildAt(0).findViewById<View>(R.id.iv_video_options).performClick()
        waitUntil { (grow.supportFragmentManager.findFragmentByTag("VIDEO_OPTIONS") as? DialogFragment)?.view != null }
        val sheet = (grow.supportFragmentManager.findFragmentByTag("VIDEO_OPTIONS") as DialogFragment).requireView()
        assertEquals("Download video", sheet.findViewById<View>(R.id.download_video).findViewById<TextView>(R.id.item_text).text.toString())
        sheet.findViewById<View>(R.id.download_video).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val file = ChatFileManager.getFile(grow, "diwali.mp4")!!
        waitUntil { file.exists() && !dialog.isShowing }
        assertEquals("100%", dialog.findViewById<TextView>(R.id.tvPercentage).text.toString())
        assertEquals(20002L, file.length())
        assertEquals("Video downloaded", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.requests.any { it.path == "files/diwali.mp4" })
    }
}
