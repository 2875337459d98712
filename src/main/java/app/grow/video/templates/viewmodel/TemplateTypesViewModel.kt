/*
 * Holds three LiveData streams, each filled by one load helper that sets loading and then success
 * or error, plus a per-title count of download resets. Every subscription goes into one container
 * that is disposed when the ViewModel is cleared, so no results arrive after that.
 */
package app.grow.video.templates.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.base.Resource
import co.valmera.app.data.model.grow.videos.MyVideosTemplatesModel
import co.valmera.app.data.model.grow.videos.TemplateTypesModel
import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonElement
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/** Grow videos' data, shared by its tabs: the template kinds, the tutor's videos, their deletion and download attempts. */
class TemplateTypesViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val templateTypes = MutableLiveData<Resource<TemplateTypesModel>>()
    private val videos = MutableLiveData<Resource<MyVideosTemplatesModel>>()
    private val deleteResult = MutableLiveData<Resource<JsonElement>>()
    /** How many times each title's download was reset (VideoPathResolver names each attempt's file). */
    private val downloadStates = HashMap<String, Int>()

    fun getTemplateTypesLiveData(): LiveData<Resource<TemplateTypesModel>> = templateTypes
    fun getVideos(): LiveData<Resource<MyVideosTemplatesModel>> = videos
    fun getDeleteResult(): LiveData<Resource<JsonElement>> = deleteResult

    /** Loads the template kinds unless they are already there. */
    fun fetchTemplateTypes() {
        // Before the first load the value is null, so the request goes out; only a state already
        // carrying data stops it.
        if (templateTypes.value?.data == null) refreshTemplateTypes()
    }

    /**
     * Always requests, even when data is already present.
     */
    fun refreshTemplateTypes() = load(dataManager.getTemplateTypes(), templateTypes)

    /** Loads the videos, on every call; [refresh] is whether the list's swipe is refreshing (its own spinner shows). */
    fun fetchVideos(refresh: Boolean) = load(dataManager.getMyVideos(), videos)

    fun deleteVideo(videoId: String) = load(dataManager.deleteVideo(videoId), deleteResult)

    /**
     * A title that was never reset reads as 0.
     */
    fun getVideoDownloadState(title: String): Int = downloadStates[title] ?: 0

    fun resetDownload(title: String) {
        // Counts per title, so the first reset gives 1 and the next gives 2; the map lives only as
        // long as this ViewModel.
        downloadStates[title] = getVideoDownloadState(title) + 1
    }

    /**
     * Returns a single-element array for the one manifest permission given.
     */
    fun getPermissionsFor(permission: String): Array<PermissionEnum> = arrayOf(PermissionEnum.fromManifestPermission(permission))

    private fun <T> load(source: Observable<T>, target: MutableLiveData<Resource<T>>) {
        // LiveData.setValue must run on the main thread, so load and its callers have to run
        // there; observers see the loading state before the request starts.
        target.value = Resource.loading()
        // A RetrofitException with no message is passed on unchanged, as is any other error.
        disposables.add(source.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ target.value = Resource.success(it) }, {
                // A refused call's own message (the server's "message") is handed on, as the other view models do.
                target.value = Resource.error((it as? RetrofitException)?.getErrorMessage()?.let(::Exception) ?: it)
            }))
    }

    override fun onCleared() {
        // Stops every pending request, so no result is set after clearing.
        disposables.dispose()
    }
}
