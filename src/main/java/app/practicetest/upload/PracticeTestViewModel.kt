package app.practicetest.upload

import androidx.lifecycle.ViewModel
import app.util.CommonUtils
import q.a.c_2
import javax.inject.Inject

/** The practice test form's ViewModel: the permissions its picks ask for. */
class PracticeTestViewModel @Inject constructor() : ViewModel() {

    fun getPermissions(vararg permissions: String): Array<c_2> = CommonUtils.getPermissionEnums(*permissions)
}
