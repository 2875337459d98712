/*
 * Shows an image loaded from a deeplink model's paramOne. Tapping it opens either the Intercom
 * message composer or a screen built from the model's paramTwo. onCreate parses paramTwo into a
 * fresh DeeplinkModel once and hands it to the image click handler, while the close icon only
 * dismisses.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.varys.kagcs.R
import io.intercom.android.sdk.Intercom

class ImageDialog(context: Context, private val deeplinkModel: DeeplinkModel?) : Dialog(context) {
    private var ivDialog: ImageView? = null
    private var ivClose: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_fragment_image)
        ivDialog = findViewById(R.id.iv_dialog)
        ivClose = findViewById(R.id.iv_close)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The placeholder drawable is passed to the loader together with the paramOne value.
        ViewUtils.loadImage(ivDialog, deeplinkModel?.paramOne, R.drawable.image_placeholder)
        setCancelable(false)
        // None of its fields is assigned unless paramTwo splits into one to three parts. For
        // example, "A,B" gives screen A and paramOne B, while four or more parts leave it
        // untouched.
        val intentDeeplinkModel = DeeplinkModel()
        // paramTwo holds the target screen and its params, separated by commas
        deeplinkModel?.paramTwo?.split(",")?.also { paramTwo ->
            when (paramTwo.size) {
                1 -> {
                    intentDeeplinkModel.screen = paramTwo[0]
                }
                2 -> {
                    intentDeeplinkModel.screen = paramTwo[0]
                    intentDeeplinkModel.paramOne = paramTwo[1]
                }
                3 -> {
                    intentDeeplinkModel.screen = paramTwo[0]
                    intentDeeplinkModel.paramOne = paramTwo[1]
                    intentDeeplinkModel.paramTwo = paramTwo[2]
                }
            }
        }

        ivDialog?.setOnClickListener {
            onImageClick(intentDeeplinkModel)
        }
        ivClose?.setOnClickListener {
            onCloseClick()
        }
    }

    private fun onImageClick(intentDeeplinkModel: DeeplinkModel) {
        // Checks the screen of the model passed in, not the one parsed from paramTwo, so this
        // branch ignores paramTwo entirely.
        if (deeplinkModel?.screen == "SCREEN_HELP_CHAT") {
            Intercom.client().displayMessageComposer("I would like to get marketing dashboard ?")
        } else {
            context.startActivity(DeeplinkHandler.createDeeplinkIntent(context, intentDeeplinkModel))
        }
        dismiss()
    }

    private fun onCloseClick() {
        dismiss()
    }
}
