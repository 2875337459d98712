package co.valmera.app.ui.tutor.grow.posters

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.grow.posters.PosterAdapter
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** The poster templates (PosterAdapter): a tap opens one in the poster editor. */
class PostersActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    private val adapter = PosterAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posters)
        activityComponent.inject(this)
        title = getString(R.string.poster)
        findViewById<RecyclerView>(R.id.rv_posters).apply {
            layoutManager = GridLayoutManager(this@PostersActivity, 2)
            adapter = this@PostersActivity.adapter
        }
        disposables.add(dataManager.getPosters()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ posters ->
                if (posters.isEmpty()) showToast(getString(R.string.no_posters)) else adapter.addPosters(posters)
            }, { error ->
                onError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error))
            }))
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
