/*
 * All fields are mutable and nullable; members() fills in only id.
 */
package app.ui.live.model

/** A row of the live room's members list. */
class RoomData {
    var id: String? = null
    var name: String? = null
    var imageUrl: String? = null
    var isAdmin: Boolean? = null
}
