/*
 * Gives plain-function forms of the yes/no, null-or-empty and visibility checks, each handing
 * straight to an existing extension or helper.
 */
package app.util

// course overview: the call forms the adapters use beside the extensions in CommonUtilsKt

/** Whether [value] is AppConstants.YesNo.YES. */
fun isYes(value: Int?): Boolean = value.isYes()

/**
 * Null and "" both give false; a string of only spaces counts as not empty.
 */
fun isNotNullOrEmpty(text: String?): Boolean = !text.isNullOrEmpty()

/** VISIBLE for true, GONE for false. */
val Boolean.visibility: Int get() = booleanToVisibility(this)
