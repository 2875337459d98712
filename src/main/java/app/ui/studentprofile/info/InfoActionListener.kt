/*
 * Connects the profile info tab to its presenter. The presenter drives loading and display through
 * it. The tab's section, contact, parent and document rows report their taps back through the same
 * interface.
 */
package app.ui.studentprofile.info

import app.ui.base.BaseView
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel

/** The info tab: what its section and field rows report, and what its presenter shows. */
interface InfoActionListener : BaseView {
    fun loadInfo()
    fun refreshInfo()
    fun showInfo(infoResponseModel: InfoResponseModel)
    fun setLoading(isShow: Boolean)
    /**
     * InfoPresenterImpl calls this twice after every load, first with true and then with false.
     */
    fun stopLoading(isShow: Boolean)

    /** A section's header was tapped. */
    fun expandSection(position: Int)
    /** A section's edit was tapped. */
    fun onSectionEdit(infoAdapterModel: InfoAdapterModel, position: Int)
    /**
     * value is nullable, so a handler must cope with a contact that has no value.
     */
    fun onContact(type: String, value: String?)
    fun onParentMore(infoItemModel: InfoItemModel)
    fun onParentChat(infoItemModel: InfoItemModel)
    /** A student row (or a parent's picture) was tapped: that user's profile. */
    fun onEditField(userId: Int)
    fun onParentEdit()
    fun onDocumentUpload(position: Int, infoItemModel: InfoItemModel)
}
