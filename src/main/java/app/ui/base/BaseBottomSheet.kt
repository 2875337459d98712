package app.ui.base

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The app's bottom sheets: a material bottom-sheet dialog fragment. */
open class BaseBottomSheet : BottomSheetDialogFragment()
