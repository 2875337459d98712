/*
 * Case-insensitive substring test; a blank query trims to empty and so matches every non-null
 * value.
 */
package app.common.util

/** True when [value] holds [query], ignoring case; a null value matches nothing. */
fun matchesSearch(value: String?, query: String): Boolean {
    return value != null && value.contains(query.trim(), ignoreCase = true)
}
