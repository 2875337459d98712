// Stand-in for the hosted JW Player's playlist item and its builder.
package com.longtailvideo.jwplayer.media.playlists

class PlaylistItem private constructor(val file: String?, val mediaId: String?, val title: String?, val image: String?) {

    class Builder {
        private var file: String? = null
        private var mediaId: String? = null
        private var title: String? = null
        private var image: String? = null

        fun file(file: String?) = apply { this.file = file }
        fun mediaId(mediaId: String?) = apply { this.mediaId = mediaId }
        fun title(title: String?) = apply { this.title = title }
        fun image(image: String?) = apply { this.image = image }
        fun build() = PlaylistItem(file, mediaId, title, image)
    }
}
