/*
 * Adds a UserProfileFragment to fl_profile on first start and then acts as its host. Profile
 * updates set RESULT_OK for the caller. Callbacks from the parent info and batch progress
 * fragments are passed on to the profile fragment found in fl_profile.
 */
package co.valmera.app.ui.common.userprofile

import android.app.Activity
import android.os.Bundle
import app.data.DataManager
import app.profile.ui.UserProfileFragment
import app.ui.studentprofile.info.ParentInfoFragment
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import e.a.a.l.b.batchprogress.BatchProgressFragment
import javax.inject.Inject

/**
 * A user's profile (UserProfileFragment with its tabs): the user EXTRA_USER_ID names (a deep link's
 * USER_PROFILE, a student row of a profile), or the logged-in user's own (SCREEN_PROFILE), opened at
 * the tab EXTRA_TAB_NAME names.
 */
class UserProfileActivity : BaseActivity(), UserProfileFragment.ProfileUpdateListener,
    ParentInfoFragment.OnInfoInteractionListener, BatchProgressFragment.Listener {

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Looked up on each use, so it finds the restored fragment after recreation and is null before
     * one is added.
     */
    private val profile: UserProfileFragment?
        get() = supportFragmentManager.findFragmentById(R.id.fl_profile) as UserProfileFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        activityComponent.inject(this)
        if (savedInstanceState == null) {
            // The id arrives as text: "42" opens user 42, while a missing or non-numeric value
            // opens the logged-in user's own profile.
            val userId = intent.getStringExtra("EXTRA_USER_ID")?.toIntOrNull() ?: dataManager.getUserId()
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_profile, UserProfileFragment.newInstance(userId, intent.getStringExtra("EXTRA_TAB_NAME") ?: ""))
                .commit()
        }
    }

    override fun onProfileUpdated() = setResult(Activity.RESULT_OK)

    override fun onNameChanged(name: String) {
        profile?.setUserName(name)
    }

    /** An empty batches tab shows its own button, so the FAB hides. */
    override fun setEmptyState(isEmpty: Boolean) {
        profile?.updateFabVisibility(isEmpty)
    }
}
