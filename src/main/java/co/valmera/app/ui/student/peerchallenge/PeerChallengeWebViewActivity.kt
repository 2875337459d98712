package co.valmera.app.ui.student.peerchallenge

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class PeerChallengeWebViewActivity : BaseActivity()
