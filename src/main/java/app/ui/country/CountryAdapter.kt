/*
 * Shows a list of countries and letter headers in a RecyclerView and narrows it by a search query.
 * countryList is what gets displayed, while countryListSearch keeps the full list. The filter
 * builds a new list from countryListSearch and swaps it into countryList, and resetList swaps the
 * full list back. Items flagged isHeader get a header row. All other items get a country row, and
 * a click on one hands the item at that position to the listener.
 */
package app.ui.country

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.util.matchesSearch
import app.util.isNumeric
import co.valmera.app.data.model.signups.CountryResponse
import co.varys.kagcs.R

/**
 * The two list arguments can be the same instance, because filtering never mutates either one and
 * only reassigns countryList to a fresh list.
 */
class CountryAdapter constructor(
    private var context: Context,
    private var countryList: ArrayList<CountryResponse>,
    private var countryListSearch: ArrayList<CountryResponse>,
    private var listener: OnCountrySelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    interface OnCountrySelectedListener {
        fun onCountrySelected(countryResponse: CountryResponse)
    }

    private var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the Filter's worker thread and only reads countryListSearch. Headers are
             * tested like countries, so a header survives only if its own name or dial code
             * matches. A null query leaves values null, which publishResults treats as keep the
             * current list, and an empty full list gives an empty result.
             */
            override fun performFiltering(searchString: CharSequence?): FilterResults {
                val results = FilterResults()
                val filteredList = ArrayList<CountryResponse>()
                if (searchString != null) {
                    if (countryListSearch.size > 0) {
                        for (countryResponse: CountryResponse in countryListSearch) {
                            // Numeric queries are matched against the dial code, others against the name
                            val selected: Boolean = if (searchString.isNumeric())
                                matchesSearch(countryResponse.countryISO, searchString.toString())
                            else
                                matchesSearch(countryResponse.countryname, searchString.toString())

                            if (selected)
                                filteredList.add(countryResponse)
                        }
                    }
                    results.values = filteredList
                }
                return results
            }

            /**
             * Runs on the main thread, so replacing countryList and notifying here keeps the item
             * count the RecyclerView sees in step with the data.
             */
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                if (results.values != null) {
                    @Suppress("UNCHECKED_CAST")
                    countryList = results.values as ArrayList<CountryResponse>
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int = countryList.size

    /**
     * Decides the row layout per item. onCreateViewHolder and onBindViewHolder handle exactly the
     * two values returned here and throw on anything else.
     */
    override fun getItemViewType(position: Int): Int {
        val countryItem: CountryResponse = countryList[position]
        return if (countryItem.isHeader) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_COUNTRY
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_COUNTRY -> bindCountry(holder, position)
            VIEW_TYPE_HEADER -> bindHeader(holder, position)
            else -> throw IllegalArgumentException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_COUNTRY -> return CountryViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_country, parent, false)
            )

            VIEW_TYPE_HEADER -> return HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_country_header, parent, false)
            )
            else -> throw IllegalArgumentException()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindCountry(holder: RecyclerView.ViewHolder, position: Int) {
        val countryViewHolder = holder as CountryViewHolder
        val countryResponse: CountryResponse = countryList[position]
        // A country row needs both a name and a dial code, otherwise the row stays in the list
        // with its text hidden. For example, name India and dial code +91 show the flag, three
        // spaces, then India (+91).
        if (!TextUtils.isEmpty(countryResponse.countryname) && !TextUtils.isEmpty(countryResponse.countryISO)) {
            countryViewHolder.nameView.visibility = View.VISIBLE
            countryViewHolder.nameView.text =
                countryResponse.countryFlag + "   " + countryResponse.countryname + " (" + countryResponse.countryISO + ")"
        } else {
            countryViewHolder.nameView.visibility = View.GONE
        }
    }

    private fun bindHeader(holder: RecyclerView.ViewHolder, position: Int) {
        val headerViewHolder = holder as HeaderViewHolder
        val countryResponse: CountryResponse = countryList[position]
        headerViewHolder.initialView.text = countryResponse.countryname
    }

    /**
     * Restores the full list after a search, undoing any filter result.
     */
    fun resetList() {
        countryList = countryListSearch
        notifyDataSetChanged()
    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_country_name)

        init {
            itemView.setOnClickListener {
                onItemClick(
                    this,
                    this@CountryAdapter,
                    it
                )
            }
        }

        private fun onItemClick(
            holder: CountryViewHolder, adapter: CountryAdapter, view: View
        ) {
            // The position is unavailable while the holder is being removed or while a data change
            // is not yet laid out, and reading countryList with it would index out of range.
            if (holder.adapterPosition == DiffUtil.DiffResult.NO_POSITION) return
            // Uses the live adapter position, so after filtering a click maps to the item in the
            // filtered list rather than the full one.
            adapter.listener.onCountrySelected(adapter.countryList[holder.adapterPosition])
        }
    }


    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val initialView: TextView = itemView.findViewById(R.id.tv_countryInitial)
    }


    companion object {
        /**
         * Both values must stay distinct, because getItemViewType, onCreateViewHolder and
         * onBindViewHolder all match on them.
         */
        private const val VIEW_TYPE_COUNTRY = 1
        private const val VIEW_TYPE_HEADER = 2
    }
}
