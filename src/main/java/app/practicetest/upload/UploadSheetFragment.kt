/*
 * A bottom sheet offering three sources for the question paper. Each button closes the sheet first
 * and then calls the matching method of the listener set through setListener. With no listener
 * set, a tap only closes the sheet.
 */
package app.practicetest.upload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Where the question paper comes from: images, PDFs or a camera photo; the choice goes to its listener. */
class UploadSheetFragment : BottomSheetDialogFragment() {

    interface UploadSheetListener {
        fun onImageSelected()
        fun onDocumentSelected()
        fun onCameraUploadSelected()
    }

    /**
     * Held only in this instance, so set it after newInstance and before the sheet is shown.
     */
    private var listener: UploadSheetListener? = null

    fun setListener(listener: UploadSheetListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.layout_upload_sheet, container, false).apply {
            findViewById<View>(R.id.tv_upload_images).setOnClickListener { dismiss(); listener?.onImageSelected() }
            findViewById<View>(R.id.tv_upload_pdfs).setOnClickListener { dismiss(); listener?.onDocumentSelected() }
            findViewById<View>(R.id.tv_upload_camera).setOnClickListener { dismiss(); listener?.onCameraUploadSelected() }
        }

    companion object {
        /**
         * Takes no arguments: the sheet depends only on its listener.
         */
        fun newInstance() = UploadSheetFragment()
    }
}
