package live.session.viewmodel

import androidx.lifecycle.ViewModel

/** The live class's session menu; its state lives in LiveSessionViewModel. */
class SessionMenuViewModel : ViewModel()
