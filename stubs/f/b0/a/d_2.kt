// Stand-in for discrete-scrollview's InfiniteScrollAdapter (named f.b0.a.d_2 by the callers; not
// served here): wraps an adapter for a DiscreteScrollView (s = wrap) and tells the real position
// of the centred item (m = getRealCurrentPosition). Items are shown once, not repeated.
package f.b0.a

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.DiscreteScrollView

class d_2<VH : RecyclerView.ViewHolder>(private val wrapped: RecyclerView.Adapter<VH>) : RecyclerView.Adapter<VH>() {
    private var attachedTo: RecyclerView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = wrapped.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = wrapped.onBindViewHolder(holder, position)

    override fun getItemCount(): Int = wrapped.itemCount

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        attachedTo = recyclerView
    }

    /** getRealCurrentPosition: the centred item of the scroll view this adapter is shown in. */
    fun m(): Int = (attachedTo as? DiscreteScrollView)?.currentItem ?: 0

    companion object {
        /** wrap */
        fun <VH : RecyclerView.ViewHolder> s(adapter: RecyclerView.Adapter<VH>): d_2<VH> = d_2(adapter)
    }
}
