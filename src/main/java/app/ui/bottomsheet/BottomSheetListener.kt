/*
 * A single callback; tag is nullable, so a host that tells sheets apart by tag must handle null.
 */
package app.ui.bottomsheet

import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO

/** Told which option of an [OptionsBottomSheet] was chosen, with the tag the sheet was shown under. */
interface BottomSheetListener {
    fun onOptionSelected(item: MyBottomSheetDTO, tag: String?)
}
