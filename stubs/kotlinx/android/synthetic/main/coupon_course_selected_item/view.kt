// Stands in for the kotlinx.android.synthetic accessors of layout coupon_course_selected_item (the compiler
// plugin is not used): each id the code uses, looked up in the row's view.
package kotlinx.android.synthetic.main.coupon_course_selected_item.view

import android.view.View
import android.widget.TextView
import co.varys.kagcs.R

val View.heading: TextView get() = findViewById(R.id.heading)
val View.tv_subheading: TextView get() = findViewById(R.id.tv_subheading)
val View.tv_striked_price_text: TextView get() = findViewById(R.id.tv_striked_price_text)
val View.tv_off_percent_text: TextView get() = findViewById(R.id.tv_off_percent_text)
val View.tv_disc_price_text: TextView get() = findViewById(R.id.tv_disc_price_text)
