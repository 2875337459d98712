/*
 * Builds an alert dialog with fixed text: a title, a message and an OK button that only dismisses
 * it. As a DialogFragment, it is recreated along with its host after a configuration change.
 */
package co.valmera.app.ui.tutor.upgradepro

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.varys.kagcs.R

/**
 * Tells a tutor without the premium plan that what they asked for needs it. It only informs: the
 * plan is bought outside the app, and nothing here changes the tutor's premium status.
 */
class UpgradeProTutorFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.upgrade_pro_title)
            .setMessage(R.string.upgrade_pro_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        // The tag the dialog is shown under, so an existing instance can be found by tag.
        const val TAG = "UpgradeProTutorFragment"
    }
}
