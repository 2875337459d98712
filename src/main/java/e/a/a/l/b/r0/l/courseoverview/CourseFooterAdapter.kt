/*
 * Shows a list of titled footer sections, each holding a nested course list drawn by
 * CourseAdapter. Course lists load lazily: binding a section that is not loaded calls
 * FooterListener.loadFooterCourses with its position and url. The caller returns the result
 * through setFooterCourses with the same position, which marks the section loaded and redraws.
 * Taps on courses in nested lists arrive through onCourseSelected and go on to the listener. The
 * view-all link opens the footer's deeplink.
 */
package e.a.a.l.b.r0.l.courseoverview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds
import app.common.util.DeeplinkHandler

class CourseFooterAdapter(
    private var footers: ArrayList<CourseFooterModel>,
    private var listener: FooterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CourseAdapter.CourseClickListener {

    /**
     * One pool is shared by every nested RecyclerView, so course card views can be reused across
     * sections instead of each section keeping its own.
     */
    private val sharedPool = RecyclerView.RecycledViewPool()
    override fun getItemCount(): Int = footers.size

    private fun onViewAllClick(position: Int, holder: FooterViewHolder) =
        footers[position].viewAll?.deeplink?.let { DeeplinkHandler.openDeeplink(holder.itemView.context, it) }

    override fun onCourseSelected(course: CourseBaseModel) = listener.onCourseSelected(course)
    /**
     * Clears and refills the held list in place, which changes the list passed to the constructor.
     * Passing that same list as cardData would leave it empty after clear().
     */
    fun updateFooters(cardData: ArrayList<CourseFooterModel>) {
        footers.clear()
        footers.addAll(cardData)
        notifyDataSetChanged()
    }

    fun setFooterCourses(position: Int, courseList: CourseListModel.CourseList) {
        // When courses is null nothing changes, the section stays unloaded, and its next bind asks
        // for it again.
        courseList.courses?.let {
            footers[position].isListLoaded = true
            footers[position].list.clear()
            footers[position].list.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val title = footers[position].title
        println(title)
        (holder as FooterViewHolder).run {
            coursesList.layoutManager = LinearLayoutManager(coursesList.context, LinearLayoutManager.HORIZONTAL, false).apply {
                initialPrefetchItemCount = 4
            }
            // A fresh CourseAdapter is built on every bind, reading this footer's list directly.
            coursesList.adapter = CourseAdapter(holder.itemView.context, footers[position].list, this@CourseFooterAdapter)
            coursesList.setRecycledViewPool(sharedPool)
            // View all appears only after loading, when a deeplink exists and the list is longer
            // than limitingFactor. For example, limitingFactor 5 with 6 courses shows it, and with
            // 5 courses hides it. Empty text falls back to "View All".
            if (footers[position].viewAll == null || !footers[position].isListLoaded) viewAll2.visibility = View.GONE
            else {
                if (footers[position].viewAll?.deeplink != null && footers[position].list.size > footers[position].limitingFactor) {
                    viewAll2.visibility = View.VISIBLE
                    viewAll2.text =
                        if (footers[position].viewAll?.text.isNullOrEmpty()) "View All"
                        else footers[position].viewAll?.text
                } else viewAll2.visibility = View.GONE
            }
            viewAll2.setOnClickListener { onViewAllClick(position, holder) }
            // Until setFooterCourses marks the section loaded, every rebind of this position calls
            // loadFooterCourses again.
            if (!footers[position].isListLoaded) listener.loadFooterCourses(position, footers[position].url)
            header.run {
                text = footers[position].title
                visibility = View.VISIBLE
            }
            // Sections with no courses are hidden, including ones whose courses are still loading.
            holder.itemView.visibility = if (footers[position].list.isEmpty()) View.GONE else View.VISIBLE
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_store_footer, parent, false)
        return FooterViewHolder(v)
    }


    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header: TextView = itemView.findViewById(ViewIds.tv_header)
        val viewAll2: TextView = itemView.findViewById(ViewIds.tv_view_all)
        val coursesList: RecyclerView = itemView.findViewById(ViewIds.rv_course)
    }

    interface FooterListener {
        fun loadFooterCourses(position: Int, url: String?)
        fun onCourseSelected(course: CourseBaseModel)
    }
}
