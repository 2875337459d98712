/*
 * Loads the chat options once on the io scheduler, shows them on the main thread in a
 * BottomSheetOptionAdapter, and opens an option's deep link when it is tapped; a failure shows its
 * message as a toast.
 */
package co.valmera.app.ui.common.chatV2.options

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.data.DataManager
import app.ui.bottomsheet2.BottomSheetOptionAdapter
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** The chat's options (GET chat/options): each opens where its deep link leads. */
class CategoryActivity : BaseActivity(), BottomSheetOptionAdapter.OptionClickListener {

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Kept so onDestroy can dispose it; once disposed, a late response never reaches the destroyed
     * list.
     */
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        activityComponent.inject(this)
        val list = findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = LinearLayoutManager(this)
        // The adapter is set only on success, so after a failure the list stays empty.
        loading = dataManager.getChatOptions().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list.adapter = BottomSheetOptionAdapter(it, this) }, { showToast(it.message) })
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    override fun onDeeplinkClick(deeplink: DeeplinkModel?) {
        // A null deep link is ignored.
        deeplink?.let { DeeplinkHandler.openDeeplink(this, it) }
    }
}
