/*
 * Names each download attempt's file.
 */
package app.grow.video.templates.paths

/** Where a video is kept in the downloads: under its title, or, once its download was reset [state] times, a name that tells the attempt. */
object VideoPathResolver {
    fun resolvePath(title: String, state: Int): String {
        if (state == 0) return title
        val dot = title.lastIndexOf('.')
        // ("clip.mp4", 2) gives "clip_2.mp4", while "clip" or ".clip" gives "clip_2" or ".clip_2".
        return if (dot > 0) "${title.substring(0, dot)}_$state${title.substring(dot)}" else "${title}_$state"
    }
}
