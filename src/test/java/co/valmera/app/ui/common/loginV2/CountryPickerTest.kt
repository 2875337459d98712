/*
 * Checks the country picker bottom sheet that the login landing opens from its country-code row,
 * using three seeded countries. Tests narrow the list through the SearchView and wait for the
 * adapter count. Picking a row must close the sheet and write the dial code back to the landing.
 */
package co.valmera.app.ui.common.loginV2

import co.valmera.app.waitUntil
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class CountryPickerTest {
    /**
     * Three countries with dial codes +91, +62 and +44 are served for every test.
     */
    private val backend = BackendStandIn().start().useIn(RuntimeEnvironment.getApplication())
        .seed("GET", "countries", """[{"countryname":"India","countryISO":"+91","countryFlag":"IN","courtryCode":"IN"},
            {"countryname":"Indonesia","countryISO":"+62","countryFlag":"ID","courtryCode":"ID"},
            {"countryname":"United Kingdom","countryISO":"+44","countryFlag":"GB","courtryCode":"GB"}]""")

    @After
    fun stop() = backend.stop()

    /** The landing, and the country picker its country code opens. */
    private fun openPicker(): Pair<LoginLandingActivity, BottomSheetDialog> {
        val landing = Robolectric.buildActivity(LoginLandingActivity::class.java).setup().get()
        // Waits until the row exists before clicking it to open the sheet.
        waitUntil { landing.findViewById<View>(R.id.ll_country_code) != null }
        landing.findViewById<View>(R.id.ll_country_code).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        return landing to ShadowDialog.getLatestDialog() as BottomSheetDialog
    }

    @Test
    fun searchNarrowsTheListAndAPickSetsTheCountryCodeOnTheLoginSheet() {
        val (landing, sheet) = openPicker()
        val rows = sheet.findViewById<RecyclerView>(R.id.rv_country)!!
        val search = sheet.findViewById<SearchView>(R.id.search_view)!!
        assertEquals(3, rows.adapter!!.itemCount)
        // Before any pick, the sheet shows India, the first country.
        assertTrue(sheet.findViewById<TextView>(R.id.tv_country_name)!!.text.endsWith("India (+91)"))

        // Name search ignores case: "indo" hits only Indonesia, "zz" hits nothing, and clearing
        // the query restores all three.
        search.setQuery("indo", false)
        waitUntil { rows.adapter!!.itemCount == 1 }
        search.setQuery("zz", false)
        waitUntil { rows.adapter!!.itemCount == 0 }
        search.setQuery("", false)
        waitUntil { rows.adapter!!.itemCount == 3 }
        search.setQuery("44", false)
        waitUntil { rows.adapter!!.itemCount == 1 }
        // The sheet's list has no laid-out rows yet, so it is measured and laid out by hand before
        // a row can be clicked.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        assertEquals(1, rows.childCount)
        rows.getChildAt(0).performClick()
        assertFalse(sheet.isShowing)
        assertEquals("+44", landing.findViewById<TextView>(R.id.tv_country_code).text.toString())
    }

    @Test
    fun aDialCodeSearchIgnoresNamesAndANameSearchIgnoresCodes() {
        val (_, sheet) = openPicker()
        val rows = sheet.findViewById<RecyclerView>(R.id.rv_country)!!
        val search = sheet.findViewById<SearchView>(R.id.search_view)!!
        // The query is all digits, so only dial codes are searched, and "6" occurs only in +62.
        search.setQuery("6", false)
        waitUntil { rows.adapter!!.itemCount == 1 }
        // "+44" is not all digits, so it is looked for in the names
        search.setQuery("+44", false)
        waitUntil { rows.adapter!!.itemCount == 0 }
    }
}
