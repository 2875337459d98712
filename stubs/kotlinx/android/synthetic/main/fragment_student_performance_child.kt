// Stands in for the kotlinx.android.synthetic accessors of layout fragment_student_performance_child (the
// compiler plugin is not used): each id the code uses, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_student_performance_child

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.varys.kagcs.R

/**
 * Throws without a fragment view, where the synthetic accessor gives null.
 */
val Fragment.swipe_refresh_layout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipe_refresh_layout)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.empty_view: View get() = requireView().findViewById(R.id.empty_view)
