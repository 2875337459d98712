/*
 * Gson targets for one kind's video templates. Each template lists its text Variables and its
 * Scenes, and each scene lists its SceneElement image slots, which carry their own variableName
 * key.
 */
package co.valmera.app.data.model.grow.videos

import android.net.Uri

/** The video templates of one kind. */
class VideoTemplatesModel {
    var templates: List<VideoTemplate>? = null
}

/** One video template: its video, the texts it asks for and its scenes, whose image slots are filled in. */
class VideoTemplate {
    var templateId: String? = null
    var title: String? = null
    var thumbnail: String? = null
    var videoUrl: String? = null
    var variables: ArrayList<Variable>? = null
    var scenes: ArrayList<Scene>? = null
}

/** One text of a template: its key, its title, its value and how long it may be. */
class Variable {
    var variableName: String? = null
    var fieldTitle: String? = null
    var preFilledText: String = ""
    var editable: Boolean? = null
    /**
     * Gson builds this class through its no-arg constructor, so when the JSON gives no limits
     * these initializers stay, and the allowed length runs from 0 to Int.MAX_VALUE, which is no
     * bound.
     */
    var minCharacters: Int = 0
    var maxCharacters: Int = Int.MAX_VALUE
}

/** One scene of a template: its background picture and its image slots. */
class Scene {
    var background: String? = null
    var elements: ArrayList<SceneElement>? = null
}

/** One image slot of a scene: its key, the size it wants, and the image picked for it. */
class SceneElement {
    var variableName: String? = null
    var height: Int? = null
    var width: Int? = null
    @Transient
    var uri: Uri? = null
}
