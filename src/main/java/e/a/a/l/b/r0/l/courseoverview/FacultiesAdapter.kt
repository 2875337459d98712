/*
 * Displays faculties as a circular avatar with a name. After updateFaculties the list always ends
 * with an extra "add a faculty" entry with id -11. Taps on any entry, the extra one included, go
 * to OnFacultyClickListener with that entry's model, so the listener must check the id to tell
 * them apart. clear() empties the list without adding the extra entry.
 */
package e.a.a.l.b.r0.l.courseoverview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.varys.kagcs.R
import com.github.siyamed.shapeimageview.CircularImageView
import app.common.util.ViewUtils

class FacultiesAdapter(private var listener: OnFacultyClickListener) : RecyclerView.Adapter<FacultiesAdapter.FacultyViewHolder>() {

    /**
     * The adapter owns this list. updateFaculties copies the caller's items into it rather than
     * keeping the caller's list.
     */
    private var faculties: ArrayList<FacultiesInfoModel> = arrayListOf()

    override fun getItemCount(): Int = faculties.size

    /**
     * The entry has a null image, so binding shows the add-icon drawable passed to loadImage for
     * it.
     */
    private fun addAddFacultyItem(context: Context) {
        val facultiesInfoModel = FacultiesInfoModel().also {
            it.name = context.getString(R.string.add_a_faculty)
            it.id = -11
            it.image = null
        }
        faculties.add(facultiesInfoModel)
    }

    fun updateFaculties(context: Context, facultiesModelList: ArrayList<FacultiesInfoModel>) {
        faculties.clear()
        faculties.addAll(facultiesModelList)
        // Added after the real faculties so it is always last. With 3 faculties it sits at
        // position 3 of 4.
        addAddFacultyItem(context)
        notifyDataSetChanged()
    }

    fun clear() {
        faculties.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FacultyViewHolder, position: Int) = holder.bind(faculties[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacultyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overview_faculties, parent, false)
        return FacultyViewHolder(view)
    }

    inner class FacultyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val facultyImage: CircularImageView = itemView.findViewById(R.id.iv_faculty_course)
        private val facultyName: TextView = itemView.findViewById(R.id.tv_faculty_course)
        private val container: View = itemView.findViewById(R.id.ll_faculty_course)

        init {
            // The listener is set once per holder. It reads the position at click time, so a
            // recycled holder reports its current entry.
            container.setOnClickListener { onItemClick(this) }
        }

        private fun onItemClick(holder: FacultyViewHolder) {
            // NO_POSITION comes up while an item is being removed or the data change is not yet
            // laid out. Such taps are ignored.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return
            else listener.onFacultyClick(faculties[adapterPosition])
        }

        fun bind(facultiesInfoModel: FacultiesInfoModel) {
            facultyName.text = facultiesInfoModel.name
            // Clears the previous image so a recycled row does not briefly show another faculty's
            // avatar.
            facultyImage.setImageDrawable(null)
            // The trailing entry with id -11 is the "add a faculty" item
            if (facultiesInfoModel.id == -11 && adapterPosition == itemCount - 1) {
                // Both checks must hold, so an entry with id -11 that is not last gets the name
                // placeholder instead of the add icon.
                ViewUtils.loadImage(facultyImage, facultiesInfoModel.image, ContextCompat.getDrawable(itemView.context, R.drawable.ic_add_circle_thin_outline))
            } else
                ViewUtils.loadImage(facultyImage, facultiesInfoModel.image, placeHolderImage = ViewUtils.getNamePlaceholder(facultiesInfoModel.name))
        }
    }

    interface OnFacultyClickListener {
        fun onFacultyClick(faculty: FacultiesInfoModel)
    }
}
