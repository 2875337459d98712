package app.ui.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.common.util.ShareHelper
import co.valmera.app.ValmeraApplication

/** The sign-up sheet's data: how many students trust the org, from the stored org settings. */
class SignUpViewModel(application: Application) : AndroidViewModel(application) {

    fun trustedCount(): String? {
        val dataManager = (getApplication<Application>() as ValmeraApplication).appComponent.dataManager()
        return ShareHelper.getInstance().getOrgSettings(dataManager)?.trustedCount
    }
}
