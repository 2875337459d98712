/*
 * Builds one check box per batch inside ll_students, in list order. On Done it returns the batches
 * whose boxes are ticked and closes. A missing list shows no boxes and returns an empty list.
 */
package co.valmera.app.ui.common.utils.multiitemselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R

/** The batch picker of a profile's batches tab: the batches (param_selectable_list) by name; Done returns the ticked ones (param_selected_items). */
class SelectMultiItemActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance)
        val batches = intent.getParcelableArrayListExtra<BatchBaseModel>("param_selectable_list") ?: ArrayList()
        findViewById<TextView>(R.id.tv_title).text = "Select batches"
        val list = findViewById<LinearLayout>(R.id.ll_students)
        // Each box's index in the layout is its batch's index, and Done relies on that.
        batches.forEach { list.addView(CheckBox(this).apply { text = it.batchName }) }
        findViewById<Button>(R.id.b_save).apply {
            text = "Done"
            setOnClickListener {
                // Assumes ll_students holds only these boxes. Ticking the second and fourth of
                // five returns those two batches, in that order.
                val picked = batches.filterIndexed { i, _ -> (list.getChildAt(i) as CheckBox).isChecked }
                setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("param_selected_items", ArrayList(picked)))
                finish()
            }
        }
    }
}
