package app.common.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast
import co.varys.kagcs.R
import java.net.URL

object DimensionUtils {

    /** Downloads the image at url, then shares it (ACTION_IMAGE_SHARE, text beside it) or saves it (ACTION_IMAGE_SAVE, text as its title). */
    @JvmStatic
    fun handleImage(url: String, context: Context, action: String, text: String?) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (exception: Exception) {
                ResourceUtils.logException(exception)
                null
            }
            main.post {
                when {
                    bitmap == null -> Toast.makeText(context, R.string.image_not_loaded, Toast.LENGTH_SHORT).show()
                    action == "ACTION_IMAGE_SHARE" -> shareBitmap(bitmap, context, text)
                    else -> saveBitmap(bitmap, context, text)
                }
            }
        }.start()
    }

    /** A base64 image (with or without a "data:image/...;base64," prefix); null if it is not one. */
    @JvmStatic
    fun decodeBitmap(base64: String): Bitmap? {
        return try {
            val bytes = Base64.decode(base64.substringAfter(","), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (exception: IllegalArgumentException) {
            null
        }
    }

    @JvmStatic
    @JvmOverloads
    fun shareBitmap(bitmap: Bitmap, context: Context, text: String? = null) {
        val path = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "image", null)
        if (path == null) {
            Toast.makeText(context, R.string.image_not_saved, Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)))
    }

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, context: Context, title: String?) {
        val path = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, title ?: "image", null)
        Toast.makeText(context, if (path == null) R.string.image_not_saved else R.string.image_saved, Toast.LENGTH_SHORT).show()
    }
}
