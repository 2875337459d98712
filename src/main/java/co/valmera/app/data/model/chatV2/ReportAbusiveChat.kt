package co.valmera.app.data.model.chatV2

/** POST chat/conversations/report: the conversation reported and why. */
class ReportAbusiveChat(var conversationId: Int, var reason: String?)
