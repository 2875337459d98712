/*
 * Wraps the made videos two levels down, list then myVideosList.
 */
package co.valmera.app.data.model.grow.videos

/** The videos the tutor made from templates. */
class MyVideosTemplatesModel {
    var list: MyVideosList? = null

    class MyVideosList {
        /**
         * A read-only List, null when absent.
         */
        var myVideosList: List<MyVideoTemplateModel>? = null
    }
}

/** One made video: its id, title, address, picture, share text and the template kind it came from. */
class MyVideoTemplateModel {
    /**
     * The video id is a string, unlike the Int ids elsewhere.
     */
    var videoId: String? = null
    var title: String? = null
    var videoUrl: String? = null
    var thumbnail: String? = null
    var shareText: String? = null
    var categoryType: String? = null
}
