/*
 * Shows chosen faculties as rows with a name, a round image and a delete icon, and reports delete
 * taps with the model and its position through StoreFacultyListener. replaceFaculties either
 * appends items or, with clear set, replaces the whole list, and both paths rebind every row. Only
 * the delete icon has a click handler. The adapter never removes items itself, so a deleted row
 * stays on screen until the list is changed and the adapter is notified, for example through
 * replaceFaculties.
 */
package app.store.faculty.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.varys.kagcs.R
import com.github.siyamed.shapeimageview.CircularImageView

class StoreFacultiesAdapter(facultiesInfoModelList: ArrayList<FacultiesInfoModel>,storeFacultyListener: StoreFacultyListener)
    : RecyclerView.Adapter<StoreFacultiesAdapter.StoreFacultyViewHolder>() {
    private var facultyModels = facultiesInfoModelList
    private var listener = storeFacultyListener
    override fun getItemCount(): Int { return facultyModels.size }

    // Appends the given items, dropping the current ones first when clear is set
    fun replaceFaculties(clear: Boolean,facultiesInfoModelList: ArrayList<FacultiesInfoModel>) {
        // Example: with 3 items shown and 2 passed in, clear=false gives 5 rows and clear=true
        // gives 2.
        if (clear) this.facultyModels.clear()
        this.facultyModels.addAll(facultiesInfoModelList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: StoreFacultyViewHolder, position: Int) {
        holder.bind(facultyModels[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreFacultyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_store_faculty, parent, false)
        return StoreFacultyViewHolder(view)
    }

    inner class StoreFacultyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val facultyImage: CircularImageView = itemView.findViewById(R.id.iv_store_faculty)
        private val deleteIcon: ImageView = itemView.findViewById(R.id.iv_faculty_delete)
        private val facultyName: TextView = itemView.findViewById(R.id.tv_store_faculty)
        private val facultyContainer: View = itemView.findViewById(R.id.ll_store_faculty)

        init {
            deleteIcon.setOnClickListener { onItemClick() }
        }

        fun bind(facultiesInfoModel: FacultiesInfoModel) {
            facultyName.text = facultiesInfoModel.name
            ViewUtils.loadImage(facultyImage, facultiesInfoModel.image, ViewUtils.getPlaceholder(facultiesInfoModel.name))
        }

        private fun onItemClick() {
            // Ignores taps while the holder has no adapter position, such as during a removal,
            // when indexing would use -1.
            if(adapterPosition == RecyclerView.NO_POSITION) return
            // The position reported is the current adapter position, which can differ from the one
            // at bind time if items have shifted since.
            listener.onDeleteClicked(facultyModels[adapterPosition], adapterPosition)
        }
    }

    interface StoreFacultyListener {
        fun onDeleteClicked(facultyInfoModel: FacultiesInfoModel, position: Int)
    }
}
