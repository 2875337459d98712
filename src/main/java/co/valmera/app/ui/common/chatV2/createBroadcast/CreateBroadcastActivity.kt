package co.valmera.app.ui.common.chatV2.createBroadcast

import co.valmera.app.ui.base.BaseActivity

/**
 * Placeholder: DeeplinkHandler (CHAT_BROADCAST, with a message) and SelectRecipientActivity open it with the users chosen,
 * but no first-commit code sends a broadcast or starts a conversation with several users.
 */
class CreateBroadcastActivity : BaseActivity()
