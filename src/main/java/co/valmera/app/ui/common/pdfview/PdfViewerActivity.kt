/*
 * Downloads the document with PRDownloader into a documents folder under the cache directory,
 * named after the url's last path segment. It then opens the file with PdfRenderer and shows one
 * ImageView per page in a vertical list, rendering each page as its row binds. The renderer is
 * kept in a field from showPages until onDestroy closes it. If PdfRenderer rejects the file,
 * FileUtils.openFile takes over and the screen finishes.
 */
package co.valmera.app.ui.common.pdfview

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.FileUtils
import co.valmera.app.ui.base.BaseActivity
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import java.io.File

/**
 * A document (PARAM_DOC_URL) downloaded and shown page by page with PdfRenderer, titled PARAM_DOC_NAME with
 * PARAM_DOC_DESCRIPTION under it; a file PdfRenderer cannot open is handed to a viewer app.
 */
class PdfViewerActivity : BaseActivity() {

    private var renderer: PdfRenderer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("PARAM_DOC_NAME")?.let { title = it }
        supportActionBar?.subtitle = intent.getStringExtra("PARAM_DOC_DESCRIPTION")
        val pages = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@PdfViewerActivity) }
        setContentView(pages)
        val url = intent.getStringExtra("PARAM_DOC_URL") ?: ""
        // A url without a last path segment is saved as document.pdf, and two urls ending in the
        // same segment share one file.
        val file = File(cacheDir, "documents/" + (Uri.parse(url).lastPathSegment ?: "document.pdf"))
        showLoading()
        PRDownloader.download(url, file.parent!!, file.name).build().start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                hideLoading()
                showPages(file, pages)
            }

            // A failed download reports a fixed message through the activity's onError.
            override fun onError(error: Error) = this@PdfViewerActivity.onError("The document could not be downloaded")
        })
    }

    private fun showPages(file: File, pages: RecyclerView) {
        val renderer = try {
            PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        } catch (e: Exception) {
            FileUtils.openFile(this, file)
            // return finish() ends showPages as well as the screen, so no adapter is ever set.
            return finish()
        }
        this.renderer = renderer
        pages.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = renderer.pageCount

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                adjustViewBounds = true
            }) {}

            // PdfRenderer allows one open page at a time, so use closes each page before the next
            // bind opens another.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = renderer.openPage(position).use { page ->
                val width = resources.displayMetrics.widthPixels
                // The bitmap is as wide as the screen and keeps the page's aspect ratio: a 612 x
                // 792 page on a 1080 px screen gives 1080 * 792 / 612 = 1397 px, rounded down by
                // integer division.
                val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
                // render draws only the page's content, so without a white fill its unpainted
                // areas would stay transparent.
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                (holder.itemView as ImageView).setImageBitmap(bitmap)
            }
        }
    }

    override fun onDestroy() {
        renderer?.close()
        super.onDestroy()
    }
}
