/*
 * Shows one row per Variable with its title and prefilled value, and opens a VariableEditDialog
 * when an editable row or its value field is tapped. The dialog calls back onVariableSaved on this
 * adapter. That method stores the result at the row's position, redraws that row and forwards the
 * change to the VariableChangeListener.
 */
package app.grow.variables

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.grow.video.templates.VariableEditDialog
import app.ui.binding.ItemInputBinding
import co.valmera.app.data.model.grow.videos.Variable
import co.varys.kagcs.R

class VariableInputAdapter(
    private val listener: VariableChangeListener,
    private var variables: ArrayList<Variable>?
) : RecyclerView.Adapter<VariableInputAdapter.VariableViewHolder>(), VariableEditDialog.VariableEditListener {

    override fun getItemCount() = variables?.size ?: 0

    override fun onBindViewHolder(holder: VariableViewHolder, position: Int) {
        val variable = variables?.get(position)
        variable?.let(holder::bind)
        // Only rows whose editable is exactly false are greyed. A null editable keeps the default
        // colour, but like false it blocks editing, because the tap checks below require true.
        if(variables?.get(position)?.editable == false) {
            holder.binding.etValue.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.gray74
                )
            )
        }
        variable?.let { data ->
            holder.binding.root.setOnClickListener {
                if (data.editable == true) {
                    showInputSheet(
                        data, position, holder.itemView.context
                    )
                }
            }

            holder.binding.etValue.setOnClickListener {
                if (data.editable == true) {
                    showInputSheet(
                        data,
                        position,
                        holder.itemView.context
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VariableViewHolder {
        val binding = ItemInputBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VariableViewHolder(binding)
    }

    /**
     * The row's context must be an AppCompatActivity, or the cast throws. The dialog is shown
     * through that activity's supportFragmentManager, with this adapter as its edit listener.
     */
    fun showInputSheet(data: Variable, position: Int, context: Context) {
        VariableEditDialog(
            data,
            position,
            this
        ).show((context as AppCompatActivity).supportFragmentManager, "INPUT_SHEET")
    }

    /**
     * The list is updated before notifyItemChanged so that the rebind reads the saved value.
     */
    override fun onVariableSaved(variable: Variable, position: Int) {
        variables?.set(position, variable)
        notifyItemChanged(position)
        listener.onVariableEdited(variable)
    }

    interface VariableChangeListener {
        fun onVariableEdited(variable: Variable)
    }

    class VariableViewHolder(
        val binding: ItemInputBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(inputData: Variable){
            binding.tvTitle.text = inputData.fieldTitle
            binding.etValue.setText(inputData.preFilledText)
            binding.etValue.isEnabled = inputData.editable == true
        }
    }
}
