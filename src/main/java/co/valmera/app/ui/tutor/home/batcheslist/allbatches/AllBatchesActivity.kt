/*
 * Adds the batches list fragment once under TAG_LIST and routes the add button to that fragment.
 * The fragment is looked up by tag on each click, so after recreation the click reaches the
 * restored instance.
 */
package co.valmera.app.ui.tutor.home.batcheslist.allbatches

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.batches.list.BatchesListFragment
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R

/** The tutor's batches: the searchable, sortable list of their batches, and the button that adds one. */
class AllBatchesActivity : BaseActivity(), BatchesListFragment.BatchesListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_batches)
        setTitle(R.string.batches_title)
        // Skipped after recreation, because the fragment manager restores the fragment together
        // with its tag.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_batches, BatchesListFragment.newInstanceForWork(null, null, true), TAG_LIST).commitNow()
        findViewById<android.view.View>(R.id.fab_add_batch).setOnClickListener {
            (supportFragmentManager.findFragmentByTag(TAG_LIST) as BatchesListFragment).onAddBatchClick()
        }
    }

    companion object {
        private const val TAG_LIST = "BATCHES"

        fun createIntent(context: Context, tab: Int): Intent =
            Intent(context, AllBatchesActivity::class.java).putExtra("PARAM_TAB", tab)
    }
}
