/*
 * A mutable tag entry whose colorResId stays 0 until a caller assigns it.
 */
package app.client.core.ui.tagging.model

/** One tag of a group, drawn with its group's colour (a drawable res). */
class TagItem(var group: String?, var tag: String?, var isSelected: Boolean) {
    var colorResId: Int = 0
}
