// Stands in for the kotlinx.android.synthetic accessors of layout layout_category_listing (the compiler
// plugin is not used): each id the code uses, looked up in the row's view.
package kotlinx.android.synthetic.main.layout_category_listing.view

import android.view.View
import android.widget.TextView
import co.varys.kagcs.R

val View.tv_title_category: TextView get() = findViewById(R.id.tv_title_category)
