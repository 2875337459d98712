/*
 * Lists the user's videos from an activity-scoped TemplateTypesViewModel and lets each be deleted
 * or shared. Results flow from getVideos into onVideosResult, which fills VideoAdapter or shows
 * the empty state. A deletion goes through a confirm dialog and then deleteVideo, and its result
 * refetches the list. Sharing looks for a local file first: an existing file is sent with a share
 * intent, and a missing one leads to the storage permission check and a DownloadDialog fetch,
 * where failures with code 1001 are retried. The adapter's listener is the entry point for both
 * delete and share actions.
 */
package app.grow.video.templates

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.util.ChatFileManager
import app.grow.variables.VideoAdapter
import app.grow.video.templates.paths.VideoPathResolver
import app.grow.video.templates.viewmodel.TemplateTypesViewModel
import app.ui.base.BaseFragment
import app.ui.base.Resource
import app.ui.base.ResourceStatus
import app.ui.binding.VideoListBinding
import app.ui.dialog.DownloadDialog
import app.ui.dialog.MessageDialog
import app.util.booleanToVisibility
import co.valmera.app.data.model.grow.videos.MyVideosTemplatesModel
import co.valmera.app.data.model.grow.videos.MyVideoTemplateModel as VideoModel
import co.varys.kagcs.R
import java.io.File

class VideoListFragment : BaseFragment(){
    private var binding: VideoListBinding?=null
    private var adapter: VideoAdapter?=null
    companion object {
        /**
         * Builds the fragment with an empty arguments bundle, so no values are passed in.
         */
        fun newInstance(): VideoListFragment {
            val args = Bundle()
            val fragment = VideoListFragment()
            fragment.arguments = args
            return fragment
        }
    }
    private lateinit var viewModel: TemplateTypesViewModel

    private fun getViewModel(): TemplateTypesViewModel {
        return viewModel
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding= VideoListBinding.inflate(layoutInflater, container, false)
        // initializeView runs component.inject before presenter is handed to ViewModelProvider
        // below.
        initializeView(binding!!.root)
        // Scoped to the activity, so fragments of the same activity share this view model; a
        // fragment with no activity throws here.
        viewModel = activity?.let { ViewModelProvider(it, presenter).get(TemplateTypesViewModel::class.java) }
            ?: throw Exception("Invalid Activity")
        observeVideos()
        return getBinding().root
    }
    override fun initViews(view: View) {
        adapter= VideoAdapter()
        adapter?.setActionListener(object : VideoAdapter.VideoActionListener{
            override fun onDelete(videoId: String) {
                confirmDeleteVideo(videoId)
            }

            override fun onShareDownloaded(shouldShare: Boolean, title: String?, url: String?, text: String?) {
                shareDownloadedVideo(shouldShare,title, url, text)
            }

            override fun onShare(title: String?, url: String?, text: String?) {
                // Passes a null shouldShare, so a download started from here is not followed by a
                // share.
                shareVideo(null,title, url, text)
            }

        })
        val rv = getBinding().rvVideos
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter
        getBinding().swipeRefresh.setOnRefreshListener {
            onRefreshRequested()
        }
    }

    fun confirmDeleteVideo(videoId: String) {
        MessageDialog(
            requireContext(), 5, R.drawable.ic_delete_dialog,
            resources.getString(R.string.delete_video),
            resources.getString(R.string.delete_video_msg),
            resources.getString(R.string.delete_caps),
            object : MessageDialog.MessageListener {
              override fun onDone(type: Int) {
                // The observer is attached before deleteVideo is called, so its LOADING state is
                // seen.
                onDeleteConfirmed()
                getViewModel().deleteVideo(videoId)
              }

              override fun onNo(type: Int) {
                /* do not perform any operation */
              }

            }
        ).show()
    }

    private fun onRefreshRequested() {
        // isRefreshing was just set, so fetchVideos always receives true here, while the delete
        // path refetches with false.
        getBinding().swipeRefresh.isRefreshing = true
        viewModel.fetchVideos(getBinding().swipeRefresh.isRefreshing)
    }

    private fun observeDeleteResult() {
        // Observes with the fragment itself rather than viewLifecycleOwner, so the observer
        // outlives the view.
        viewModel.getDeleteResult().observe(this,{
            onDeleteResult(it)
        })
    }

    private fun onDeleteResult(it: Resource<*>) {
       // Every settled state calls onRetry and stops the refresh spinner, and LOADING calls
       // onBuyClicked; success also shows a toast and refetches the list with false.
       when(it.status){
           ResourceStatus.LOADING -> {
               onBuyClicked()
           }
           ResourceStatus.ERROR -> {
               onRetry()
               onError(it.error?.localizedMessage)
               getBinding().swipeRefresh.isRefreshing = false
           }
           ResourceStatus.SUCCESS -> {
               onRetry()
               showToast(resources.getString(R.string.video_deleted))
               viewModel.fetchVideos(false)
               getBinding().swipeRefresh.isRefreshing = false
           }
       }
    }

    private fun observeVideos() {
        // Tied to the view's lifecycle, so LiveData drops this observer when the view is
        // destroyed, and onCreateView adds a new one.
        viewModel.getVideos().observe(viewLifecycleOwner,{
            onVideosResult(it)
        })
    }

    private fun onVideosResult(it: Resource<*>) {
        when(it.status){
            ResourceStatus.LOADING -> {
                onBuyClicked()
            }
            ResourceStatus.ERROR -> {
                showEmptyState(true)
                getBinding().emptyState.root.visibility = View.VISIBLE
                getBinding().swipeRefresh.isRefreshing = false
                onRetry()
            }
            ResourceStatus.SUCCESS -> {
                // A null model, a null list or an empty list all show the empty state; only a
                // non-empty list reaches the adapter, cast to ArrayList.
                val data= it.data as MyVideosTemplatesModel?
                val videosList= data?.list?.myVideosList
                if(videosList.isNullOrEmpty()){
                    showEmptyState(true)
                }else {
                    showEmptyState(false)
                    adapter?.addVideos(videosList as ArrayList<VideoModel>)
                }
                getBinding().swipeRefresh.isRefreshing = false
                onRetry()
            }
        }
    }

    private fun showEmptyState(show: Boolean) {
        // The empty view and the list always get opposite visibility values.
        getBinding().emptyState.root.visibility = show.booleanToVisibility()
        getBinding().rvVideos.visibility = (!show).booleanToVisibility()
    }

    private fun getBinding(): VideoListBinding {
        return binding!!
    }

    private fun initializeView(root: View) {
        component.inject(this)
        setParentView2(root as? ViewGroup)
    }

    private fun onDeleteConfirmed() {
        // Once: a second observer would be handed the last delete's result (its toast) at once.
        if (!viewModel.getDeleteResult().hasObservers()) observeDeleteResult()
    }


    /**
     * Entry for a share that has no local file yet; it goes through the permission check before
     * any download.
     */
    private fun shareVideo(
        shouldShare: Boolean?,
        title: String?,
        url: String?,
        feedback: String?
    ) {
        shareVideoWithPermission(shouldShare, title, url, feedback)
    }

    /**
     * Skips the permission check and goes straight to the file lookup; a missing file falls back
     * to shareVideoWithPermission.
     */
    private fun shareDownloadedVideo(
        shouldShare: Boolean,
        title: String?,
        url: String?,
        feedback: String?
    ) {
        shareVideoFile(shouldShare, title, url, feedback)
    }

    /**
     * Re-enters the download with the retry count kept and without a new permission check.
     */
    private fun retryDownloadVideo(
        shouldShare: Boolean?,
        title: String?,
        url: String?,
        feedback: String?,
        retryCount: Int
    ) {
        downloadAndShareVideo(shouldShare, title, url, feedback, retryCount)
    }



    private fun shareVideoWithPermission(
        shouldShare: Boolean?,
        title: String?,
        url: String?,
        feedback: String?
    ) {
        // Without the permission, only the request with code 345 is made, and this call ends
        // without downloading.
        if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            downloadAndShareVideo(shouldShare, title, url, feedback)
        } else {
            requestPermissions(
                345,
                *getViewModel().getPermissionsFor("android.permission.WRITE_EXTERNAL_STORAGE")
            )
        }
    }

    private fun shareVideoFile(
        shouldShare: Boolean,
        title: String?,
        url: String?,
        feedback: String?
    ) {
        // Both values are needed: the title to find the file and the url to download it if the
        // file is missing.
        if (title == null || url == null) {
            Log.d(
                "GrowVideoPlayActivity",
                "downloadAndShare: Either Video title or download url was null for video"
            )
            return
        }

        // For download state 0 the file is looked up by the title itself; for any other state, by
        // the path VideoPathResolver builds from title and state.
        var file = if (getViewModel().getVideoDownloadState(title) == 0) {
            ChatFileManager.getFile(requireContext(), title)
        } else {
            ChatFileManager.getFile(
                requireContext(),
                VideoPathResolver.resolvePath(title, getViewModel().getVideoDownloadState(title))
            )
        }

        // A missing file starts the download path; when it finishes, onDownloaded calls back into
        // this method if shouldShare is not null.
        if (file == null || !file.exists()) {
            shareVideoWithPermission(shouldShare, title, url, feedback)
            return
        }


        val uri = FileProvider.getUriForFile(
            requireContext(),
            resources.getString(R.string.valmera_provider_authority),
            file
        )

        if (uri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The read grant lets the receiving app open the content URI, and the MIME type comes
            // from the content resolver.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.setDataAndType(uri, requireContext().contentResolver.getType(uri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.putExtra(Intent.EXTRA_TEXT, feedback)
            // With shouldShare true the intent is limited to a single named package instead of any
            // app that accepts ACTION_SEND.
            if (shouldShare) {
                shareIntent.setPackage("com.whatsapp")
            }
            try {
                startActivity(shareIntent)
            } catch (e: ActivityNotFoundException) {
                // Ignored when no installed app can handle the share

            }
        }
    }

    private fun downloadAndShareVideo(
        shouldShare: Boolean?,
        title: String?,
        url: String?,
        feedback: String?,
        retryCount: Int = 0,
    ) {
        // Returns silently, whereas shareVideoFile logs the same case.
        if (title == null || url == null) {
            return
        }
        var file = if (getViewModel().getVideoDownloadState(title) == 0) {
            ChatFileManager.getFile(requireContext(), title)
        } else {
            ChatFileManager.getFile(
                requireContext(),
                VideoPathResolver.resolvePath(title, getViewModel().getVideoDownloadState(title))
            )
        }
        // An existing file only shows a toast and returns, and no share follows from this path.
        if (file != null && file.exists()) {
            showToast(getString(R.string.video_already_downloaded))
            return
        }
        DownloadDialog.create(
            requireContext(),
            title,
            url,
            object : DownloadDialog.DownloadListener {
                override fun onError(message: String?, code: Int) {
                    // Code 1001 is retried after resetDownload, with the resolved path passed on
                    // as the new title. Example: a first call has retryCount 0; failures at 0, 1
                    // and 2 retry with 1, 2 and 3, and a failure at 3 shows the message, so at
                    // most four downloads run.
                    if (code == 1001) {
                        if (retryCount < 3) {
                            getViewModel().resetDownload(title)
                            val path = VideoPathResolver.resolvePath(
                                title,
                                getViewModel().getVideoDownloadState(title)
                            )
                            retryDownloadVideo(
                                shouldShare, path,
                                url,
                                feedback,
                                retryCount + 1
                            )
                        } else {
                            if (message != null) {
                                showToast(message)
                            }
                        }
                    } else {
                        // Other codes are not retried, and a null message shows nothing.
                        if (message != null) {
                            showToast(message)
                        }
                    }

                }

                override fun onDownloaded(file: File) {
                    showToast(getString(R.string.video_downloaded))
                    // A null shouldShare, as from onShare, ends after the toast; true or false
                    // re-enters shareVideoFile to send the file.
                    shouldShare?.let { shareDownloadedVideo(it, title, url, feedback) }
                }

                // Cancelling ends the flow with no toast, retry or share.
                override fun onCancel() {

                }
            }).show()
    }

}
