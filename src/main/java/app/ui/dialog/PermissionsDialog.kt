/*
 * Shows a cancelable dialog with a title, a list of Permissions items rendered by
 * PermissionsAdapter, and accept and dismiss controls. Each control calls its PermissionListener
 * method first and then dismisses, and a null listener still lets the dialog close.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.Permissions
import co.varys.kagcs.R

class PermissionsDialog(context: Context, private val titleText: String,
                        private val permissions: ArrayList<Permissions?>?,
                        private val listener: PermissionListener?) : Dialog(context) {
    private var tvTitle: TextView? = null
    private var tvDismiss: TextView? = null
    private var btnAccept: Button? = null
    private var rvPermissions: RecyclerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_fragment_permmsions)
        tvTitle = findViewById(R.id.tv_title)
        tvDismiss = findViewById(R.id.tv_dismiss)
        btnAccept = findViewById(R.id.btn_accept)
        rvPermissions = findViewById(R.id.rv_permission)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Back press or outside touch closes the dialog without calling either listener method.
        setCancelable(true)
        tvTitle?.text = titleText

        rvPermissions?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PermissionsAdapter(permissions)
        }
        tvDismiss?.setOnClickListener {
            onDismissClick()
        }
        btnAccept?.setOnClickListener {
            onAcceptClick()
        }

    }

    private fun onAcceptClick() {
        listener?.onAccept()
        dismiss()
    }

    private fun onDismissClick() {
        // The listener runs before dismiss here, the reverse of the order MessageDialog uses.
        listener?.onDismiss()
        dismiss()
    }

    interface PermissionListener {
        fun onDismiss()
        fun onAccept()
    }
}
