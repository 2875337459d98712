/*
 * Shows a bottom sheet that lists the strings given to newInstance. The list travels in the
 * fragment arguments under the key info_list, is read back in onViewCreated and handed to
 * InfoAdapter for info_rv. Tapping the title or the apply text closes the sheet.
 */
package app.sms.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SmsInfoBottomSheet : BottomSheetDialogFragment() {

    companion object Factory {

        /**
         * Keeping the list in the arguments, not in a field, lets the framework restore it when it
         * recreates the fragment.
         */
        fun newInstance(list: ArrayList<String>): SmsInfoBottomSheet {

            val fragment = SmsInfoBottomSheet()

            val args = Bundle()
            args.putStringArrayList("info_list", list)

            fragment.arguments = args

            return fragment

        }

    }

    private var infoList: List<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.sms_info_bottomsheet_new, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments infoList stays null and nothing is bound.
        arguments?.let {
            infoList = it.getStringArrayList("info_list")
            bindViews()
        }

    }

    private fun bindViews() {

        // With a missing or empty list nothing is wired: info_rv gets no adapter, and neither the
        // title nor the apply text gets a click listener.
        if (infoList == null || infoList!!.isEmpty()) {
            return
        }

        view?.findViewById<RecyclerView>(ViewIds.info_rv)?.adapter = InfoAdapter(infoList!!)

        view?.findViewById<TextView>(ViewIds.tv_apply)?.setOnClickListener {
            onApplyClicked(it)
        }

        view?.findViewById<AppCompatTextView>(ViewIds.title_tv)?.setOnClickListener {

            onTitleClicked(it)

        }

    }

    fun onTitleClicked(view: View) {
        dismiss()
    }

    fun onApplyClicked(view: View) {
        dismiss()
    }

}
