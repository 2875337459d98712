/*
 * Shows a message with an image, a title, a description and one or two buttons. It reports which
 * button was pressed through MessageListener, together with the caller's resultCode. All content
 * is fixed by the constructor, and onCreate applies it and wires both buttons, each of which
 * dismisses before calling the listener.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import co.varys.kagcs.R

/**
 * resultCode is handed back unchanged, so one listener can tell several dialogs apart.
 */
class MessageDialog(context: Context, private val resultCode: Int,
                    private val imageResId: Int, private val titleText: String,
                    private val descriptionText: String, private val btn_text: String,
                    private val listner: MessageDialog.MessageListener,
                    private val showNoButton: Boolean = true,
                    private val can_btn_text: String = "",
                    private val cancelable: Boolean = true
) : Dialog(context) {
    private var ivTop: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    private var tvDone: TextView? = null
    private var tvNo: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_message_image)
        ivTop = findViewById(R.id.iv_dialog_top)
        tvTitle = findViewById(R.id.tv_dialog_title)
        tvDescription = findViewById(R.id.tv_dialog_description)
        tvDone = findViewById(R.id.tv_done)
        tvNo = findViewById(R.id.tv_no)
        // With two buttons the confirm text aligns to the end and the other to the start. With one
        // button the confirm text is centred and the second button is removed from the layout.
        if (showNoButton) {
            tvNo?.visibility = View.VISIBLE
            tvDone?.gravity = Gravity.END
            tvNo?.gravity = Gravity.START
            // An empty can_btn_text falls back to DEFAULT_CANCEL.
            if (!TextUtils.isEmpty(can_btn_text)) tvNo?.text = can_btn_text
            else tvNo?.text = DEFAULT_CANCEL
        } else {
            tvNo?.visibility = View.GONE
            tvDone?.gravity = Gravity.CENTER_HORIZONTAL
        }
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Closing by back press or outside touch calls no listener method, and with cancelable
        // false those gestures do nothing.
        setCancelable(cancelable)
        ivTop?.setImageResource(imageResId)
        tvTitle?.text = titleText
        tvDescription?.text = descriptionText
        tvDone?.text = btn_text
        tvDone?.setOnClickListener {
            onDoneClick()
        }
        tvNo?.setOnClickListener {
            onNoClick()
        }

    }

    private fun onDoneClick() {
        dismiss()
        listner.onDone(resultCode)
    }

    private fun onNoClick() {
        dismiss()
        listner.onNo(resultCode)
    }

    companion object {
        private const val DEFAULT_CANCEL = "CANCEL"
    }

    interface MessageListener {
        fun onNo(resultCode: Int)
        fun onDone(resultCode: Int)
    }
}
