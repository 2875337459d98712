/*
 * Lists recommended faculties as rows showing a name and a round image, and reports a tapped row
 * through RecommendedFacultyListener. The adapter keeps the list it was built with, and
 * replaceFaculties swaps that list's contents in place, after which every row is rebound. Each
 * holder sets its click handler once, at creation. The handler looks up the item by its current
 * position at tap time, so a click reports the model now at that row rather than the one the
 * holder first showed.
 */
package app.store.faculty.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import co.valmera.app.data.model.videostore.overview.faculty.RecommendedFacultyModel
import co.varys.kagcs.R
import com.github.siyamed.shapeimageview.CircularImageView

class RecommendedFacultiesAdapter(recommendedFacultyModelList: ArrayList<RecommendedFacultyModel>,recommendedFacultiesAdapterListener: RecommendedFacultyListener)
    : RecyclerView.Adapter<RecommendedFacultiesAdapter.RecommendedFacultyViewHolder>() {
    private var facultyModels = recommendedFacultyModelList
    private var listener = recommendedFacultiesAdapterListener
    override fun getItemCount(): Int { return facultyModels.size }

    /**
     * Clears and refills the same list object, so the caller's original list changes too.
     * notifyDataSetChanged then rebinds all rows, since no per-item change is reported.
     */
    fun replaceFaculties(recommendedFacultyModelList: ArrayList<RecommendedFacultyModel>){
        this.facultyModels.clear()
        this.facultyModels.addAll(recommendedFacultyModelList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecommendedFacultyViewHolder, position: Int) {
        holder.bind(facultyModels[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendedFacultyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overview_faculties, parent, false)
        return RecommendedFacultyViewHolder(view)
    }

    inner class RecommendedFacultyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val facultyImage: CircularImageView = itemView.findViewById(R.id.iv_faculty_course)
        private val facultyName: TextView = itemView.findViewById(R.id.tv_faculty_course)
        private val facultyContainer: View = itemView.findViewById(R.id.ll_faculty_course)

        init {
            facultyContainer.setOnClickListener { onItemClick() }
        }

        fun bind(recommendedFacultyModel: RecommendedFacultyModel) {
            facultyName.text = recommendedFacultyModel.name
            // The placeholder handed to loadImage comes from getPlaceholder applied to the
            // faculty's name.
            ViewUtils.loadImage(facultyImage, recommendedFacultyModel.image, ViewUtils.getPlaceholder(recommendedFacultyModel.name))
        }

        private fun onItemClick() {
            // NO_POSITION (-1) is returned while the holder is detached or its item is being
            // removed. Returning early avoids indexing the list with -1.
            if(adapterPosition == RecyclerView.NO_POSITION) return
            listener.onFacultyClicked(facultyModels[adapterPosition])
        }
    }

    interface RecommendedFacultyListener {
        fun onFacultyClicked(facultyInfoModel: RecommendedFacultyModel)
    }
}
