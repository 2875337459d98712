package co.valmera.app.ui.common.game

import co.valmera.app.ui.common.aboutus.WebPageActivity

/** The game page of the UTIL_GAME_WEBVIEW deep link (EXT_GAME_URL). */
class GameZopWebViewActivity : WebPageActivity("EXT_GAME_URL")
