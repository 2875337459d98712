// Stands in for the kotlinx.android.synthetic accessors of layout fragment_leader_board (the compiler plugin
// is not used): each id the code uses, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_leader_board

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.varys.kagcs.R

/**
 * Throws without a fragment view, where the synthetic accessor gives null. Nothing is cached.
 */
val Fragment.ll_filters: LinearLayout get() = requireView().findViewById(R.id.ll_filters)
val Fragment.tv_filters: TextView get() = requireView().findViewById(R.id.tv_filters)
val Fragment.rv_leaderboard: RecyclerView get() = requireView().findViewById(R.id.rv_leaderboard)
val Fragment.leader_swipe_refresh_layout: SwipeRefreshLayout get() = requireView().findViewById(R.id.leader_swipe_refresh_layout)
val Fragment.ll_no_students: LinearLayout get() = requireView().findViewById(R.id.ll_no_students)
