// Stands in for the kotlinx.android.synthetic accessors of layout fragment_dynamic_cards (the compiler plugin
// is not used): each id the code uses, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_dynamic_cards

import androidx.fragment.app.Fragment
import co.varys.kagcs.R
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * requireView throws when the fragment has no view, where the synthetic accessor gives null. No
 * found view is cached, unlike with the plugin.
 */
val Fragment.swipe_refresh_layout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipe_refresh_layout)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.searchView: View get() = requireView().findViewById(R.id.searchView)
val Fragment.searchOverlayButton: View get() = requireView().findViewById(R.id.searchOverlayButton)
val Fragment.et_search: EditText get() = requireView().findViewById(R.id.et_search)
val Fragment.ll_footer: LinearLayout get() = requireView().findViewById(R.id.ll_footer)
val Fragment.tv_heading_text: TextView get() = requireView().findViewById(R.id.tv_heading_text)
val Fragment.tv_emblem: TextView get() = requireView().findViewById(R.id.tv_emblem)
val Fragment.img_footer: ImageView get() = requireView().findViewById(R.id.img_footer)
val Fragment.fixed_content: LinearLayout get() = requireView().findViewById(R.id.fixed_content)
