// Stand-in for the DroidNinja FilePicker library (not served): the builder the practice test's
// and the profile photo's file picking call. It asks for the pick with an Intent for result (233 photos, 234 documents,
// as the library does); whatever answers it (a test, or a picker app) returns the picked Uris under
// SELECTED_PHOTOS / SELECTED_DOCS.
package droidninja.filepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import droidninja.filepicker.models.sort.SortingTypes

class FilePickerBuilder private constructor() {
    private val request = Intent()
    private val fileTypes = ArrayList<String>()

    fun setMaxCount(count: Int) = apply { request.putExtra(EXTRA_MAX_COUNT, count) }

    fun setSelectedFiles(selected: ArrayList<Uri>) = apply { request.putParcelableArrayListExtra(EXTRA_SELECTED, selected) }

    fun setActivityTheme(theme: Int) = apply { request.putExtra(EXTRA_THEME, theme) }

    fun enableCameraSupport(enabled: Boolean) = apply { request.putExtra(EXTRA_CAMERA, enabled) }

    fun sortDocumentsBy(type: SortingTypes) = apply { request.putExtra(EXTRA_SORT, type.name) }

    /**
     * The title, which the library shows as that type's tab name, is dropped; only the extensions
     * are sent.
     */
    fun addFileSupport(title: String, extensions: Array<String>) = apply { fileTypes.addAll(extensions) }

    fun enableDocSupport(enabled: Boolean) = apply { request.putExtra(EXTRA_DOCS, enabled) }

    fun pickPhoto(activity: Activity) = pick(activity, ACTION_PICK_PHOTO, "image/*", REQUEST_PHOTO)

    fun pickPhoto(fragment: Fragment) = fragment.startActivityForResult(request(ACTION_PICK_PHOTO, "image/*"), REQUEST_PHOTO)

    fun pickFile(activity: Activity) = pick(activity, ACTION_PICK_FILE, "application/pdf", REQUEST_DOC)

    private fun pick(activity: Activity, action: String, type: String, requestCode: Int) =
        activity.startActivityForResult(request(action, type), requestCode)

    private fun request(action: String, type: String): Intent {
        request.action = action
        request.type = type
        request.putExtra(EXTRA_EXTENSIONS, fileTypes.toTypedArray())
        return request
    }

    companion object {
        const val ACTION_PICK_PHOTO = "droidninja.filepicker.PICK_PHOTO"
        const val ACTION_PICK_FILE = "droidninja.filepicker.PICK_FILE"
        const val REQUEST_PHOTO = 233
        const val REQUEST_DOC = 234
        const val EXTRA_MAX_COUNT = "MAX_COUNT"
        const val EXTRA_SELECTED = "SELECTED_FILES"
        const val EXTRA_THEME = "THEME"
        const val EXTRA_CAMERA = "CAMERA"
        const val EXTRA_SORT = "SORT"
        const val EXTRA_DOCS = "DOCS"
        const val EXTRA_EXTENSIONS = "EXTENSIONS"

        /** A new request each time, as the code asks for one per pick. */
        @JvmStatic
        val instance: FilePickerBuilder
            get() = FilePickerBuilder()
    }
}
