package live.session.viewmodel

import androidx.lifecycle.ViewModel

/** The live class's chat tab; its state lives in the session's socket manager. */
class ChatViewModel : ViewModel()
