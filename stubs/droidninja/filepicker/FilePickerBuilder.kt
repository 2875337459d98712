// Stand-in for the DroidNinja FilePicker library (not served): the builder the app calls. The
// library's own picker screen is not rebuilt; pickPhoto opens the system's image picker under the
// library's request code (233).
package droidninja.filepicker

import android.content.Intent
import androidx.fragment.app.Fragment
import droidninja.filepicker.models.sort.SortingTypes

class FilePickerBuilder {
    private var maxCount = 1

    fun setMaxCount(count: Int) = apply { maxCount = count }

    fun setActivityTheme(theme: Int) = this

    fun enableCameraSupport(enabled: Boolean) = this

    fun sortDocumentsBy(type: SortingTypes) = this

    fun pickPhoto(fragment: Fragment) = fragment.startActivityForResult(
        Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1), 233
    )

    companion object {
        @JvmStatic
        val instance: FilePickerBuilder get() = FilePickerBuilder()
    }
}
