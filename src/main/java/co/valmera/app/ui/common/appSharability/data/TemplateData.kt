/*
 * Every field is nullable and mutable, so a template fills only the titles and images it uses, and
 * readers must handle nulls; maxMarks is kept as text.
 */
package co.valmera.app.ui.common.appSharability.data

/** A card template ("template_type_1" to "_3") and its texts and images. */
class TemplateData {
    var templateType: String? = null
    var bgImageUrl: String? = null
    var frontImageUrl: String? = null
    var textColor: String? = null
    var title1: String? = null
    var title2: String? = null
    var title3: String? = null
    var title4: String? = null
    var title5: String? = null
    var title6: String? = null
    var maxMarks: String? = null
    var orgName: String? = null
    var appNameSubtitle: String? = null
    var logoUrl: String? = null
}
