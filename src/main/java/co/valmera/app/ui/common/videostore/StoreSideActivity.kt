/*
 * Gives the store's side screens one way to call the backend: load takes a DataManager call and a
 * result handler and keeps the subscription in disposables, which onDestroy clears.
 */
package co.valmera.app.ui.common.videostore

import app.data.DataManager
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/** Base of the course store's side screens: each call goes through the app's DataManager and a failed one shows its message. */
abstract class StoreSideActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    protected val dataManager: DataManager get() = (application as ValmeraApplication).appComponent.dataManager()

    protected fun <T : Any> load(call: DataManager.() -> Observable<T>, onResult: (T) -> Unit) {
        val schedulers = (application as ValmeraApplication).appComponent.schedulerProvider()
        // Runs the call on the io scheduler and handles the result on the ui scheduler. A
        // RetrofitException with no errorMessage, or any other error, shows the some_error string.
        disposables.add(dataManager.call().subscribeOn(schedulers.io()).observeOn(schedulers.ui()).subscribe(onResult) { error ->
            onError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error))
        })
    }

    override fun onDestroy() {
        // Clearing disposes every pending call, so no handler runs after the screen is gone.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
    }
}
