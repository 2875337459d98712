/*
 * One field of an info section; sectionId falls back to -1 and parentId to null when the JSON
 * omits them, and the value stays a raw string whatever the type.
 */
package co.valmera.app.data.model.studentprofile.info

/** A field of an info section: its name, value and type (EMAIL, MOBILE, DOCUMENT_UPLOAD, PARENT, STUDENT, ...). */
class InfoItemModel {
    var id: Int = -1
    var sectionId: Int = -1
    var parentId: Int? = null
    var subSectionName: String? = null
    var value: String? = null
    var type: String? = null
    var iconUrl: String? = null
    var isValueEditable: Int = 0
}
