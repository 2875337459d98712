// Stand-in for discrete-scrollview's InfiniteScrollAdapter (not served here): wraps an adapter for
// a DiscreteScrollView and tells the real position of the centred item. Items are shown once, not
// repeated.
package com.yarolegovich.discretescrollview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class InfiniteScrollAdapter<VH : RecyclerView.ViewHolder>(private val wrapped: RecyclerView.Adapter<VH>) : RecyclerView.Adapter<VH>() {
    private var attachedTo: RecyclerView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = wrapped.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = wrapped.onBindViewHolder(holder, position)

    override fun getItemCount(): Int = wrapped.itemCount

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        attachedTo = recyclerView
    }

    /** The centred item of the scroll view this adapter is shown in. */
    fun getRealCurrentPosition(): Int = (attachedTo as? DiscreteScrollView)?.currentItem ?: 0

    companion object {
        fun <VH : RecyclerView.ViewHolder> wrap(adapter: RecyclerView.Adapter<VH>): InfiniteScrollAdapter<VH> = InfiniteScrollAdapter(adapter)
    }
}
