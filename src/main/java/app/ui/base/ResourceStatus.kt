/*
 * The three states a Resource carries, set by its companion builders.
 */
package app.ui.base

/** The stage of a load that a [Resource] reports. */
enum class ResourceStatus {
    SUCCESS,
    ERROR,
    LOADING
}
