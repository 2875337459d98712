package app.util

import android.view.View

/** VISIBLE for true, GONE for false. */
fun booleanToVisibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

/** The same, called on the Boolean. */
@JvmName("toVisibility")
fun Boolean.booleanToVisibility(): Int = booleanToVisibility(this)
