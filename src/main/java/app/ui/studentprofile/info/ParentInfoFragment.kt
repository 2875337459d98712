/*
 * Shows a profile's information sections in a list where one section at a time is expanded, and
 * turns taps on its entries into actions such as editing, contact, chat, parent management and
 * document opening. The injected presenter fetches the data and calls back into showInfo, which
 * rebuilds the adapter over the options list and re-expands the section stored in
 * expandedPosition. Edit screens are started for a result: request code 1001 returns one edited
 * section, which is patched into the list in place, while 101 (parent add or edit) triggers a full
 * reload. Name changes found in the data are passed to the host activity through
 * OnInfoInteractionListener.
 */
package app.ui.studentprofile.info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.common.AnalyticsTracker as TrackingUtils
import app.common.util.AppConstants
import app.common.util.ChatFileManager
import app.common.util.FileUtils
import app.common.util.ResourceUtils
import app.ui.dialog.MessageDialog
import app.ui.base.BaseFragment
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.varys.kagcs.R
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.fragment_student_info.*
import java.io.File
import javax.inject.Inject

class ParentInfoFragment : BaseFragment(), InfoActionListener {

    private var bottomSheet: BottomSheetDialog? = null

    @Inject
    lateinit var presenter: InfoPresenter<InfoActionListener>

    private lateinit var adapter: SectionAdapter
    /**
     * Set only in showInfo, so expandSection and the 1001 result handling must not run before the
     * first response arrives.
     */
    private lateinit var options: ArrayList<InfoAdapterModel>
    /**
     * Index of the section to expand when showInfo next runs; it starts at 0 and is set to 1 by
     * refreshInfo and by the parent add/edit result.
     */
    private var expandedPosition = 0

    // UI elements
    private var hintLayout: LinearLayout? = null
    private var closeHintButton: ImageView? = null
    private var editOptionView: TextView? = null
    private var deleteOptionView: TextView? = null
    private var cancelOptionView: TextView? = null

    // Listener
    private var listener: OnInfoInteractionListener? = null

    companion object Factory {
        /**
         * Stores the profile metadata and tab under the keys BaseFragment defines; the loading
         * calls below read userId and tabCategory from them.
         */
        fun newInstance(data: MetaData?, tabItem: Tab): ParentInfoFragment {
            val fragment = ParentInfoFragment()
            val args = Bundle()
            args.putParcelable(BaseFragment.metaDataKey, data)
            args.putParcelable(BaseFragment.tabKey, tabItem)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before the layout is inflated so the presenter is injected and attached before
        // initViews can call loadInfo.
        setupPresenter()
        return inflater.inflate(R.layout.fragment_student_info, container, false)
    }

    override fun onEditField(userId: Int) {
        val profileIntent = Intent(activity, UserProfileActivity::class.java)
        // The user id is sent as a String extra, not an Int.
        profileIntent.putExtra("EXTRA_USER_ID", userId.toString())
        startActivity(profileIntent)
    }

    override fun initViews(view: View) {
        swipe_refresh_layout.setOnRefreshListener { refreshData() }

        hintLayout = view.findViewById(R.id.ll_hint)
        closeHintButton = view.findViewById(R.id.iv_close_hint)

        ViewCompat.setNestedScrollingEnabled(recyclerView, false)

        // The first fetch happens only when this is the first load and no data is held yet, so
        // recreating the view does not trigger another request.
        if (!isFirstLoad || hasData()) return

        loadInfo()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement OnInfoInteractionListener; any other host fails at
        // attach time.
        if (context !is OnInfoInteractionListener) throw RuntimeException("$context must implement OnFragmentInteractionListener")
        this.listener = context
    }

    override fun loadInfo() {
        // Skipped entirely if injection has not happened; otherwise it requires metaData with a
        // non-null userId, and a missing tab falls back to category -1.
        if (::presenter.isInitialized) {
            presenter.getInfo(metaData?.userId!!, tab?.tabCategory ?: -1)
            setLoading(true)
            isDataLoaded = true
        }
    }

    override fun refreshInfo() {
        presenter.getInfo(metaData?.userId!!, tab?.tabCategory ?: -1)
        // Set after the request is issued; this is safe because showInfo reads it only when the
        // response comes back.
        expandedPosition = 1
    }

    private fun refreshData() {
        presenter.getInfo(metaData?.userId!!, tab?.tabCategory ?: -1)
    }

    override fun showInfo(infoResponseModel: InfoResponseModel) {
        // show hint to students who can edit their info
        if (presenter.isEditable() && presenter.isStudentViewer() && metaData?.type == AppConstants.RoleType.STUDENT.value) {
            hintLayout?.visibility = View.VISIBLE
            closeHintButton?.setOnClickListener { onHintCloseClicked(it) }
        }
        // get personal details section and pass the name on to the listener
        if (infoResponseModel.data.responseData.size > 0
                && (infoResponseModel.data.responseData[0] as InfoAdapterModel).sectionId == 1) {

            val personalDetailItemList = (infoResponseModel.data.responseData[0] as InfoAdapterModel).subSections
            if (personalDetailItemList != null && personalDetailItemList.size > 0) {
                for (item in personalDetailItemList) {
                    if (item.subSectionName?.equals("name", true) == true) {
                        item.value?.let {
                            listener?.onNameChanged(it)
                        }
                    }
                }
            }
        }

        // setting recycler view to the layout
        options = infoResponseModel.data.responseData
        // The flags passed in are, in order: whether the viewer may edit, whether the data is
        // editable, and whether the logged-in user owns this profile.
        adapter = SectionAdapter(canEditInfo(), presenter.isEditable(), presenter.getLoggedInUser().id == metaData?.userId, options, this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // An empty response leaves every section collapsed and skips expandSection.
        if (options.size > 0) expandSection(expandedPosition)
    }

    override fun expandSection(position: Int) {
        // collapse the expanded section; selecting it again only collapses it
        val previousExpanded = options.find { it.isExpended }
        if (previousExpanded != null) {
            val previousPosition = options.indexOf(previousExpanded)
            previousExpanded.isExpended = false
            options[previousPosition] = previousExpanded

            if (previousPosition == position) {
                adapter.notifyDataSetChanged()
                return
            }
        }
        val infoAdapterModel = options[position]
        infoAdapterModel.isExpended = true
        options[position] = infoAdapterModel
        adapter.notifyDataSetChanged()

        expandedPosition = position

        recyclerView.scrollToPosition(position)
    }

    private fun canEditInfo(): Boolean {
        // Requires both the editable flag and the viewer flag from the presenter.
        return presenter.isEditable() && presenter.isViewer()
    }

    override fun onParentEdit() {
        val map = HashMap<String, Any>()
        map["ACTION"] = "Parent Add Click"
        TrackingUtils.track(requireContext(), map, metaData?.userId ?: -1)

        val intent = Intent(requireContext(), AddEditParentActivity::class.java)
        intent.putExtra("EXTRA_STUDENT_ID", metaData?.studentId)
        // Both this path and onEditParentClicked use request 101, which leads to a full reload in
        // onActivityResult.
        startActivityForResult(intent, 101)
    }

    override fun onContact(type: String, value: String?) {
        // Types other than email, mobile and SMS, and null values, are ignored.
        if (type == AppConstants.FieldType.EMAIL.value) {
            value?.let {
                ResourceUtils.sendEmail(requireContext(), it)
            }
        } else if (type == AppConstants.FieldType.MOBILE.value) {
            value?.let {
                ResourceUtils.dial(requireContext(), it)
            }
        } else if (type == AppConstants.FieldType.SMS.value) {
            value?.let {
                ResourceUtils.sendSms(requireContext(), it)
            }
        }
    }

    override fun onParentMore(infoItemModel: InfoItemModel) {
        showOptionsSheet(infoItemModel)
    }

    override fun onParentChat(infoItemModel: InfoItemModel) {
        val map = HashMap<String, Any>()
        map["ACTION"] = "Profile Chat Clicked"
        TrackingUtils.track(requireContext(), map, metaData?.userId ?: -1)

        // The item's id is used as the chat participant's userId; a missing name or icon becomes
        // an empty string.
        openChat(infoItemModel.subSectionName ?: "", infoItemModel.id, infoItemModel.iconUrl ?: "")
    }

    override fun onDocumentUpload(position: Int, infoItemModel: InfoItemModel) {
        // Without storage permission this only requests it under code 345 and returns without
        // downloading.
        if (!hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermissions(
                    345, *presenter.getPermissions("android.permission.WRITE_EXTERNAL_STORAGE"))
            return
        }
        downloadAndOpen(infoItemModel, position)
    }

    override fun onSectionEdit(infoAdapterModel: InfoAdapterModel, position: Int) {
        val map = HashMap<String, Any>()
        map["ACTION"] = "Profile Section Edit"
        // The sectionId and sectionName keys are added only when they hold real values (not -1 and
        // not empty); the same rule is used when the result is saved.
        if (infoAdapterModel.sectionId != -1) map["sectionId"] = infoAdapterModel.sectionId
        if (!TextUtils.isEmpty(infoAdapterModel.sectionName)) map["sectionName"] = infoAdapterModel.sectionName.toString()
        TrackingUtils.track(requireContext(), map, metaData?.userId ?: -1)

        val intent = Intent(requireContext(), EditUserProfile::class.java)
        val bundle = Bundle()
        // The section is wrapped in its own Bundle under BUNDLE_KEY, and onActivityResult unwraps
        // it the same way.
        bundle.putParcelable(EditUserProfile.BUNDLE_KEY, infoAdapterModel)
        intent.putExtra(EditUserProfile.BUNDLE_KEY, bundle)
        // The value stored under STUDENT_ID_KEY is the profile's userId, not its studentId.
        intent.putExtra(EditUserProfile.STUDENT_ID_KEY, metaData?.userId)
        // The position comes back with the result so the edited section can replace the same index
        // in options.
        intent.putExtra(EditUserProfile.POSITION_KEY, position)
        startActivityForResult(intent, 1001)
    }

    private fun onDeleteParentClicked(infoItemModel: InfoItemModel, view: View) {
        val map = HashMap<String, Any>()
        map["ACTION"] = "Parent More Info Delete Clicked"
        TrackingUtils.track(requireContext(), map, metaData?.userId ?: -1)

        // Does nothing if the fragment is detached. The options sheet is dismissed first so that
        // only the confirmation dialog stays on screen.
        context?.let {
            bottomSheet?.dismiss()
            val dialog = MessageDialog(it, 1,
                    R.drawable.ic_delete_dialog,
                    "Delete Confirmation",
                    "You are about to remove ${infoItemModel.subSectionName ?: ""}. All the data will be deleted forever. Are you sure you want to proceed?",
                    "REMOVE", object : MessageDialog.MessageListener {
                override fun onDone(flag: Int) {
                    val map2 = HashMap<String, Any>()
                    map2["ACTION"] = "Parent Deleted"
                    TrackingUtils.track(requireContext(), map2, metaData?.userId ?: -1)

                    // Removal goes through the presenter with the studentId and the item's
                    // parentId, each falling back to -1.
                    presenter.deleteParent(metaData?.studentId
                            ?: -1, infoItemModel.parentId
                            ?: -1)
                }

                override fun onNo(flag: Int) {

                }
            })
            dialog.show()
        }
    }

    private fun onEditParentClicked(infoItemModel: InfoItemModel, view: View) {
        val map = HashMap<String, Any>()
        map["ACTION"] = "Parent Edit Clicked"
        TrackingUtils.track(requireContext(), map, metaData?.userId ?: -1)
        bottomSheet?.dismiss()

        val intent = Intent(requireContext(), AddEditParentActivity::class.java)
        intent.putExtra("EXTRA_STUDENT_ID", metaData?.studentId)
        // The item's id, name and value prefill the parent form; the result shares code 101 with
        // the add flow.
        intent.putExtra("EXTRA_PARENT_ID", infoItemModel.id)
        intent.putExtra("EXTRA_USER_NAME", infoItemModel.subSectionName)
        intent.putExtra("EXTRA_USER_NUMBER", infoItemModel.value)
        startActivityForResult(intent, 101)
    }

    private fun onCancelClicked(view: View) {
        val map = HashMap<String, Any>()
        map["ACTION"] = "Parent More Info Cancel"
        TrackingUtils.track(requireContext(), map, metaData?.userId ?: -1)
        bottomSheet?.dismiss()
    }

    private fun onHintCloseClicked(view: View) {
        // Tells the presenter to stop showing the hint, then hides it here at once.
        presenter.setHintShown(false)
        hintLayout?.visibility = View.GONE
    }

    private fun showOptionsSheet(infoItemModel: InfoItemModel) {
        // One dialog is reused across taps, but the content is inflated again on each call so the
        // edit and delete listeners always belong to the item just tapped.
        if (bottomSheet == null) bottomSheet = BottomSheetDialog(requireContext())
        val options: View = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        editOptionView = options.findViewById(R.id.tv_option_1)
        editOptionView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0, 0, 0)
        editOptionView?.text = "Edit Parent"
        editOptionView?.visibility = View.VISIBLE

        deleteOptionView = options.findViewById(R.id.tv_option_2)
        deleteOptionView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0)
        deleteOptionView?.text = "Delete Parent"
        deleteOptionView?.visibility = View.VISIBLE

        cancelOptionView = options.findViewById(R.id.tv_cancel)
        cancelOptionView?.setOnClickListener { onCancelClicked(it) }
        bottomSheet?.setContentView(options)

        editOptionView?.setOnClickListener { onEditParentClicked(infoItemModel, it) }
        deleteOptionView?.setOnClickListener { onDeleteParentClicked(infoItemModel, it) }
        bottomSheet?.show()
    }

    private fun downloadAndOpen(audioItem: InfoItemModel, position: Int) {

        // An empty value means there is nothing to open. Editable items instead tell the adapter
        // to select the section at this position, and all other items get a permission message.
        if (audioItem.value.isNullOrEmpty()) {
            if (audioItem.isValueEditable == AppConstants.YesNo.YES.value)
                adapter.notifySectionSelected(position)
            else
                showMessage("You do not have permission.", true)

            return
        }

        val downloadPath = ChatFileManager.getDownloadPath(requireContext())
        // The local name is everything after the first slash; for example "a/b/c.pdf" gives
        // "b/c.pdf". The full value is still used as the download source.
        val filename: String = audioItem.value.toString().substring(audioItem.value.toString().indexOf("/") + 1)
        var file: File? = ChatFileManager.getFile(requireContext(), filename)
        // A download starts only when a File object exists but is not on disk yet. Otherwise the
        // else branch opens an existing file, and a null file does nothing.
        if (file != null && !file!!.exists()) {
            setLoading(true)
            if (downloadPath != null) {
                PRDownloader.download(audioItem.value.toString(),
                        downloadPath, filename)
                        .build()
                        .start(object : OnDownloadListener {
                            override fun onDownloadComplete() {
                                // Each callback stops early if the fragment is no longer attached,
                                // so no context is used after detach.
                                val ctx = context ?: return
                                stopLoading(true)
                                // The File is looked up again after the download instead of
                                // reusing the earlier reference.
                                file = ChatFileManager.getFile(ctx, filename)
                                file?.let { FileUtils.openFile(ctx, it) }

                            }

                            override fun onError(error: Error) {
                                val ctx = context ?: return
                                stopLoading(true)
                                Toast.makeText(ctx, "Error while downloading File", Toast.LENGTH_SHORT).show()
                            }
                        })
            }

        } else {
            file?.let { FileUtils.openFile(requireContext(), it) }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            val bundle = data.getBundleExtra(EditUserProfile.BUNDLE_KEY)
            val infoAdapterModel = bundle?.getParcelable<InfoAdapterModel>(EditUserProfile.BUNDLE_KEY)
            // Defaults to -1 when the extra is missing, which the check below rejects.
            val position: Int = data.getIntExtra(EditUserProfile.POSITION_KEY, -1)

            if (infoAdapterModel != null && position > -1) {

                val map = HashMap<String, Any>()
                map["ACTION"] = "Profile Section Save"
                if (infoAdapterModel.sectionId != -1) map["sectionId"] = infoAdapterModel.sectionId
                if (!TextUtils.isEmpty(infoAdapterModel.sectionName)) map["sectionName"] = infoAdapterModel.sectionName.toString()
                TrackingUtils.track(requireContext(), map, metaData?.userId ?: -1)

                // The returned section is marked expanded and replaces the old entry at the same
                // index, so only that row is redrawn instead of the whole list being reloaded.
                infoAdapterModel.isExpended = true
                options[position] = infoAdapterModel
                adapter.notifyItemChanged(position)

                val subSections = infoAdapterModel.subSections

                if (subSections != null) {
                    for (subSection in subSections) {

                        // Only the personal-details section (sectionId 1) carries name and about
                        // changes. The listener is told about every non-empty name, but the
                        // presenter's name and about are updated only when viewing one's own
                        // profile.
                        if (infoAdapterModel.sectionId == 1) {
                            //person information section updated
                            if (subSection.subSectionName?.equals("name", true) == true && !TextUtils.isEmpty(subSection.value)) {
                                listener?.onNameChanged(subSection.value!!)

                                //self profile
                                if (metaData?.userId == presenter.getLoggedInUser().id)
                                    presenter.updateName(subSection.value!!)
                            }

                            if (subSection.subSectionName?.equals("about", true) == true) {

                                //self profile
                                if (metaData?.userId == presenter.getLoggedInUser().id && !TextUtils.isEmpty(subSection.value)) {
                                    presenter.updateAbout(subSection.value!!)
                                }
                            }
                        }
                    }
                }
            }
        }

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // After a parent is added or edited, the whole profile is fetched again and the second
            // section is expanded on display.
            presenter.getInfo(metaData?.userId!!, tab?.tabCategory ?: -1)
            expandedPosition = 1
        }
    }

    private fun openChat(name: String, userId: Int, imageUrl: String) {
        val intent = Intent(requireContext(), ChatWindowActivity::class.java)
        // The chat screen receives the participant as a Parcelable extra under
        // "Participant_Parcel".
        val participant = DbParticipant().apply {
            this.name = name
            this.userId = userId
            this.imageUrl = imageUrl
        }
        intent.putExtra("Participant_Parcel", participant)
        startActivity(intent)
    }

    private fun setupPresenter() {
        val activityComponent = component
        // Throws if the BaseFragment component is null; injection must finish before attachView
        // registers this fragment with the presenter.
        activityComponent!!.inject(this)
        presenter.attachView(this)
    }

    override fun setLoading(isShow: Boolean) {
        if (isShow) onBuyClicked()
        else if (!swipe_refresh_layout.isRefreshing)
            swipe_refresh_layout.isRefreshing = true
    }

    override fun stopLoading(isShow: Boolean) {
        if (isShow) onRetry()
        else if (swipe_refresh_layout.isRefreshing)
            swipe_refresh_layout.isRefreshing = false
    }

    /**
     * Implemented by the host activity, as enforced in onAttach, and called with the display name
     * from each response and from each saved personal-details edit.
     */
    interface OnInfoInteractionListener {
        fun onNameChanged(name: String)
    }
}
