/*
 * Each mode carries its integer in value; OFFLINE's is 2.
 */
package app.client.core.util.mode

/** The mode a batch list is asked for. */
enum class ONLINE_ALL(val value: Int) {
    OFFLINE(2)
}
