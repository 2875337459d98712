package app.profile.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.valmera.app.ui.common.userprofile.UserProfileActivity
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
import org.robolectric.annotation.Config
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class UserProfileTest {
    private val backend = BackendStandIn().start().useIn(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = backend.stop()

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A tutor (user 7) opens student 42's profile, whose tabs and data the stand-in holds. */
    private fun openProfile(userType: Int = 3): Activity {
        RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", userType).commit()
        backend.seed("GET", "users/42/profile", """{"data":{"metaData":{"userId":42,"studentId":420,"name":"Asha","type":1},
            "tabs":[{"tabName":"Info","tabCategory":1},{"tabName":"Batches","tabCategory":2},{"tabName":"Courses","tabCategory":3}]}}""")
            .seed("GET", "users/42/profile/info", """{"data":{"responseData":[{"sectionId":1,"sectionName":"Personal details","isValueEditable":1,
                "subSections":[{"id":1,"subSectionName":"Name","value":"Asha","type":"TEXT","isValueEditable":1},
                {"id":2,"subSectionName":"Email","value":"asha@example.com","type":"EMAIL","isValueEditable":1}]}]}}""")
            .seed("GET", "users/42/profile/batches", """{"batches":[{"batchId":5,"batchCode":"B5","name":"Maths","courseName":"Algebra",
                "hasPermission":1,"isActive":1,"attendace":{"classesAttended":7,"totalClasses":9}}]}""")
            .seed("GET", "users/42/profile/courses", """{"data":{"responseData":{"courses":[{"id":3,"name":"Geometry","hasPermission":1,
                "buyDate":"2024-03-05T10:00:00.000Z","receiptUrl":"http://127.0.0.1/r.pdf"}]}}}""")
        return Robolectric.buildActivity(UserProfileActivity::class.java, Intent().putExtra("EXTRA_USER_ID", "42")).setup().get()
    }

    private fun pager(activity: Activity) = activity.findViewById<ViewPager>(R.id.viewPagerProfileTabs)

    private fun page(activity: Activity): View = pager(activity).let { (it.adapter as app.util.adapter.TabPagerAdapter).getItem(it.currentItem).requireView() }

    @Test
    fun aStudentsProfileShowsTheirTabsAndEachTabItsData() {
        val activity = openProfile()
        waitUntil { "Personal details" in texts(page(activity)) }
        assertEquals("Asha", activity.findViewById<TextView>(R.id.userName).text.toString())
        val pager = pager(activity)
        assertEquals(listOf("info", "batches", "courses"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })

        pager.currentItem = 1
        waitUntil { "Maths" in texts(page(activity)) }
        assertTrue(texts(page(activity)).containsAll(listOf("Algebra", "7/9", "Classes attended (77.78%)")))

        pager.currentItem = 2
        waitUntil { "Geometry" in texts(page(activity)) }
        assertTrue("05/03/2024" in texts(page(activity)))
    }
}
