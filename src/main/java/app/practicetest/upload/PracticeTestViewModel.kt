/*
 * Holds the practice test form's permission lookup, which turns permission strings into the enums
 * the permission library asks for.
 */
package app.practicetest.upload

import androidx.lifecycle.ViewModel
import app.util.CommonUtils
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/** The practice test form's ViewModel: the permissions its picks ask for. */
class PracticeTestViewModel @Inject constructor() : ViewModel() {

    fun getPermissions(vararg permissions: String): Array<PermissionEnum> = CommonUtils.getPermissionEnums(*permissions)
}
