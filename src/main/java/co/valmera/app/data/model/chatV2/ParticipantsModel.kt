/*
 * Wraps a page of participants, as ChatUser items, two levels down.
 */
package co.valmera.app.data.model.chatV2

/** GET chat/conversations/{id}/participants: a page of the conversation's participants. */
class ParticipantsModel {
    var participantsResponse: ParticipantsResponse? = null

    class ParticipantsResponse {
        /**
         * Null when the body lacks the list.
         */
        var participantList: ArrayList<ChatUser>? = null
    }
}
