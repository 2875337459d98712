/*
 * Shows every option of one filter group, fetched by the group's type id, and tracks the picks in
 * a map from option id to option. The map starts from the SELECTED_IDS extra and is handed to the
 * adapter, so those options show ticked. Each pick or unpick reported by the adapter updates the
 * map, and Done returns the map with the caller's POSITION.
 */
package co.valmera.app.ui.common.videostore.genericfilters.allfilters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants
import app.filters.header.FilterOptionsAdapter
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.varys.kagcs.R

/**
 * Every option of one generic filter group (its SEE ALL): the chosen ones come ticked, and Done hands
 * the choice back (SELECTED_IDS, POSITION) to the filters sheet.
 */
class AllFiltersActivity : StoreSideActivity(), FilterOptionsAdapter.FilterOptionListener {

    private val selected = HashMap<Int, NameId>()
    /**
     * This is a getter that is true when EXTRA_TYPE is "radio" in any letter case. It is false
     * when the extra is missing.
     */
    private val radio get() = intent.getStringExtra("EXTRA_TYPE").equals("radio", true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_filters)
        title = intent.getStringExtra("EXTRA_TITLE")
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        (intent.getSerializableExtra("SELECTED_IDS") as? HashMap<Int, NameId>)?.let { selected.putAll(it) }
        val list = findViewById<RecyclerView>(R.id.rv_all_filters)
        list.layoutManager = LinearLayoutManager(this)
        load({ getFilterOptions(intent.getIntExtra("EXTRA_TYPE_ID", -1)) }) { options ->
            val type = if (radio) AppConstants.FilterType.RADIO else AppConstants.FilterType.CHECK
            // The adapter is built only once the options arrive. Multi-choice is allowed exactly
            // when the group is not radio, and the ticks come from the map as it stands at that
            // moment.
            list.adapter = FilterOptionsAdapter(0, !radio, type, options, this).apply { putSelectedIds(selected) }
        }
        findViewById<Button>(R.id.btn_done).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("SELECTED_IDS", selected).putExtra("POSITION", intent.getIntExtra("POSITION", -1)))
            finish()
        }
    }

    override fun onItemSelected(filterPosition: Int, item: NameId, selected: Boolean) {
        if (radio) this.selected.clear()
        // In radio mode the map is emptied first and the tapped option is then stored, so at most
        // one entry remains. For example, tapping 3 and then 5 leaves only 5. In check mode, an
        // unticked option is removed by its id.
        if (selected || radio) this.selected[item.id] = item else this.selected.remove(item.id)
    }

    override fun onRangeSelected(filterPosition: Int, minVal: Int, maxVal: Int, minRange: Int, maxRange: Int) {}
}
