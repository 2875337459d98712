/*
 * Keeps the paging state between requests: the last page received, how many batches have arrived
 * so far and whether more remain. fetchBatches posts loading, then on success advances the page
 * and the count and posts the batches with the clear flag, so the observer can replace or append.
 * refreshOnResume updates only joinState.
 */
package app.batches.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.base.Resource
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The tutor's batches list: loads pages of batches (GET batches, 20 a page) for a search and sort,
 * and, when a tutor has none, whether free study material can be offered (joinState). A load with
 * clear starts again at the page given; a load without it asks for the page after the last one.
 */
class BatchesListViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    /**
     * The pair's Boolean is the clear flag of the request that produced the data.
     */
    val batchesState = MutableLiveData<Resource<Pair<BatchesListingModel.TotalBatchesNew?, Boolean>>>()
    val joinState = MutableLiveData<Resource<Boolean>>()

    /**
     * Set true for the whole request and false on success or error; fetchBatches itself does not
     * check it before sending.
     */
    var isLoading = false
        private set
    var hasMoreBatches = false
        private set
    /**
     * Updated only on success, so after a failed next-page request the same page is asked for
     * again.
     */
    private var page = 0
    private var loadedCount = 0

    val isGuestUser: Boolean get() = dataManager.getUserType() == AppConstants.RoleType.GUEST.value
    val isLoggedIn: Boolean get() = dataManager.getAccessToken() != null && !isGuestUser
    val isAddBatchEnabled: Boolean get() = dataManager.getUserType() == AppConstants.RoleType.TUTOR.value
    val isPremiumTutor: Boolean get() = dataManager.getPremiumPlan() == "premium" && dataManager.getPremiumStatus() == 1
    val helpVideos: ArrayList<HelpVideoData>? get() = dataManager.getHelpVideos()

    fun fetchBatches(clear: Boolean, query: String?, sortKey: String?, page: Int) {
        // For example, after page 2 has loaded, a load without clear asks for page 3 and ignores
        // the page argument, while a load with clear and page 0 asks for page 0.
        val requested = if (clear) page else this.page + 1
        isLoading = true
        batchesState.value = Resource.loading()
        compositeDisposable.add(dataManager.getBatches(query, sortKey, requested)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ model ->
                isLoading = false
                this.page = requested
                val batches = model.data
                val count = batches?.batchList?.size ?: 0
                loadedCount = if (clear) count else loadedCount + count
                val total = batches?.totalBatchesCount
                // With a total of 45, pages of 20, 20 and 5 give 45 loaded and no more. Without a
                // total, only a full page of 20 suggests another.
                hasMoreBatches = if (total != null) loadedCount < total else count >= PAGE_SIZE
                batchesState.value = Resource.success(Pair(batches, clear))
                // Only a cleared load that came back empty reports whether free study material can
                // be offered.
                if (clear && loadedCount == 0) joinState.value = Resource.success(model.freeStudyMaterial == AppConstants.YesNo.YES.value)
            }, { error ->
                isLoading = false
                batchesState.value = Resource.error(error)
            }))
    }

    /** A guest's tab shown again: whether free study material is there to offer. */
    fun refreshOnResume() {
        // Asks for page 0 with no search or sort, and leaves batchesState, isLoading, page and the
        // count untouched.
        compositeDisposable.add(dataManager.getBatches(null, null, 0)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ model ->
                joinState.value = Resource.success(model.freeStudyMaterial == AppConstants.YesNo.YES.value)
            }, { error -> joinState.value = Resource.error(error) }))
    }

    override fun onCleared() {
        // Drops pending requests when the ViewModel goes away, so no LiveData is set afterwards.
        compositeDisposable.clear()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
