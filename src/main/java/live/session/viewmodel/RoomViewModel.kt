package live.session.viewmodel

import androidx.lifecycle.ViewModel

/** The live class's room (participants) tab; its state lives in LiveSessionViewModel. */
class RoomViewModel : ViewModel()
