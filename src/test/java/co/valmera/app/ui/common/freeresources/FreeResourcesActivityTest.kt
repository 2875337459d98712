package co.valmera.app.ui.common.freeresources

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import co.valmera.app.forgetFileProviderRoots
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class FreeResourcesActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A field initializer, so JUnit's fresh instance per test gives each test its own started
     * backend.
     */
    private val backend = BackendStandIn().start().useIn(app).also { forgetFileProviderRoots() }

    @After
    fun tearDown() = backend.stop()

    /**
     * Collects non-empty texts depth-first, and an invisible view drops its whole subtree.
     * EditText and Button count because they are TextViews.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A tutor's material screen as SCREEN_MATERIAL opens it (no batch), or a batch's. */
    private fun open(intent: Intent = Intent(), until: String): Activity {
        // Committed before the activity is built, so the session is already stored when setup
        // runs.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
        val activity = Robolectric.buildActivity(FreeResourcesActivity::class.java, intent.setClass(app, FreeResourcesActivity::class.java)).setup().get()
        waitUntil { until in texts(activity.window.decorView) }
        return activity
    }

    private fun click(activity: Activity, text: String) =
        find(activity.window.decorView, text)!!.performClick()

    /**
     * Returns the first visible TextView with exactly this text, searching depth-first; only the
     * match's own visibility is checked, not its parents'. click throws when nothing matches.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.visibility == View.VISIBLE -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private val page = """{"data":{"folders":[{"id":4,"name":"Algebra","isHidden":0,"folderCreator":[{"name":"Ravi","id":1},{"name":"Asha","id":2}]}],
        "videos":[{"id":9,"title":"Intro","duration":"PT1H2M3S"},{"id":10,"title":"Recap","duration":"00:05:07"}],
        "shareabilityDialogData":{"shareText":"Learn with us","title":"Our material","templateData":{"templateType":"template_type_1","title1":"120 videos"},
          "whatsAppEmblem":{"text":"WhatsApp","textColor":"#212121"},"shareEmblem":{"text":"More apps"}}}}"""

    @Test
    fun tutorListsSearchesAndHidesFolders() {
        backend.seed("GET", "free-resources", page)
        val screen = open(until = "Recap")
        // Expected order is the header, then the folder row with its creators joined, then each
        // video. The ISO-8601 duration PT1H2M3S must show as 01:02:03, while 00:05:07 stays as
        // given.
        assertEquals(listOf("Free study material", "Share", "Algebra", "by Ravi, Asha", "Hide", "Intro", "01:02:03", "Recap", "00:05:07"),
            texts(screen.findViewById(android.R.id.content)))

        screen.findViewById<EditText>(R.id.et_search_resources).apply { setText("alg"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitUntil { backend.requests.any { it.query?.contains("search=alg") == true } && find(screen.window.decorView, "Hide") != null }

        click(screen, "Hide")
        // Three GETs are expected: the first load, the search, and the reload after hiding.
        waitUntil { backend.requests.count { it.path == "free-resources" } == 3 }
        val hide = backend.requests.single { it.method == "PUT" }
        assertEquals("free-resources/folders/hide" to """{"folderIdColl":[4]}""", hide.path to hide.body)
    }

    @Test
    fun aFullPageAsksForTheNextOneAtTheEndOfTheList() {
        // Twenty videos make a full page, so the next request should start at offset=20.
        val videos = (1..20).joinToString(",") { """{"id":$it,"title":"Video $it"}""" }
        backend.seed("GET", "free-resources", """{"data":{"videos":[$videos]}}""")
        val screen = open(until = "Video 1")
        // Reaching index 19, the last row, is what asks for the next page.
        screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_free_resources).scrollToPosition(19)
        waitUntil { backend.requests.size == 2 }
        assertTrue(backend.requests.map { it.query!! }.let { it[0].contains("offset=0") && it[1].contains("offset=20") })
    }

    @Test
    fun batchVideoIsShownAgain() {
        // Video 9 is already hidden in batch B1, so its button reads Unhide.
        backend.seed("GET", "batches/B1/free-resources", """{"data":{"videos":[{"id":9,"title":"Intro","duration":"PT5M","isHidden":1}]}}""")
        val screen = open(Intent().putExtra(FreeResourcesActivity.PARAM_BATCH,
            co.valmera.app.data.model.base.BatchBaseModel().apply { batchCode = "B1" }), "Unhide")
        click(screen, "Unhide")
        waitUntil { "Hide" in texts(screen.window.decorView) }
        val put = backend.requests.single { it.method == "PUT" }
        assertEquals("batches/B1/resources/9/visibility" to """{"isHidden":0}""", put.path to put.body)
    }

    /** Taps the share button of the card whose label is [label] (the label sits in the button's row). */
    private fun tapCardButton(screen: Activity, label: String) {
        click(screen, "Share")
        // The label's grandparent is the clickable button, so the click goes to it rather than to
        // the label.
        val card = ShadowDialog.getLatestDialog().window!!.decorView
        (find(card, label)!!.parent.parent as View).performClick()
    }

    @Test
    fun shareCardSharesItsTextToTheChosenApp() {
        backend.seed("GET", "free-resources", page)
        val screen = open(until = "Recap")
        click(screen, "Share")
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).containsAll(listOf("120 videos", "Our material", "WhatsApp", "More apps")))
        // Dismissed so that each tapCardButton call opens and uses its own new dialog.
        ShadowDialog.getLatestDialog().dismiss()

        tapCardButton(screen, "WhatsApp")
        // The first button's intent is pinned to a single app package and carries the share text.
        val whatsApp = shadowOf(app).nextStartedActivity
        assertEquals("com.whatsapp" to "Learn with us", whatsApp.`package` to whatsApp.getStringExtra(Intent.EXTRA_TEXT))

        tapCardButton(screen, "More apps")
        val chooser = shadowOf(app).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The second button wraps the share intent in a chooser. The wrapped intent also carries a
        // stream extra beside the text.
        assertEquals(Intent.ACTION_CHOOSER to "Learn with us", chooser.action to shared.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(shared.hasExtra(Intent.EXTRA_STREAM))
    }
}
