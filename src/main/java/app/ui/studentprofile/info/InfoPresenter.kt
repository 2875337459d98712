/*
 * Describes the info tab's presenter. Call attachView first, because results reach only an
 * attached view. getInfo then loads the sections, and the role checks decide what the tab lets the
 * user do.
 */
package app.ui.studentprofile.info

import co.valmera.app.data.model.base.UserBaseModel
import rebus.permissionutils.PermissionEnum

/** Loads a profile's info sections, deletes a parent, and keeps the user's own name and bio. */
interface InfoPresenter<V : InfoActionListener> {
    fun attachView(view: V)
    fun getInfo(userId: Int, tabCategory: Int)
    /** A tutor, or the user on their own profile. */
    fun isEditable(): Boolean
    /** A student viewing, who has not closed the hint. */
    fun isStudentViewer(): Boolean
    /** Anyone but a guest. */
    fun isViewer(): Boolean
    fun getLoggedInUser(): UserBaseModel
    /**
     * Maps permission strings to the permission library's enum values.
     */
    fun getPermissions(vararg permissions: String): Array<PermissionEnum>
    fun deleteParent(studentId: Int, parentId: Int)
    fun setHintShown(shown: Boolean)
    fun updateName(name: String)
    fun updateAbout(about: String)
}
