/*
 * Lists the image slots of a scene, each of which may carry an expected height and width, and lets
 * the user pick or remove an image for each slot. A tap on the add text reports the slot's
 * variableName to the SceneElementListener, and a picked image appears once the element holds a
 * uri. When a uri is present, the row shows the image and warns if its shape differs from the
 * expected size. The remove button clears the uri in place and restores the add state.
 */
package app.grow.variables

import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AddSceneImageBinding
import app.util.isGreaterThan
import co.valmera.app.data.model.grow.videos.SceneElement
import co.varys.kagcs.R

class SceneElementAdapter(private var elements: ArrayList<SceneElement>? = arrayListOf()) :
    RecyclerView.Adapter<SceneElementAdapter.SceneElementViewHolder>() {
    private var listener: SceneElementListener? = null

    override fun getItemCount() = elements?.size ?: 0

    // Whole-number aspect ratio, used to compare the expected size with the picked image
    fun ratioOf(i: Int, j: Int) = i.div((j))

    override fun onBindViewHolder(holder: SceneElementViewHolder, position: Int) {
        val element = elements?.get(position)

        element?.let {
            holder.binding.sizeText.text = holder.binding.root.context.getString(
                R.string.dimension_text, it.height, it.width
            )
        }

        // Slots are numbered only when there is more than one, so a lone slot leaves the add text
        // as it is.
        if (elements?.size.isGreaterThan(1)) holder.binding.addImageText.text =
            holder.binding.root.context.getString(R.string.add_image_count, position + 1)

        holder.binding.addImageText.setOnClickListener {
            element?.variableName?.let { listener?.onElementSelected(it, element) }
        }

        // Holders are recycled, so each row is first reset to the empty add state with the warning
        // cleared. The uri branch below then switches the row to the picked-image state.
        holder.binding.addedImageBinding.root.visibility = View.GONE
        holder.binding.addImageText.visibility = View.VISIBLE
        holder.binding.sizeText.visibility =
            if (element?.height != null && element.width != null) View.VISIBLE else View.GONE
        holder.binding.addedImageBinding.warningText.text = ""

        element?.uri?.let { uri ->
            holder.binding.addedImageBinding.root.visibility = View.VISIBLE
            holder.binding.addImageText.visibility = View.GONE
            holder.binding.sizeText.visibility = View.GONE
            holder.binding.addedImageBinding.imageView.setImageURI(uri)

            val height = element.height
            val width = element.width

            if (height != null && width != null) {

                // The decoded bitmap is used only for its pixel size. The products are taken as
                // Long so that large sizes cannot overflow Int. For an expected 1080 wide by 1920
                // high, a 540 by 960 image gives 1036800 on both sides and no warning, while a
                // 1000 by 1000 image gives 1080000 against 1920000 and shows it.
                val bitmap = MediaStore.Images.Media.getBitmap(
                    holder.itemView.context.contentResolver, uri
                )

                // The expected and picked aspect ratios are compared by cross-multiplying, so any
                // difference in shape shows the warning.
                if (width.toLong() * bitmap.height != height.toLong() * bitmap.width
                ) {
                    holder.binding.addedImageBinding.warningText.text =
                        holder.binding.root.context.getString(
                            R.string.dimension_warning, height, width
                        )
                }
            }
        }

        // Removal writes the cleared element back at the bound position and passes the variable's
        // name to the listener. It then switches the views directly, without notifying the
        // adapter.
        holder.binding.addedImageBinding.removeButton.setOnClickListener {
            if (element != null) {
                element.uri = null
                elements?.set(position, element)
            }
            element?.variableName?.let { listener?.onElementCleared(it) }
            holder.binding.addedImageBinding.root.visibility = View.GONE
            holder.binding.addImageText.visibility = View.VISIBLE

            val height = element?.height
            val width = element?.width

            if (height != null && width != null) {
                holder.binding.sizeText.visibility = View.VISIBLE
                holder.binding.sizeText.text = holder.binding.root.context.getString(
                    R.string.dimension_text, height, width
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SceneElementViewHolder {
        val binding = AddSceneImageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return SceneElementViewHolder(binding)
    }

    interface SceneElementListener {
        fun onElementSelected(variableName: String, element: SceneElement)
        fun onElementCleared(variableName: String)
    }

    fun setListener(listener: SceneElementListener) {
        this.listener = listener
    }

    class SceneElementViewHolder(
        val binding: AddSceneImageBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
