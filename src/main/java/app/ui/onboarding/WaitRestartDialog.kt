/*
 * Shows a bottom sheet that waits for a restart. Cancelling the sheet notifies the hosting
 * activity through RestartListener. Its restart button asks DeeplinkHandler to open a deeplink
 * whose screen is "UTIL_APP_LAUNCH". The host is captured once, in onAttach, so cancellation is
 * reported only when the attaching context implements the interface.
 */
package app.ui.onboarding

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import co.varys.kagcs.R.id as ViewIds
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WaitRestartDialog : BottomSheetDialogFragment() {

    /**
     * Null when the attaching context does not implement RestartListener, in which case cancelling
     * notifies nobody.
     */
    private var listener: RestartListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? RestartListener
    }

    /**
     * Runs when the sheet is cancelled, for example by back press or a touch outside, but not when
     * it is dismissed in code.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onRestartRequested()
    }

    interface RestartListener {
        fun onRestartRequested()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_wait_restart, container, false)

        // Uses the inflated root's context, not the clicked button's
        view.findViewById<Button>(ViewIds.bt_restart).setOnClickListener {
            launchUtilityApp(view)
        }

        return view
    }

    companion object {
        fun newInstance(deeplink: DeeplinkModel): WaitRestartDialog {
            val fragment = WaitRestartDialog()
            return fragment
        }

        fun launchUtilityApp(view: View) {
            val model = DeeplinkModel()
            model.screen = "UTIL_APP_LAUNCH"
            DeeplinkHandler.openDeeplink(view.context, model)
        }
    }

}
