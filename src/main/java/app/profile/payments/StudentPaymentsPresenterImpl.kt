/*
 * Loads a student's fee records for the profile payments tab and runs the instalment actions.
 * Every request goes through call, which hides the refresh indicator when it answers or fails and
 * passes errors to handleError. loadPayments records whether a summary came back and then picks
 * either the empty state or the payment list. payFullFees opens the returned lead link, and
 * sendReminder shows a toast on success.
 */
package app.profile.payments

import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import app.util.CommonUtils
import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class StudentPaymentsPresenterImpl<V : StudentPaymentsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), StudentPaymentsPresenter<V> {

    /**
     * Set by each successful loadPayments; false until one answers.
     */
    private var hasRecords = false

    override fun loadPayments(userId: Int, tabCategory: Int) {
        view?.showRefreshing()
        call(dataManager.getProfilePayments(userId, tabCategory)) {
            val data = it.data?.responseData
            val instalments = data?.instalmentData
            // Only the presence of a summary counts; the instalment lists do not affect it.
            hasRecords = data?.summary != null
            // The empty state shows only when all three lists are null or empty. With no due and
            // no upcoming but two paid instalments, the payments are still shown.
            if (instalments?.dueInstalments.isNullOrEmpty() && instalments?.upcomingInstalments.isNullOrEmpty()
                && instalments?.paidInstalments.isNullOrEmpty()) view?.showEmptyState()
            else view?.showPayments(data)
        }
    }

    override fun isStudent() = isTutor()

    override fun isTutor() = dataManager.getUserType() == AppConstants.RoleType.TUTOR.value

    /**
     * Needs both the tutor role and a stored premium flag of YES.
     */
    override fun isProTutor() = isTutor() && dataManager.getPremiumStatus() == AppConstants.YesNo.YES.value

    override fun hasRecords() = hasRecords

    override fun getDefaultTaxValue() = dataManager.getTax()

    /** Pays the instalment and the rest in one go through an EMI lead, whose link opens. */
    override fun payFullFees(transactionId: Int) =
        call(dataManager.payFullFees(transactionId)) { view?.openLeadLink(it) }

    override fun sendReminder(userFeeId: Int, transactionId: Int, senderId: Int) {
        // The body carries the three ids under these keys; success only shows the toast.
        val body = JsonObject().apply {
            addProperty("userFeeId", userFeeId)
            addProperty("transactionId", transactionId)
            addProperty("senderId", senderId)
        }
        call(dataManager.sendFeeReminder(body)) { view?.showToast("Reminder sent") }
    }

    override fun getSenderId() = dataManager.getUserId()

    override fun getPermissionsFor(vararg permissions: String) = CommonUtils.getPermissionEnums(*permissions)

    private fun <T> call(request: Observable<T>, done: (T) -> Unit) {
        compositeDisposable.add(request
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                view?.hideRefreshing()
                done(it)
            }, {
                view?.hideRefreshing()
                handleError(it as? RetrofitException ?: RetrofitException.unexpectedError(it), null, null)
            }))
    }
}
