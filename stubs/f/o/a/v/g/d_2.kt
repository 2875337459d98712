// Stand-in for the hosted JW Player's playlist item and its builder (a() = builder, i = file, p = media id,
// q = title, m = image, c = build), under the names the app's code uses.
package f.o.a.v.g

class d_2 private constructor(val file: String?, val mediaId: String?, val title: String?, val image: String?) {

    class Builder {
        private var file: String? = null
        private var mediaId: String? = null
        private var title: String? = null
        private var image: String? = null

        fun i(file: String?) = apply { this.file = file }
        fun p(mediaId: String?) = apply { this.mediaId = mediaId }
        fun q(title: String?) = apply { this.title = title }
        fun m(image: String?) = apply { this.image = image }
        fun c() = d_2(file, mediaId, title, image)
    }

    companion object {
        @JvmStatic
        fun a() = Builder()
    }
}
