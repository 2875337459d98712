/*
 * Reads the trusted-count text from the org settings each time it is asked, reaching DataManager
 * through the application component. The result is null when getOrgSettings returns none.
 */
package app.ui.base

import androidx.lifecycle.ViewModel
import app.common.util.ShareHelper
import co.valmera.app.ValmeraApplication

/** The sign-up sheet's data: how many students trust the org, from the stored org settings. */
class SignUpViewModel : ViewModel() {

    fun trustedCount(): String? {
        val dataManager = ValmeraApplication.getInstance().appComponent.dataManager()
        return ShareHelper.getInstance().getOrgSettings(dataManager)?.trustedCount
    }
}
