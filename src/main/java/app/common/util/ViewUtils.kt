package app.common.util

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.URL

object ViewUtils {

    /** Shows the placeholder, then the image at url once it has been downloaded (unless the view was given another url meanwhile). */
    @JvmStatic
    fun loadImage(imageView: ImageView?, url: String?, placeholder: Int) {
        if (imageView == null) return
        imageView.setImageResource(placeholder)
        imageView.tag = url
        if (url.isNullOrEmpty()) return
        Thread {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (exception: Exception) {
                ResourceUtils.logException(exception)
                null
            }
            if (bitmap != null) imageView.post { if (imageView.tag == url) imageView.setImageBitmap(bitmap) }
        }.start()
    }
}
