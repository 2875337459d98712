/*
 * A bottom sheet that edits a poster's text fields plus an organisation name and phone number,
 * then hands the results to a listener. The constructor takes the poster model, the two extra
 * strings and a set of flags. onViewCreated shows and prefills only the flagged fields and adds
 * length limits with live "n/max" counters. On save, the flagged texts are trimmed and written
 * back into the same posterItemModel instance, the sheet is dismissed, and the listener gets that
 * model with the org and phone text. A one-shot layout listener opens the sheet fully expanded.
 */
package app.grow.posters

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.os.Build
import androidx.core.widget.doOnTextChanged
import co.valmera.app.data.model.grow.posters.PosterItemModel
import co.valmera.app.ui.tutor.grow.posters.EditPosterActivity
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.bottom_sheet_edit_poster.*
import app.ui.base.BaseBottomSheet

/**
 * Every constructor parameter has a default value; the default flags object passes eight false
 * values.
 */
class PosterEditSheet(
    val posterItemModel: PosterItemModel = PosterItemModel(),
    private val orgName: String = "",
    private val phone: String = "",
    private val editableFields: EditPosterActivity.EditableFields = EditPosterActivity.EditableFields(false, false, false, false, false, false, false, false)
) : BaseBottomSheet() {
        /**
         * Assigned by the caller after create, never through the constructor; if it is null,
         * saving still changes the model and dismisses the sheet, but nobody is notified.
         */
        var listener: PosterSaveListener? = null

        interface PosterSaveListener {
            /**
             * Gets the same model object the sheet changed in place, plus the trimmed org and
             * phone text, which is read even when those fields are hidden.
             */
            fun onSave(
                posterItem: PosterItemModel,
                orgName: String,
                phone: String
            )
        }

        companion object {
            /**
             * Character limits enforced through LengthFilter; the titles and all four tips share
             * MAX_LEN_TITLE.
             */
            private const val MAX_LEN_HEADING = 40
            private const val MAX_LEN_TITLE = 50
            private const val MAX_LEN_ORG = 35
            private const val MAX_LEN_PHONE = 23

            /**
             * Forwards its arguments unchanged to the constructor.
             */
            fun create(
                posterItemModel: PosterItemModel,
                orgName: String,
                phone: String,
                editableFields: EditPosterActivity.EditableFields
            ) = PosterEditSheet(posterItemModel, orgName, phone, editableFields)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The poster and the listener are not saved, so a sheet the system restores closes.
            if (savedInstanceState != null) dismiss()
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? = inflater.inflate(R.layout.bottom_sheet_edit_poster, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // Binding runs before the counters are set up, so each counter's first value counts
            // the prefilled text.
            bindEditableFields()
            bindSaveButton()
            registerLayoutListener(view)
        }

        /* -------------------- Bindings -------------------- */

        private fun bindSaveButton() {
            btn_save.setOnClickListener { onSaveClicked() }
        }

        private fun bindEditableFields() {

            // Bind texts with visibility
            bindTextField(posterItemModel.heading, enter_heading, headingLayout, tvHeadingCharCount, editableFields.heading)
            bindTextField(posterItemModel.title1, enter_title1, title1Layout, tvText1, editableFields.title1)
            bindTextField(posterItemModel.title2, enter_title2, title2Layout, tvText2, editableFields.title2)
            bindTextField(posterItemModel.title3, enter_title3, title3Layout, tvText3, editableFields.title3)

            bindTextField(posterItemModel.tip_1, enter_tip1, tips1Layout, tipText1, editableFields.tip1)
            bindTextField(posterItemModel.tip_2, enter_tip2, tips2Layout, tipText2, editableFields.tip2)
            bindTextField(posterItemModel.tip_3, enter_tip3, tips3Layout, tipText3, editableFields.tip3)
            bindTextField(posterItemModel.tip_4, enter_tip4, tips4Layout, tipText4, editableFields.tip4)

            bindOptionalField(orgName, enter_org, orgLayout, editableFields.org)
            bindOptionalField(phone, enter_whatsapp, whatsAppLayout, editableFields.whatsapp)

            // For a hidden field setText was skipped, so its counter starts at 0/max, e.g. "0/40"
            // for the heading.
            setupCharCounter(enter_heading, tvHeadingCharCount, MAX_LEN_HEADING)
            setupCharCounter(enter_title1, tvText1, MAX_LEN_TITLE)
            setupCharCounter(enter_title2, tvText2, MAX_LEN_TITLE)
            setupCharCounter(enter_title3, tvText3, MAX_LEN_TITLE)

            setupCharCounter(enter_tip1, tipText1, MAX_LEN_TITLE)
            setupCharCounter(enter_tip2, tipText2, MAX_LEN_TITLE)
            setupCharCounter(enter_tip3, tipText3, MAX_LEN_TITLE)
            setupCharCounter(enter_tip4, tipText4, MAX_LEN_TITLE)

            // Optional
            setupCharCounter(enter_org, tvOrgName, MAX_LEN_ORG)
            setupCharCounter(enter_whatsapp, tvWhatsAppNo, MAX_LEN_PHONE)
        }

        /**
         * When enabled, shows the field, its container and its counter, and prefills the text.
         * When disabled, hides all three and leaves the EditText unfilled. A null value shows as
         * empty text.
         */
        private fun bindTextField(
            value: String?,
            editText: EditText,
            layout: View,
            charCount: TextView,
            enabled: Boolean
        ) {
            when (enabled) {
                true -> {
                    editText.visibility = View.VISIBLE
                    layout.visibility = View.VISIBLE
                    charCount.visibility = View.VISIBLE
                    editText.setText(value)
                }
                false -> {
                    layout.visibility = View.GONE
                    editText.visibility = View.GONE
                    charCount.visibility = View.GONE
                }
            }
        }

        /**
         * Same as bindTextField but with no counter view to toggle.
         */
        private fun bindOptionalField(
            value: String?,
            editText: EditText,
            layout: View,
            enabled: Boolean
        ) {
            when (enabled) {
                true -> {
                    editText.visibility = View.VISIBLE
                    layout.visibility = View.VISIBLE
                    editText.setText(value)
                }
                false -> {
                    layout.visibility = View.GONE
                    editText.visibility = View.GONE
                }
            }
        }

        /* -------------------- Char Counter -------------------- */

        private fun setupCharCounter(editText: EditText, charCount: TextView, maxLen: Int) {
            // Assigns a new one-element array, which replaces any filters the EditText already
            // had.
            editText.setMaxLength(maxLen)
            charCount.updateCharCount(maxLen, editText.text.length)

            // Updates on every edit, e.g. typing "Hello" into the heading shows "5/40".
            editText.doOnTextChanged { text, _, _, _ ->
                if (text != null) {
                    charCount.updateCharCount(maxLen, text.length)
                }
            }
        }

        private fun TextView.updateCharCount(maxLen: Int, length: Int) {
            // Produces text such as "12/50", the current length over the limit.
            text = "$length/$maxLen"
        }

        private fun EditText.setMaxLength(maxLen: Int) {
            filters = arrayOf(InputFilter.LengthFilter(maxLen))
        }

        /* -------------------- Actions -------------------- */

        private fun onSaveClicked() {

            // Must run before the writes below. buildEditSummary compares the model's old values
            // with the field text, and once the model is updated they would always match.
            buildSaveParams()

            // Hidden fields are skipped, so their model values stay as received and are not
            // replaced by the empty EditText text.
            if (editableFields.heading) posterItemModel.heading = enter_heading.text.toString().trim()
            if (editableFields.title1) posterItemModel.title1 = enter_title1.text.toString().trim()
            if (editableFields.title2) posterItemModel.title2 = enter_title2.text.toString().trim()
            if (editableFields.title3) posterItemModel.title3 = enter_title3.text.toString().trim()
            if (editableFields.tip1) posterItemModel.tip_1 = enter_tip1.text.toString().trim()
            if (editableFields.tip2) posterItemModel.tip_2 = enter_tip2.text.toString().trim()
            if (editableFields.tip3) posterItemModel.tip_3 = enter_tip3.text.toString().trim()
            if (editableFields.tip4) posterItemModel.tip_4 = enter_tip4.text.toString().trim()
            val phoneNo = enter_whatsapp.text.toString().trim()

            // The listener is called after dismiss is requested, with the org text read at that
            // point.
            dismiss()
            listener?.onSave(
                posterItemModel,
                enter_org.text.toString().trim(),
                phoneNo)
        }

        /* -------------------- Save Params -------------------- */

        // Collects the image id and the names of the edited fields; the map is not used further.
        private fun buildSaveParams() {
            val params = HashMap<String, Any?>()
            params["imageId"] = posterItemModel.id
            params["editItems"] = buildEditSummary()
        }

        /**
         * Builds a comma-separated list of changed field names, e.g. heading and phone edited give
         * "Header,Phone No.". The tips are not compared.
         */
        private fun buildEditSummary(): String? {

            // Starting from an empty string keeps a comma off the front of the first appended
            // name.
            var editItem: String? = ""
            editItem = appendIfChanged(posterItemModel.heading, enter_heading.text.toString(), editItem, "Header")
            editItem = appendIfChanged(posterItemModel.title1,enter_title1.text.toString(),editItem,"Text1")
            editItem = appendIfChanged(posterItemModel.title2,enter_title2.text.toString(),editItem,"Text2")
            editItem = appendIfChanged(posterItemModel.title3,enter_title3.text.toString(),editItem,"Text3")
            editItem = appendIfChanged(orgName,enter_org.text.toString(),editItem,"OrgName")
            editItem = appendIfChanged(phone,enter_whatsapp.text.toString(),editItem,"Phone No.")

            return editItem
        }

        private fun appendIfChanged(
            oldValue: String?,
            newValue: String,
            editItem: String?,
            fieldName: String,
        ): String? {
            val trimmedNew = newValue.trim()
            // The old value is compared untrimmed against the trimmed new text: old "Sale" with
            // new " Sale " counts as unchanged, while old null with new "" counts as changed.
            if (oldValue == trimmedNew) return editItem

            // Appends the field name, adding a separating comma only when the list already has an
            // entry.
            return if (editItem.isNullOrEmpty()) "$editItem$fieldName" else "$editItem,$fieldName"
        }

        /**
         * Removes itself on the first layout callback, so the sheet is configured once, after its
         * views have been laid out.
         */
        private fun registerLayoutListener(view: View) {
            view.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // removeGlobalOnLayoutListener is the older name of the same call, used
                        // below API 16.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                            view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        else
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        // Casts the dialog to BottomSheetDialog and reads the Material container
                        // with id design_bottom_sheet. The !! throws if the container is missing.
                        val dialog = dialog as BottomSheetDialog
                        val bottomSheet: FrameLayout = dialog.findViewById(R.id.design_bottom_sheet)!!
                        val behavior = BottomSheetBehavior.from(bottomSheet)
                        // Opens fully expanded; with peekHeight 0, the collapsed state leaves no
                        // strip of the sheet showing.
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        behavior.peekHeight = 0
                    }
                }
            )
        }
    }
