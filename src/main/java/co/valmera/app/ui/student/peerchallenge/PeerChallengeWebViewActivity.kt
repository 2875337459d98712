package co.valmera.app.ui.student.peerchallenge

import co.valmera.app.ui.common.aboutus.WebPageActivity

/** The peer challenge page of the PEER_CHALLENGE deep link (PARAM_URL), titled PARAM_TITLE. */
class PeerChallengeWebViewActivity : WebPageActivity("PARAM_URL", "PARAM_TITLE")
