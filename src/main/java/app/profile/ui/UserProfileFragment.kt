/*
 * Shows one user's profile: the name, the picture and a swipeable set of section tabs built from
 * the presenter's response, and it also lets the user change or delete the picture. onAttach reads
 * the user id and starting tab from the arguments. onCreateView binds the views and attaches the
 * presenter. onPermissionsDone then asks the presenter for the profile, and its answer arrives in
 * populateProfile, which fills the pager and starts loading the visible tab. A picture change goes
 * from the bottom sheet, through the permission check and the photo picker, to onActivityResult,
 * then the uploader, the presenter and finally the host's ProfileUpdateListener. The floating
 * button depends on both the selected tab and the state set through updateFabVisibility.
 */
package app.profile.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.userprofile.ProfilePictureViewingActivity
import co.varys.kagcs.R
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import app.ui.base.BaseFragment
import app.ui.bottomsheet.BottomSheetListener
import app.ui.bottomsheet.OptionsBottomSheet
import app.util.adapter.TabPagerAdapter
import app.main.core.ui.screens.common.upload.UploadCallback
import app.profile.assignments.AssignmentListFragment
import e.a.a.l.b.batchprogress.BatchProgressFragment
import co.valmera.app.ui.studentprofile.courses.CourseListFragment
import app.ui.studentprofile.info.ParentInfoFragment
import app.profile.payments.StudentPaymentsFragment
import app.feature.performance.fragment.PerformanceFragment
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.FileUtils
import app.common.util.ProfileImageUploader
import app.common.util.ViewUtils
import kotlinx.android.synthetic.main.fragment_user_profile.*
import java.io.File
import java.util.Locale
import javax.inject.Inject

/**
 * The host context must implement ProfileUpdateListener, or onAttach throws, so this fragment can
 * only be placed in such a host.
 */
class UserProfileFragment : BaseFragment(), ProfileView, View.OnClickListener, BottomSheetListener {

    /**
     * Injected inside initView; being lateinit, touching it before that throws, and it is attached
     * there and detached in onDestroyView.
     */
    @Inject lateinit var presenter: ProfilePresenter<ProfileView>

    /**
     * Taken from the host in onAttach and told after each successful picture update or removal.
     */
    private var listener: ProfileUpdateListener? = null
    /**
     * Created in initViews with this fragment as listener, so every choice comes back through
     * onOptionSelected.
     */
    private var bottomSheet: OptionsBottomSheet? = null
    /**
     * Read from the arguments in onAttach and normalized to a pager key in populateProfile.
     */
    private var initialTabName: String? = null

    /**
     * The value -1 blocks loading, because onPermissionsDone only requests a profile when userId >
     * -1.
     */
    private var userId: Int = -1
    /**
     * Holds the last loaded profile header; its imageUrl is also changed locally when a photo is
     * picked or deleted, which decides whether the edit menu offers Delete.
     */
    private var metaData: MetaData? = null
    private var pagerAdapter: TabPagerAdapter? = null

    /**
     * Bound to the main looper so the upload failure callback can touch views; onDestroy clears
     * anything still queued.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Last value given to updateFabVisibility, which updateFab reads again when the tab changes.
     */
    private var fabHidden: Boolean = false
    /**
     * True only while the selected page is a BatchProgressFragment and the presenter is not
     * read-only.
     */
    private var isTabFragmentShown: Boolean = false

    companion object {
        /**
         * The argument keys here must match the ones read back in onAttach.
         */
        fun newInstance(id: Int, tabName: String): UserProfileFragment {
            val args = Bundle()
            args.putString("EXTRA_TAB_NAME", tabName)
            args.putInt("EXTRA_USER_ID", id)
            val fragment = UserProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onPageChanged(position: Int) {

    }

    override fun onRetry2() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_user_profile, container, false)
        initView(view)
        return view
    }

    /**
     * Order matters: views are bound before anything touches them, and the component injects the
     * presenter before presenter.onAttach uses it.
     */
    private fun initView(view: View) {
        unbinder = ButterKnife.bind(this, view)
        component?.inject(this)
        presenter.onAttach(this)
        setParentView2(view as ViewGroup)
    }

    /**
     * The pager adapter is created here, and populateProfile dereferences it with !!, so this must
     * run before any profile arrives.
     */
    override fun initViews(view: View) {
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        ediProfilePicture.setOnClickListener(this)
        profilePicture.setOnClickListener(this)
        bottomSheet = OptionsBottomSheet(childFragmentManager, this)
        // Load the profile right away if the fragment is already set up and not yet loaded
        if (setupDone && !touchDisabled) {
            onPermissionsDone()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.profilePicture -> {
                // The viewer only opens when there is an image URL; "user_image" is the
                // shared-element name for the transition.
                if (!TextUtils.isEmpty(metaData?.imageUrl)) {
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), profilePicture,
                            "user_image")
                    val i = Intent(requireContext(), ProfilePictureViewingActivity::class.java)
                    i.putExtra("USER_NAME", metaData?.name)
                    i.putExtra("USER_PROFILE_IMAGE", metaData?.imageUrl)
                    startActivity(i, options.toBundle())
                }
            }
            R.id.ediProfilePicture -> {
                // The ids 10 and 11 are the values onOptionSelected switches on, and Delete is
                // only offered when an image URL is present.
                val menuItems = ArrayList<MyBottomSheetDTO>()
                menuItems.add(MyBottomSheetDTO("Upload Photo", R.drawable.ic_upload_gray, 10))
                val isImageAvailable = DateUtils2.isTextNotEmpty(metaData?.imageUrl)
                if (isImageAvailable) {
                    menuItems.add(MyBottomSheetDTO("Delete Photo", R.drawable.ic_chat_delete_new, 11))
                }
                bottomSheet?.showWithItems(menuItems, "CHANGE_PHOTO_TAG")
            }
        }
    }

    /**
     * A null model still sets up the pager, its listener and the tab strip, just with no pages.
     */
    override fun populateProfile(model: TabsResponseModel.TabsResponse?) {
        if (model != null) {
            metaData = model.metaData
            userName.text = model.metaData.name
            ViewUtils.loadImageWithName(profilePicture, model.metaData.imageUrl, model.metaData.name)
            // For each tab, a fragment already held by the child fragment manager under this tab's
            // key is reused, and a new one is made only when none exists. For example, a tab named
            // "Courses" is looked up and added under the key "courses".
            for (tab in model.tabs) {
                val name = tab.tabName
                val type = name?.toLowerCase(Locale.getDefault())
                var fragment: BaseFragment? = null
                when {
                    (name == AppConstants.TabType.INFO.value) -> {
                        fragment = TabPagerAdapter.getFragment(childFragmentManager, viewPagerProfileTabs.id,
                                pagerAdapter!!.keyFor(type)) as ParentInfoFragment?
                        if (fragment == null) {
                            fragment = ParentInfoFragment.newInstance(model.metaData, tab)
                        }
                    }
                    (name == AppConstants.TabType.BATCHES.value) -> {
                        fragment = TabPagerAdapter.getFragment(childFragmentManager, viewPagerProfileTabs.id,
                                pagerAdapter!!.keyFor(type)) as BatchProgressFragment?
                        if (fragment == null) {
                            fragment = BatchProgressFragment.newInstance(model.metaData, tab)
                        }
                    }
                    (name == AppConstants.TabType.COURSES.value) -> {
                        fragment = TabPagerAdapter.getFragment(childFragmentManager, viewPagerProfileTabs.id,
                                pagerAdapter!!.keyFor(type)) as CourseListFragment?
                        if (fragment == null) {
                            fragment = CourseListFragment.newInstance(model.metaData, tab)
                        }
                    }
                    (name == AppConstants.TabType.PERFORMANCE.value) -> {
                        fragment = TabPagerAdapter.getFragment(childFragmentManager, viewPagerProfileTabs.id,
                                pagerAdapter!!.keyFor(type)) as PerformanceFragment?
                        if (fragment == null) {
                            fragment = PerformanceFragment.newInstance(model.metaData, tab)
                        }
                    }
                    (name == AppConstants.TabType.PAYMENTS.value) -> {
                        fragment = TabPagerAdapter.getFragment(childFragmentManager, viewPagerProfileTabs.id,
                                pagerAdapter!!.keyFor(type)) as StudentPaymentsFragment?
                        if (fragment == null) {
                            fragment = StudentPaymentsFragment.newInstance(model.metaData, tab)
                        }
                    }
                    (name == AppConstants.TabType.ASSIGNMENTS.value) -> {
                        fragment = TabPagerAdapter.getFragment(childFragmentManager, viewPagerProfileTabs.id,
                                pagerAdapter!!.keyFor(type)) as AssignmentListFragment?
                        if (fragment == null) {
                            fragment = AssignmentListFragment.newInstance(model.metaData, tab)
                        }
                    }
                    else -> fragment = BatchProgressFragment.newInstance(model.metaData, tab)
                }
                // Every branch above leaves fragment non-null, so the !! here holds.
                pagerAdapter?.addFragment(fragment!!, type)
            }
        }
        viewPagerProfileTabs.adapter = pagerAdapter
        // Setting the limit to the page count keeps every tab alive once created; with zero pages
        // ViewPager clamps the limit up to 1.
        viewPagerProfileTabs.offscreenPageLimit = pagerAdapter?.count ?: 1
        viewPagerProfileTabs.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // The tab's own loading starts on first selection; a tab whose touchDisabled is
            // already true is not asked again.
            override fun onPageSelected(position: Int) {
                val fragment = pagerAdapter?.getItem(position)
                updateFab(fragment)
                val baseFragment = pagerAdapter?.getItem(position) as BaseFragment?
                if (baseFragment != null && !baseFragment.touchDisabled) {
                    baseFragment.onPermissionsDone()
                }
            }
        })
        // A link may give a singular tab name, and it is mapped to the plural key before the
        // lookup.
        if (!TextUtils.isEmpty(initialTabName)) {
            // Singular tab names map to the plural keys used by the pager
            when (initialTabName) {
                "assignment" -> initialTabName = "assignments"
                "batch" -> initialTabName = "batches"
                "payment" -> initialTabName = "payments"
                "course" -> initialTabName = "courses"
            }
            val name = initialTabName?.toLowerCase(Locale.getDefault())
            // getPositionOf returns -1 for an unknown key, and then the pager stays on page 0; for
            // example "batch" becomes "batches" and selects that tab if it exists.
            if (pagerAdapter?.getPositionOf(name) != -1) {
                val position = pagerAdapter?.getPositionOf(name) ?: 0
                viewPagerProfileTabs.currentItem = position
            }
        }

        // Called after the adapter is set, so the tab strip takes its labels from the pages.
        profileTabs.setupWithViewPager(viewPagerProfileTabs)
        // onPageSelected does not fire for the page shown first, so that page is asked to load
        // here.
        if (pagerAdapter != null && pagerAdapter?.count ?: 0 > 0) {
            val baseFragment = pagerAdapter?.getItem(viewPagerProfileTabs.currentItem) as BaseFragment?
            if (baseFragment != null && !baseFragment.touchDisabled) {
                baseFragment.onPermissionsDone()
            }
        }
    }


    /**
     * Setting touchDisabled after the request stops initViews from asking again for the same
     * profile.
     */
    override fun onPermissionsDone() {
        if (userId > -1) {
            presenter.getUserProfile(userId)
            touchDisabled = true
        }
    }

    override fun onPermissionResult(requestCode: Int, granted: Boolean) {
        if (!granted) {
            // A refusal shows the permission message and does not open the picker.
            showLoadingId(R.string.camera_storage_permission_alert)
        } else {
            // Once permission is granted, the picker opens without the user tapping again.
            pickProfilePhoto()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only handled when the request code is 233, the result is OK and data is present.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK && data != null) {
            val paths = data.getStringArrayListExtra("SELECTED_PHOTOS")
            if (paths != null && paths.isNotEmpty()) {
                val uris = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")!!
                // The picker allows one photo, so only the first URI is used.
                val selectedUri = uris.first()
                val selectedurl = FileUtils.getPathFromUri(requireContext(), selectedUri.toString())
                // imageUrl takes the resolved path even when it is null, and then the edit menu no
                // longer offers Delete.
                metaData?.imageUrl = selectedurl
                if (selectedurl != null) {
                    ViewUtils.loadImage(profilePicture, selectedurl)
                    handleSelectedImage(selectedurl)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ProfileUpdateListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        // Bundle.getInt returns 0 for a missing key, so -1 only results when there are no
        // arguments at all.
        userId = arguments?.getInt("EXTRA_USER_ID") ?: -1
        initialTabName = arguments?.getString("EXTRA_TAB_NAME")
    }


    override fun onDestroyView() {
        // The presenter is detached before the view is torn down, so that view callbacks stop
        // first.
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a failure toast that is still queued, so it cannot run after the fragment is gone.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onProfileImageUpdated(url: String) {
        showToast("Profile image updated")
        listener?.onProfileUpdated()
    }

    override fun onProfileImageRemoved() {
        showToast("Profile image removed")
        listener?.onProfileUpdated()
    }

    /**
     * onBuyClicked runs before the size check, and onRetry runs on rejection and also on either
     * upload outcome; the toast gives the accepted range as 1KB to 10MB.
     */
    private fun handleSelectedImage(url: String) {
        val file = File(url)
        onBuyClicked()
        if (!FileUtils.isValidSize(file)) {
            onRetry()
            showToast("Profile Pic should be 1KB - 10MB")
        } else {
            uploadProfilePicture(file)
        }
    }

    /**
     * The uploader sends the file with the presenter's auth token. On success the new attachment
     * URL is passed to the presenter with the profile's user id, and this is skipped when metaData
     * is null. Failure is posted to the main thread.
     */
    private fun uploadProfilePicture(file: File) {
        val uploader = ProfileImageUploader(file, presenter.getAuthToken())
        uploader.setCallback(object : UploadCallback {
            override fun onProgressValue(value: Long) {
            }

            override fun onUploadSuccess(attachment: Attachment) {
                onRetry()
                metaData?.let {
                    presenter.updateProfileImage(attachment.url, it.userId)
                }
            }

            override fun onUploadFailure(e: Exception) {
                handler?.post {
                    onRetry()
                    e.printStackTrace()
                    showToast("Error uploading profile picture")
                }
            }
        })
        uploader.execute()
    }

    /**
     * The tag is ignored, and only item ids 10 and 11 do anything.
     */
    override fun onOptionSelected(item: MyBottomSheetDTO, tag: String?) {
        val itemId = item.id
        when (itemId) {
            10 -> {
                pickProfilePhoto()
            }
            11 -> {
                metaData?.userId?.let {
                    // An empty URL is sent to the presenter to remove the image, and the picture
                    // falls back to the placeholder made from the current name.
                    presenter.updateProfileImage("", it)
                }
                ViewUtils.loadImageWithName(profilePicture, null, userName.text.toString())
                metaData?.imageUrl = null
            }
        }
    }

    /**
     * Both storage and camera permission are needed. Otherwise they are requested with code 1, and
     * onPermissionResult calls this method again once they are granted.
     */
    private fun pickProfilePhoto() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
            hideKeyboard()
            FilePickerBuilder.instance
                    .setMaxCount(1)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableCameraSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickPhoto(this)
        } else {
            val permission = presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            requestPermissions(1, *permission)
        }
    }

    /**
     * The button is shown only for a batch tab when the presenter is not read-only, and then it
     * still stays hidden if fabHidden is set.
     */
    private fun updateFab(fragment: Fragment?) {
        val baseActionButton = fabUserProfile
        if (baseActionButton != null) {
            if (fragment is BatchProgressFragment && !presenter.isReadOnly()) {
                isTabFragmentShown = true
                if (fabHidden) {
                    baseActionButton.hide()
                } else {
                    baseActionButton.show()
                }
                // A tap is forwarded to the batch tab's join-request handler.
                baseActionButton.setOnClickListener {
                    (fragment as BatchProgressFragment).onRequestJoinClick()
                }
            } else {
                isTabFragmentShown = false
                baseActionButton.hide()
            }
        }
    }

    fun setUserName(name: String) {
        userName.text = name
    }

    /**
     * An expanded state hides the button. For example, updateFabVisibility(false) on a batch tab
     * shows it, while on any other tab it stays hidden.
     */
    fun updateFabVisibility(isExpanded: Boolean) {
        val baseActionButton = fabUserProfile
        if (baseActionButton != null) {
            fabHidden = isExpanded
            if (isTabFragmentShown && !isExpanded) {
                baseActionButton.show()
            } else {
                baseActionButton.hide()
            }
        }
    }

    /**
     * The host implements this and is told after each successful picture update or removal.
     */
    interface ProfileUpdateListener {
        fun onProfileUpdated()
    }
}
