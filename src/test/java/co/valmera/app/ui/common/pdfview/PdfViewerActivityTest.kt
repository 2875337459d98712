/*
 * Checks that a document deep link opens the PDF screen with its title and subtitle, downloads the
 * file from FileStoreStandIn and hands the downloaded copy to another app through a view intent.
 * It also checks that a path the store lacks ends in an error dialog. Each test reaches the screen
 * the way the app does: a plain activity opens the deep link, and the intent that link started is
 * used to build PdfViewerActivity.
 */
package co.valmera.app.ui.common.pdfview

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.forgetFileProviderRoots
import co.valmera.app.waitUntil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.storage.FileStoreStandIn

@RunWith(RobolectricTestRunner::class)
class PdfViewerActivityTest {
    /**
     * Started when JUnit creates the test instance, which happens once per test, so every test
     * gets its own store; tearDown stops it afterwards.
     */
    private val store = FileStoreStandIn().start().also { forgetFileProviderRoots() }

    @After
    fun tearDown() = store.stop()

    private fun open(path: String): PdfViewerActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler.openDeeplink(from, DeeplinkModel().apply { screen = "SCREEN_CONTENT"; paramOne = store.baseUrl + path; paramTwo = "Notes"; paramThree = "Chapter 1" })
        // nextStartedActivity takes the intent the deep link started, so the screen is built
        // exactly as the link would launch it.
        return Robolectric.buildActivity(PdfViewerActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    /** Robolectric's PdfRenderer cannot open a PDF (its pdfium is native), so the downloaded copy goes to a viewer app. */
    @Test
    fun aDocumentLinkDownloadsTheDocumentForAViewerAndAMissingOneSaysSo() {
        // A small PDF whose bytes are compared again after the download.
        val pdf = "%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".toByteArray()
        store.files["docs/notes.pdf"] = pdf
        val screen = open("docs/notes.pdf")
        assertEquals("Notes", screen.title)
        assertEquals("Chapter 1", screen.supportActionBar!!.subtitle)
        // The download runs off the main thread; peeking leaves the intent in place so that the
        // next line can take it.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val view = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // The bytes read back through the content resolver must equal the served ones, which shows
        // the viewer gets the whole downloaded file.
        assertArrayEquals(pdf, screen.contentResolver.openInputStream(view.data!!)!!.readBytes())

        // Nothing is stored under this path, so the download fails.
        open("docs/gone.pdf")
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true } // the loading dialog comes first
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("The document could not be downloaded", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
