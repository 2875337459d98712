// Stands in for the kotlinx.android.synthetic accessors of layout bottom_sheet_edit_poster (the compiler
// plugin is not used): each id the code uses, looked up in the fragment's view.
package kotlinx.android.synthetic.main.bottom_sheet_edit_poster

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.varys.kagcs.R

/**
 * Each accessor calls requireView, so it throws IllegalStateException when the fragment has no
 * view, where the kotlinx synthetic accessor gives null. Each read also runs findViewById again,
 * where the plugin caches found views per fragment until onDestroyView.
 */
val Fragment.enter_heading: EditText get() = requireView().findViewById(R.id.enter_heading)
val Fragment.enter_title1: EditText get() = requireView().findViewById(R.id.enter_title1)
val Fragment.enter_title2: EditText get() = requireView().findViewById(R.id.enter_title2)
val Fragment.enter_title3: EditText get() = requireView().findViewById(R.id.enter_title3)
val Fragment.enter_tip1: EditText get() = requireView().findViewById(R.id.enter_tip1)
val Fragment.enter_tip2: EditText get() = requireView().findViewById(R.id.enter_tip2)
val Fragment.enter_tip3: EditText get() = requireView().findViewById(R.id.enter_tip3)
val Fragment.enter_tip4: EditText get() = requireView().findViewById(R.id.enter_tip4)
val Fragment.enter_org: EditText get() = requireView().findViewById(R.id.enter_org)
val Fragment.enter_whatsapp: EditText get() = requireView().findViewById(R.id.enter_whatsapp)
val Fragment.headingLayout: View get() = requireView().findViewById(R.id.headingLayout)
val Fragment.title1Layout: View get() = requireView().findViewById(R.id.title1Layout)
val Fragment.title2Layout: View get() = requireView().findViewById(R.id.title2Layout)
val Fragment.title3Layout: View get() = requireView().findViewById(R.id.title3Layout)
val Fragment.tips1Layout: View get() = requireView().findViewById(R.id.tips1Layout)
val Fragment.tips2Layout: View get() = requireView().findViewById(R.id.tips2Layout)
val Fragment.tips3Layout: View get() = requireView().findViewById(R.id.tips3Layout)
val Fragment.tips4Layout: View get() = requireView().findViewById(R.id.tips4Layout)
val Fragment.orgLayout: View get() = requireView().findViewById(R.id.orgLayout)
val Fragment.whatsAppLayout: View get() = requireView().findViewById(R.id.whatsAppLayout)
val Fragment.tvHeadingCharCount: TextView get() = requireView().findViewById(R.id.tvHeadingCharCount)
val Fragment.tvText1: TextView get() = requireView().findViewById(R.id.tvText1)
val Fragment.tvText2: TextView get() = requireView().findViewById(R.id.tvText2)
val Fragment.tvText3: TextView get() = requireView().findViewById(R.id.tvText3)
val Fragment.tipText1: TextView get() = requireView().findViewById(R.id.tipText1)
val Fragment.tipText2: TextView get() = requireView().findViewById(R.id.tipText2)
val Fragment.tipText3: TextView get() = requireView().findViewById(R.id.tipText3)
val Fragment.tipText4: TextView get() = requireView().findViewById(R.id.tipText4)
val Fragment.tvOrgName: TextView get() = requireView().findViewById(R.id.tvOrgName)
val Fragment.tvWhatsAppNo: TextView get() = requireView().findViewById(R.id.tvWhatsAppNo)
val Fragment.btn_save: Button get() = requireView().findViewById(R.id.btn_save)
