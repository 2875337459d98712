package app.util

import android.view.View

/** VISIBLE for true, GONE for false. */
fun booleanToVisibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

/** VISIBLE for true, GONE for false. */
@JvmName("booleanToVisibilityOf")
fun Boolean.booleanToVisibility(): Int = booleanToVisibility(this)
