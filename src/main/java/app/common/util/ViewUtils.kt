package app.common.util

import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.net.URL

object ViewUtils {

    /** Enables or disables [view] and every view inside it, so a disabled screen takes no taps. */
    @JvmStatic
    fun setTouchEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup)
            for (i in 0 until view.childCount)
                setTouchEnabled(view.getChildAt(i), enabled)
    }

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
