/*
 * Builds one EditText per editable subsection of the passed section and keeps each pairing in a
 * map. Save walks that map to validate, then writes the trimmed texts back into the same model
 * objects. It sends the whole section as JSON and, on success, returns the mutated model with the
 * caller's position. The server call runs on the io scheduler and its result is delivered on the
 * ui scheduler.
 */
package co.valmera.app.ui.common.edituserprofile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.util.isValidEmail
import app.util.isValidPhone
import app.util.isYes
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Edits one section of a profile's info: each editable field, checked by its type (an email, a
 * 10-digit mobile number) before the section is saved (PUT users/{id}/profile/sections/{sectionId})
 * and handed back to the info tab with its position.
 */
class EditUserProfile : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    /**
     * Insertion order matches the on-screen order, so validation meets the topmost bad field
     * first. The keys are the section's own items, so writing their value edits the section
     * itself.
     */
    private val fields = LinkedHashMap<InfoItemModel, EditText>()
    private var section: InfoAdapterModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_profile)
        activityComponent.inject(this)
        // The parcelable sits in a Bundle stored under the same key. If either is absent, section
        // stays null, no fields are built and save returns at once.
        section = intent.getBundleExtra(BUNDLE_KEY)?.getParcelable(BUNDLE_KEY)
        title = section?.sectionName
        val list = findViewById<LinearLayout>(R.id.ll_fields)
        for (item in section?.subSections ?: ArrayList()) {
            // A field is shown only if its editable flag passes isYes and its type is not one of
            // NOT_TYPED.
            if (!item.isValueEditable.isYes() || item.type in NOT_TYPED) continue
            val edit = EditText(this)
            edit.hint = item.subSectionName
            edit.setText(item.value)
            edit.inputType = when (item.type) {
                // Email fields get a text keyboard with the email variation; mobile fields get the
                // phone keypad.
                AppConstants.FieldType.EMAIL.value -> InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
                AppConstants.FieldType.MOBILE.value -> InputType.TYPE_CLASS_PHONE
                else -> InputType.TYPE_CLASS_TEXT
            }
            list.addView(edit)
            fields[item] = edit
        }
        findViewById<android.view.View>(R.id.btn_save).setOnClickListener { save() }
    }

    private fun save() {
        val model = section ?: return
        for ((item, edit) in fields) {
            val text = edit.text.toString().trim()
            // Empty text passes both checks, so a field may be cleared. For example, "abc" in an
            // email field fails and "98765" in a mobile field fails.
            val error = when {
                item.type == AppConstants.FieldType.EMAIL.value && text.isNotEmpty() && !text.isValidEmail() -> "Enter a valid email"
                item.type == AppConstants.FieldType.MOBILE.value && text.isNotEmpty() && !text.isValidPhone() -> "Enter a valid 10 digit mobile number"
                else -> null
            }
            if (error != null) {
                edit.error = error
                edit.requestFocus()
                // Stops at the first invalid field, before any value is written to the model and
                // before any request is made.
                return
            }
        }
        // Runs only once every field has passed, so the model is never half updated by validation.
        fields.forEach { (item, edit) -> item.value = edit.text.toString().trim() }
        showLoading()
        // The student id falls back to -1 when the extra is missing.
        disposables.add(dataManager.updateProfileSection(intent.getIntExtra(STUDENT_ID_KEY, -1), model.sectionId, Gson().toJsonTree(model))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                hideLoading()
                val bundle = Bundle().apply { putParcelable(BUNDLE_KEY, model) }
                // The result nests the model in a Bundle under BUNDLE_KEY, the same shape onCreate
                // reads. POSITION_KEY is echoed back, or -1 if it was absent.
                setResult(Activity.RESULT_OK, Intent().putExtra(BUNDLE_KEY, bundle)
                    .putExtra(POSITION_KEY, intent.getIntExtra(POSITION_KEY, -1)))
                finish()
            }, {
                hideLoading()
                // No result is set and the screen stays open, but the values written above remain
                // in the model.
                onError((it as? RetrofitException)?.errorMessage ?: getString(R.string.some_error))
            }))
    }

    override fun onDestroy() {
        // Drops a pending save so its callbacks do not run on a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val BUNDLE_KEY = "BUNDLE_KEY"
        const val STUDENT_ID_KEY = "STUDENT_ID_KEY"
        const val POSITION_KEY = "POSITION_KEY"

        /** Fields with their own screens or buttons, not edited as text here. */
        private val NOT_TYPED = listOf(
            AppConstants.FieldType.DOCUMENT_UPLOAD.value, AppConstants.FieldType.PARENT.value, AppConstants.FieldType.STUDENT.value
        )
    }
}
