/*
 * Adapts BasePresenter, which talks to an MvpView, to screens that implement BaseView. attach
 * stores the typed view and registers an MvpView that forwards to it; detach clears both.
 */
package app.ui.wellenia

import android.content.Context
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.base.BaseView
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the feed's presenters, whose screens are BaseFragments (BaseView): BasePresenter's error
 * handling (messages, token refresh then retryFailedCall, logout on a refused refresh) reaches the
 * screen through an MvpView that hands each call to it, and the logout to its host activity.
 */
open class BaseViewPresenter<V : BaseView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<MvpView>(dataManager, schedulerProvider, compositeDisposable) {

    /** The attached screen, or null when detached. */
    var view: V? = null
        private set

    fun attach(screen: V) {
        view = screen
        onAttach(object : MvpView {
            // Only hideLoading is forwarded, so a showLoading request from the base does nothing.
            override fun showLoading() = Unit
            override fun hideLoading() = screen.hideLoading()
            override fun onError(message: String?) = screen.onError(message)
            override fun showErrorId(resId: Int) = screen.showErrorId(resId)
            override fun getViewContext(): Context = screen.getHostContext()
            // This asks the host context rather than the screen, and only if the context is itself
            // an MvpView. Otherwise token-expiry navigation does not happen.
            override fun openActivityOnTokenExpire() {
                (screen.getHostContext() as? MvpView)?.openActivityOnTokenExpire()
            }
        })
    }

    fun detach() {
        // BasePresenter's own, so a subclass whose onDetach calls detach() does not loop
        super.onDetach()
        // Once this is null, every view?. call in a subclass is skipped.
        view = null
    }
}
