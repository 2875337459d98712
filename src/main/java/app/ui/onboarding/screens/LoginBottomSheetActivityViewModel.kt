package app.ui.onboarding.screens

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The login sheet's ViewModel, made by the Dagger ViewModel factory; it holds no state yet. */
class LoginBottomSheetActivityViewModel @Inject constructor() : ViewModel()
