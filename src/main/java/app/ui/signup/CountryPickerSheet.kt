/*
 * Bottom sheet dialog that lets the user pick a country, either by confirming the currently
 * selected one or by tapping a row in a searchable list. setupView must be called to build and set
 * the content before the sheet is shown, and it wires the list adapter, the search field and the
 * close button. Both confirm paths dismiss the sheet first and then pass the chosen country to the
 * OnCountryConfirmedListener. The adapter calls back into this sheet through its own selection
 * interface.
 */
package app.ui.signup

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.country.CountryAdapter
import co.valmera.app.data.model.signups.CountryResponse
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class CountryPickerSheet(
    context: Context,
    private var selectedCountry: CountryResponse,
    private var countryResponses: ArrayList<CountryResponse>,
    private var listener: OnCountryConfirmedListener
) : BottomSheetDialog(context), CountryAdapter.OnCountrySelectedListener {

    interface OnCountryConfirmedListener {
        fun onCountryConfirmed(countryResponse: CountryResponse)
    }

    /**
     * Called by the adapter on a row tap, and the sheet closes before the listener hears of the
     * choice.
     */
    override fun onCountrySelected(countryResponse: CountryResponse) {
        dismiss()
        listener.onCountryConfirmed(countryResponse)
    }


    private fun setupSearch(
        searchView: SearchView,
        tvSearch: TextView,
        adapter: CountryAdapter,
        llCurrentCountry: LinearLayout
    ) {
        // Opening the search widens it to the full row and hides the label and the current-country
        // row, and closing it undoes both.
        searchView.setOnSearchClickListener { view -> onSearchClick(searchView, tvSearch,llCurrentCountry ,view) }

        searchView.setOnCloseListener { onSearchClose(searchView,tvSearch,llCurrentCountry) }

        tvSearch.setOnClickListener { view -> onSearchLabelClick(searchView,tvSearch ,view) }

        searchView.setOnQueryTextListener(SearchQueryListener(adapter))
    }

    /**
     * Assumes the SearchView sits in a LinearLayout, since its layout params are cast to that
     * type.
     */
    private fun onSearchClick(searchView: SearchView,tvSearch: TextView,llCurrentCountry: LinearLayout ,view:View) {
        (searchView.layoutParams as LinearLayout.LayoutParams).width = LinearLayout.LayoutParams.MATCH_PARENT
        tvSearch.visibility = View.GONE
        llCurrentCountry.visibility = View.GONE
    }


    private fun onSearchClose(searchView: SearchView,tvSearch: TextView,llCurrentCountry: LinearLayout ) : Boolean {
        (searchView.layoutParams as LinearLayout.LayoutParams).width =
            LinearLayout.LayoutParams.WRAP_CONTENT
        tvSearch.visibility = View.VISIBLE
        llCurrentCountry.visibility = View.VISIBLE
        // Returning false lets SearchView run its own close handling, which clears the field and
        // collapses it to the icon.
        return false
    }


    /**
     * Tapping the label expands a collapsed search field, and when the field is already expanded
     * the tap does nothing.
     */
    private fun onSearchLabelClick( searchView: SearchView,tvSearch: TextView ,view:View) {
        val searchViewIconified = searchView.isIconified
        if (searchViewIconified) {
            tvSearch.visibility = View.GONE
            searchView.isIconified = false
        }
    }

    private fun onConfirmClick(view:View) {
        dismiss()
        // Confirms selectedCountry, which setupView may have replaced with the fallback.
        listener.onCountryConfirmed(selectedCountry)

    }

    private fun onDismissClick(view:View) {
        dismiss()
    }

    fun setupView() {

        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_country_picker, null)
        val rvCountry = view.findViewById<RecyclerView>(R.id.rv_country)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val searchView = view.findViewById<SearchView>(R.id.search_view)
        val tvSearch : TextView = view.findViewById(R.id.tv_search)
        val tvCountryName : TextView = view.findViewById(R.id.tv_country_name)
        val llCurrentCountry : LinearLayout = view.findViewById(R.id.ll_current_country)

        // Fall back to India when the selected country is incomplete
        if(selectedCountry.countryFlag.isNullOrEmpty() ||
            selectedCountry.countryname.isNullOrEmpty() || selectedCountry.countryISO.isNullOrEmpty() ){
            selectedCountry = CountryResponse().apply{
                countryname = "India"
                countryFlag = "🇮🇳"
                countryISO = "+91"
                courtryCode = "IN"
            }
        }

        tvCountryName.text = "${selectedCountry.countryFlag}   ${selectedCountry.countryname} (${selectedCountry.countryISO})"

        // Paints the SearchView's inner query plate white.
        searchView.findViewById<View>(R.id.search_plate).setBackgroundColor(ContextCompat.getColor(context,R.color.white))
        tvCountryName.setOnClickListener{onConfirmClick(it)}

        // The same list is passed as both the display list and the full list. The adapter only
        // reassigns its display reference, so searches leave the caller's list unchanged.
        val countryAdapter =  CountryAdapter(
            context,
            countryResponses,
            countryResponses,
            this
        )
        setupSearch(
            searchView,
            tvSearch,
            countryAdapter,
            llCurrentCountry
        )

        rvCountry.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvCountry.adapter = countryAdapter
        setContentView(view)


        ivClose.setOnClickListener{onDismissClick(it)}
        // Stops the list from passing its scrolls up to the bottom sheet's nested-scroll handling.
        rvCountry.isNestedScrollingEnabled = false
    }
}
