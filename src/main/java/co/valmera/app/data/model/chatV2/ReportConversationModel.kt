/*
 * Holds the report reasons as plain strings, null when none are sent.
 */
package co.valmera.app.data.model.chatV2

/** GET chat/report/meta: the reasons a conversation can be reported for. */
class ReportConversationModel {
    var data: ArrayList<String>? = null
}
