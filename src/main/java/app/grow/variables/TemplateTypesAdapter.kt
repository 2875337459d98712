/*
 * A RecyclerView adapter over a list it owns: updateTemplateTypes fills it and each row binds a
 * picture. A tap starts the category screen with the kind's type and name and reports an event to
 * an optional listener. With no listener set, taps still open the screen.
 */
package app.grow.variables

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import app.ui.binding.TemplateTypeItemBinding
import co.valmera.app.data.model.grow.videos.TemplateType
import co.valmera.app.ui.tutor.grow.videos.GrowTemplateCategoryActivity

/** The kinds of video templates, each its picture; a tap opens the kind's templates and is reported as "Category selected". */
class TemplateTypesAdapter(private val templateTypes: ArrayList<TemplateType> = arrayListOf()) :
    RecyclerView.Adapter<TemplateTypesAdapter.TemplateTypeViewHolder>() {

    private var listener: FilterOptionListener? = null

    interface FilterOptionListener {
        fun onEvent(action: String, properties: HashMap<String, Any>)
    }

    fun setListener(listener: FilterOptionListener) {
        this.listener = listener
    }

    /** Shows [list], after the ones shown unless [clear]. */
    fun updateTemplateTypes(clear: Boolean, list: ArrayList<TemplateType>) {
        // With clear false, 4 shown plus 3 given makes 7 rows; with clear true, it makes 3.
        if (clear) templateTypes.clear()
        templateTypes.addAll(list)
        // The whole list is redrawn, because rows may be removed as well as added.
        notifyDataSetChanged()
    }

    override fun getItemCount() = templateTypes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TemplateTypeViewHolder(TemplateTypeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TemplateTypeViewHolder, position: Int) {
        val templateType = templateTypes[position]
        // The kind's name becomes the picture's content description, so it is read out for the
        // image.
        holder.binding.typeImage.contentDescription = templateType.name
        ViewUtils.loadImage(holder.binding.typeImage, templateType.image)
        holder.binding.containerCard.setOnClickListener {
            val context = it.context
            // The extras carry the kind's type and name under these keys; the opened screen must
            // read the same strings.
            context.startActivity(Intent(context, GrowTemplateCategoryActivity::class.java)
                .putExtra("PARAM_VIDEO_TEMPLATE_TYPE", templateType.type).putExtra("PARAM_TOOLBAR_HEADING", templateType.name))
            listener?.onEvent("Category selected", hashMapOf("Category selected" to (templateType.name ?: "")))
        }
    }

    class TemplateTypeViewHolder(val binding: TemplateTypeItemBinding) : RecyclerView.ViewHolder(binding.root)
}
