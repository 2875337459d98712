package app.client.core.ui.tagging.model

/** Tags that share a group name. */
class TagGroup(var name: String, var tags: MutableList<TagItem>)
