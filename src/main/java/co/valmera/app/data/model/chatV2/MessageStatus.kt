/*
 * Pairs each message state with an Int code, and NOT_SENT is 0.
 */
package co.valmera.app.data.model.chatV2

/** A message's delivery state. */
enum class MessageStatus(val status: Int) {
    NOT_SENT(0)
}
