/*
 * A single mixed list of folders and videos backs the adapter. The presenter fetches the data and
 * calls showFreeResources, which appends one page to the list. reload resets paging, empties the
 * list and loads again, while load picks which presenter call to make. The scroll listener asks
 * for the next page when the last row shows. Opening a folder sets presenter.parentFolderId and
 * reloads, and hide/show results come back through onActiveStatusChanged at
 * presenter.selectedPosition.
 */
package co.valmera.app.ui.common.freeresources

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants.YesNo
import app.data.DataManager
import app.tutor.resources.FreeResourcesMvpPresenter
import app.tutor.resources.FreeResourcesMvpView
import app.ui.sharability.SharingCallback
import app.ui.sharability.sheet.AppSharingBottomSheet
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel.FolderModel
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel.VideoModel
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import com.google.gson.Gson
import javax.inject.Inject

/**
 * Free study material: the tutor's own (the SCREEN_MATERIAL deep link), or a batch's when opened with
 * PARAM_BATCH. Folders open in place (back leaves them), videos show their duration, a tutor hides and
 * shows folders (and a batch's videos), and the share button opens the app sharing card.
 */
class FreeResourcesActivity : BaseActivity(), FreeResourcesMvpView, SharingCallback {

    @Inject
    lateinit var presenter: FreeResourcesMvpPresenter<FreeResourcesMvpView>

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Holds FolderModel and VideoModel rows. Within each page the folders come before the videos,
     * and the adapter reads this list directly.
     */
    private val rows = ArrayList<Any>()
    private val rowsAdapter = RowsAdapter()
    private lateinit var searchView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_resources)
        activityComponent.inject(this)
        presenter.onAttach(this)
        val batch = intent.getParcelableExtra<BatchBaseModel>(PARAM_BATCH)
        presenter.setBatch(batch)
        // Tutor mode is on exactly when no batch was passed.
        presenter.setTutor(batch == null)
        searchView = findViewById(R.id.et_search_resources)
        searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) reload()
            // Returns true, consuming the action, only for the search key; other editor actions
            // get their default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        findViewById<RecyclerView>(R.id.rv_free_resources).apply {
            val manager = LinearLayoutManager(this@FreeResourcesActivity)
            layoutManager = manager
            adapter = rowsAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Pages once the last row is visible: with 20 rows, position 19 triggers a
                    // load. The hasMore and isLoading checks stop repeated scroll events from
                    // sending duplicate requests.
                    if (manager.findLastVisibleItemPosition() >= rows.size - 1 && presenter.hasMore() && !presenter.isLoading()) load()
                }
            })
        }
        findViewById<Button>(R.id.btn_share_resources).setOnClickListener {
            // Opens nothing until the presenter has share data; showFreeResources hides the button
            // in that case too.
            presenter.shareData?.let { AppSharingBottomSheet.create(this, it, this).show() }
        }
        reload()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /** Back inside a folder returns to the top of the material. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A parentFolderId of 0 is the top level. Any nonzero folder goes straight back to 0, not
        // to an enclosing folder.
        if (presenter.parentFolderId != 0) {
            presenter.parentFolderId = 0
            reload()
        } else super.onBackPressed()
    }

    override fun reloadData() = reload()

    private fun reload() {
        // Resetting paging first makes the next load ask for the first page, and clearing the list
        // keeps earlier rows from mixing in.
        presenter.resetPaging()
        rows.clear()
        rowsAdapter.notifyDataSetChanged()
        load()
    }

    private fun load() {
        // Blank or whitespace-only input becomes null, meaning no search.
        val search = searchView.text.toString().trim().ifEmpty { null }
        val batchCode = presenter.batch?.batchCode
        // With no batch, the tutor list is refreshed sorted by "createdAt", with or without a
        // search. A batch with "maths" typed is searched over "all", and a batch without text
        // loads its plain list.
        when {
            batchCode == null -> presenter.refreshFreeResources(search, null, "createdAt")
            search != null -> presenter.searchFreeResources(batchCode, search, null, "all")
            else -> presenter.loadFreeResources(batchCode, null, null)
        }
    }

    override fun showFreeResources(body: FreeResourceV2ApiModel) {
        // Appends the page; a null data leaves the rows unchanged, but the empty label and share
        // button are still updated.
        body.data?.let { rows.addAll(it.folders); rows.addAll(it.videos) }
        rowsAdapter.notifyDataSetChanged()
        // The empty label reflects every loaded row, not just this page.
        findViewById<View>(R.id.tv_resources_empty).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_share_resources).visibility = if (presenter.shareData != null) View.VISIBLE else View.GONE
    }

    override fun onFoldersChanged() = reload()

    override fun onVideoDeleted() = reload()

    override fun setResourcesChanged(changed: Boolean) {
        // Only ever sets RESULT_OK; false leaves any earlier result as it was.
        if (changed) setResult(RESULT_OK)
    }

    /** Tags and a batch's resource list belong to the batch's resources tab, not to this screen. */
    override fun showTags(tags: ArrayList<NameId>) {}

    override fun showResources(resources: ArrayList<VideoModel>, totalCount: Int) {}

    /**
     * selectedPosition was set by the video row's click. shown=true stores YesNo.NO as isHidden,
     * and shown=false stores YesNo.YES.
     */
    override fun onActiveStatusChanged(shown: Boolean) {
        (rows.getOrNull(presenter.selectedPosition) as? VideoModel)?.isHidden = (if (shown) YesNo.NO else YesNo.YES).value
        rowsAdapter.notifyItemChanged(presenter.selectedPosition)
    }

    // the app sharing card
    override fun getOrgDetails(): OrganizationDetails? =
        dataManager.getOrgDetailsJson()?.let { Gson().fromJson(it, OrganizationDetails::class.java) }

    override fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    override fun buildPermissions(permission: String): Array<String> = arrayOf(permission)

    override fun requestPermissions(requestCode: Int, vararg permissions: String) =
        ActivityCompat.requestPermissions(this, permissions, requestCode)

    private inner class RowsAdapter : RecyclerView.Adapter<RowsAdapter.Row>() {

        inner class Row(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_resource_name)
            val detail: TextView = view.findViewById(R.id.tv_resource_detail)
            val visibility: Button = view.findViewById(R.id.btn_resource_visibility)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Row(LayoutInflater.from(parent.context).inflate(R.layout.item_free_resource, parent, false))

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: Row, position: Int) {
            // The visibility buttons can appear only when getUserType() returns 3.
            val tutor = dataManager.getUserType() == 3
            when (val row = rows[position]) {
                is FolderModel -> {
                    val hidden = row.isHidden == YesNo.YES.value
                    holder.name.text = row.name
                    val creators = presenter.joinNames(row.folderCreator)
                    // Joins the creators line and the hidden marker with a dot separator, dropping
                    // whichever is absent. With no creators and a folder that is not hidden, the
                    // detail is empty.
                    holder.detail.text = listOfNotNull(
                        creators.ifEmpty { null }?.let { getString(R.string.free_resources_by, it) },
                        if (hidden) getString(R.string.free_resources_hidden) else null
                    ).joinToString("  ·  ")
                    holder.itemView.setOnClickListener {
                        presenter.parentFolderId = row.id
                        reload()
                    }
                    bindVisibility(holder, tutor && presenter.isTutorMode, hidden) { presenter.toggleVisibility(row.id, hidden) }
                }
                is VideoModel -> {
                    val hidden = row.isHidden == YesNo.YES.value
                    holder.name.text = row.title
                    holder.detail.text = row.duration?.let { presenter.formatChatTime(it) }
                    // Holders are recycled, so a folder's click listener would otherwise stay on a
                    // video row.
                    holder.itemView.setOnClickListener(null)
                    bindVisibility(holder, tutor && !presenter.isTutorMode, hidden) {
                        // Reads the adapter position at click time rather than the bound position,
                        // so it is still correct if rows shifted after binding.
                        presenter.selectedPosition = holder.bindingAdapterPosition
                        presenter.updateActiveStatus(row.id, hidden)
                    }
                }
            }
        }

        // Sets visibility, label and listener on every bind, because a recycled holder keeps the
        // previous row's state.
        private fun bindVisibility(holder: Row, shown: Boolean, hidden: Boolean, toggle: () -> Unit) {
            holder.visibility.visibility = if (shown) View.VISIBLE else View.GONE
            holder.visibility.setText(if (hidden) R.string.free_resources_unhide else R.string.free_resources_hide)
            holder.visibility.setOnClickListener { toggle() }
        }
    }

    companion object {
        /** A BatchBaseModel: the batch whose material is shown; without it, the tutor's own. */
        const val PARAM_BATCH = "param_batch_details"
    }
}
