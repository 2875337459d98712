package live.session.viewmodel

import androidx.lifecycle.ViewModel

/** The live class's settings tab; its state lives in LiveSessionViewModel. */
class ChatSettingsViewModel : ViewModel()
