/*
 * Stateless helpers shared by many screens. Most public functions are aliases that lead into a few
 * cores: parseColor and parseColorOr for colour strings, loadImage and loadImageWithPlaceholder
 * for Glide loads, and setDrawableColor for recolouring drawables. Two placeholders are generated
 * here: a circle whose hue comes from a name, and an initials badge. The image helpers clear the
 * view's pending Glide request whenever there is no url, so a recycled view never shows a stale
 * picture. String fallbacks must themselves be valid colours; Int fallbacks are used as given.
 */
package app.common.util

import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.bumptech.glide.Glide
import com.google.gson.Gson
import org.json.JSONObject

/**
 * View helpers: touch enabling, and for the dynamic cards dp sizes, image loading (Glide) and
 * colours the server sends as strings ("#RRGGBB"), each with the caller's fallback colour when the
 * server's is missing or not a colour.
 */
object ViewUtils {

    /** Enables or disables [view] and every view inside it, so a disabled screen takes no taps. */
    @JvmStatic
    fun setTouchEnabled(view: View, enabled: Boolean) {
        // Recurses depth-first, so nested groups at any depth are switched too; each parent is set
        // before its children.
        view.isEnabled = enabled
        if (view is ViewGroup)
            for (i in 0 until view.childCount)
                setTouchEnabled(view.getChildAt(i), enabled)
    }

    // dynamic feed

    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * The Float version multiplies by the system display density and truncates toward zero: 40 dp
     * at density 2.75 gives 110 px, and 0.5 dp at 1.5 gives 0.
     */
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    fun dpToPixels(dp: Float): Int = dpToPx(dp)

    /** Parses [color]; falls back to [default] when it is null, empty or not a colour. */
    fun parseColor(color: String?, default: String): Int =
        try {
            // Null or empty picks the fallback without trying the server's value. E.g. "#ff0000"
            // parses, while "ff0000" without the hash throws and is replaced by the fallback.
            Color.parseColor(if (color.isNullOrEmpty()) default else color)
        } catch (e: IllegalArgumentException) {
            // The fallback is parsed outside the try, so an invalid fallback string throws
            // IllegalArgumentException to the caller.
            Color.parseColor(default)
        }

    /**
     * Shows the placeholder (a drawable res, or a Drawable; a String is the person's name, as [loadImageWithName]), then the image at url once Glide has it
     * (a view given another url meanwhile shows that one); with no url only the placeholder, or nothing.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImage(imageView: ImageView?, url: String?, placeholder: Any? = null) {
        // Dispatches by placeholder type: Drawable and String go to their own loaders, which only
        // come back here with an Int or null placeholder.
        if (placeholder is Drawable) return loadImageWithPlaceholder(imageView, url, placeholder)
        if (placeholder is String) return loadImageWithName(imageView, url, placeholder)
        // Anything left must be a drawable resource id or null; any other type throws
        // ClassCastException here.
        placeholder as Int?
        imageView ?: return
        if (url.isNullOrEmpty()) {
            // Clearing cancels the view's pending Glide request, so an earlier url cannot load
            // over the placeholder later.
            Glide.with(imageView).clear(imageView)
            if (placeholder != null) imageView.setImageResource(placeholder) else imageView.setImageDrawable(null)
            return
        }
        // The placeholder doubles as the error image, so a failed load keeps showing it.
        val request = Glide.with(imageView).load(url)
        (if (placeholder != null) request.placeholder(placeholder).error(placeholder) else request).into(imageView)
    }

    /**
     * Extension form for Kotlin callers with a resource placeholder; on the JVM it is named
     * loadImageInto.
     */
    @JvmName("loadImageInto")
    fun ImageView?.loadImage(url: String?, placeholder: Int?) = loadImage(this, url, placeholder)

    /** As [loadImage]; the placeholder is a drawable res or a Drawable. */
    fun loadImageWithPlaceholder(imageView: ImageView?, url: String?, placeholder: Any?) {
        // Only a Drawable stays here. An Int or null goes on to loadImage as a resource id, and
        // any other type throws ClassCastException on this cast.
        if (placeholder !is Drawable) return loadImage(imageView, url, placeholder as Int?)
        imageView ?: return
        if (url.isNullOrEmpty()) {
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(placeholder)
        } else Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    /** A person's picture; [name] is its description for accessibility. */
    fun loadImageWithName(imageView: ImageView?, url: String?, name: String?) {
        // The name only becomes the content description; the load itself has no placeholder.
        imageView?.contentDescription = name
        loadImage(imageView, url, null)
    }

    fun loadBackgroundImage(imageView: ImageView?, url: String?) = loadImage(imageView, url, null)

    /** Loads [url]; with none it shows [fallback]. */
    fun setIcon(imageView: ImageView, url: String?, fallback: Drawable?) {
        // With no url the fallback replaces the image, and a null fallback leaves the view empty.
        if (url.isNullOrEmpty()) {
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(fallback)
        } else loadImage(imageView, url, null)
    }

    fun setTextColor(textView: TextView, color: String?, default: String) =
        textView.setTextColor(parseColor(color, default))

    @JvmName("setTextColorOf")
    fun TextView.setTextColor(color: String?, default: String) = setTextColor(this, color, default)

    /**
     * This and the text-colour aliases after it behave exactly as setTextColor with a string
     * fallback.
     */
    fun setTextWithColor(textView: TextView, color: String?, default: String) = setTextColor(textView, color, default)

    fun setTextColorOrDefault(textView: TextView, color: String?, default: String) = setTextColor(textView, color, default)

    fun applyTextColor(textView: TextView, color: String?, default: String) = setTextColor(textView, color, default)

    fun applyColor(textView: TextView, color: String?, default: String) = setTextColor(textView, color, default)

    fun setBackgroundColor(view: View, color: String?, default: String) =
        view.setBackgroundColor(parseColor(color, default))

    /**
     * SRC_IN paints the colour wherever the image is opaque, keeping its shape and transparency.
     */
    fun setTint(imageView: ImageView, color: String?, default: String) =
        imageView.setColorFilter(parseColor(color, default), PorterDuff.Mode.SRC_IN)

    fun applyTint(imageView: ImageView, color: String?, default: String) = setTint(imageView, color, default)

    fun setTint(drawable: Drawable?, color: Int) = setDrawableColor(drawable, color)

    /** Colours a shape background (its fill), or tints any other drawable. */
    fun setDrawableColor(drawable: Drawable?, color: Int) {
        // mutate() gives this drawable its own state, so other views using the same resource keep
        // their colour. A null drawable is ignored.
        when (drawable) {
            is GradientDrawable -> drawable.mutate().let { (it as GradientDrawable).setColor(color) }
            is ShapeDrawable -> drawable.paint.color = color
            null -> Unit
            else -> drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    @JvmName("setColorOf")
    fun Drawable?.setDrawableColor(color: Int) = setDrawableColor(this, color)

    fun setDrawableTint(drawable: Drawable?, color: Int) = setDrawableColor(drawable, color)

    /** Colours [drawable] and makes it [view]'s background. */
    fun setDrawableColor(drawable: Drawable?, view: View, color: String?, default: String) {
        // Recolours the drawable first, then installs it. A null drawable colours nothing and
        // clears the view's background.
        setDrawableColor(drawable, parseColor(color, default))
        view.background = drawable
    }

    /**
     * Aliases of the drawable-and-view form above.
     */
    fun setStatusCircle(drawable: Drawable?, view: View, color: String?, default: String) =
        setDrawableColor(drawable, view, color, default)

    fun setBackgroundTintOrDefault(drawable: Drawable?, view: View, color: String?, default: String) =
        setDrawableColor(drawable, view, color, default)

    fun setTriangleColor(drawable: Drawable?, view: View, color: String?, default: String) =
        setDrawableColor(drawable, view, color, default)

    /**
     * Unlike its namesake above, this tints an image view instead of a background drawable.
     */
    fun setTriangleColor(imageView: ImageView, color: String?, default: String) = setTint(imageView, color, default)

    // feed cards (carousel adapters)

    /** An icon: the image at url, or nothing. */
    fun loadIcon(imageView: ImageView?, url: String?) = loadImage(imageView, url, null)

    fun loadIconImage(imageView: ImageView?, url: String?, placeholder: Int?) = loadImage(imageView, url, placeholder)

    /** Colours [drawable] and makes it [view]'s background (as [setDrawableColor]). */
    fun setBackgroundColor(drawable: Drawable?, view: View, color: String?, default: String) =
        setDrawableColor(drawable, view, color, default)

    fun setDrawableBackground(drawable: Drawable?, view: View, color: String?, default: String) =
        setDrawableColor(drawable, view, color, default)

    fun setBgColor(view: View, color: String?, default: String) = setBackgroundColor(view, color, default)

    fun tintBackground(drawable: Drawable?, color: Int) = setDrawableColor(drawable, color)

    fun getColorCompat(context: android.content.Context, resId: Int): Int =
        androidx.core.content.ContextCompat.getColor(context, resId)

    /** Sets [color] when it parses, else the colour int [default]. */
    fun setTextColorOrDefault(textView: TextView, color: String?, default: Int) =
        textView.setTextColor(parseColorOr(color, default))

    fun setBackgroundColorOrDefault(view: View, color: String?, default: Int) =
        view.setBackgroundColor(parseColorOr(color, default))

    /**
     * Unlike parseColor, the fallback is an int used as is, so this never throws; e.g. "#zz" gives
     * default.
     */
    private fun parseColorOr(color: String?, default: Int): Int =
        try {
            if (color.isNullOrEmpty()) default else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            default
        }

    // course store

    fun setTextColors(textView: TextView, color: String?, default: String) = setTextColor(textView, color, default)

    fun tintDrawable(drawable: Drawable?, color: Int) = setDrawableColor(drawable, color)

    /** An icon: the image at url, showing [placeholder] (a drawable res or a Drawable) until then or without one. */
    fun loadIcon(imageView: ImageView?, url: String?, placeholder: Any?) = loadImage(imageView, url, placeholder)

    fun loadIconWithFallback(imageView: ImageView?, url: String?, fallback: Drawable?) = loadImage(imageView, url, fallback)

    /** The image at url, or [fallback] when there is none. */
    fun setImage(imageView: ImageView?, url: String?, fallback: Drawable?) = loadImage(imageView, url, fallback)

    /** A person's picture, with their placeholder until it loads or when there is none. */
    fun loadAvatar(imageView: ImageView?, url: String?, name: String?) {
        imageView?.contentDescription = name
        loadImage(imageView, url, getPlaceholder(name))
    }

    /** A plain round placeholder whose colour follows [name], so that different names look different. */
    fun getPlaceholder(name: String?): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        // The name's hash, masked to be non-negative, picks the hue modulo 360 at fixed saturation
        // and value, so equal names always get the same colour; e.g. a hash of 725 gives hue 5. A
        // null name is hashed like an empty one, so all unnamed people share one hue.
        setColor(Color.HSVToColor(floatArrayOf(((name ?: "").hashCode() and 0x7fffffff) % 360f, 0.45f, 0.8f)))
        // A 40 dp square intrinsic size, which the view uses when it wraps its content.
        setSize(dpToPx(40), dpToPx(40))
    }

    /** A deep link a web page hands over as JSON. */
    fun jsonObjectToDeeplinkModel(json: JSONObject): DeeplinkModel =
        Gson().fromJson(json.toString(), DeeplinkModel::class.java)

    // tutor batches
    /** A round [color] badge with the first letters of [name]'s first two words, in white (a person without a picture). */
    @JvmStatic
    fun getInitialsDrawable(name: String?, color: String): Drawable {
        // Splits on runs of whitespace and drops empty pieces, so "  red  fox cub " gives "RF". A
        // null or blank name gives no initials, and only the circle is drawn.
        val initials = name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.substring(0, 1).uppercase() }
        return object : Drawable() {
            /**
             * An unparseable colour falls back to the same blue that setInitialsImage passes.
             */
            private val fill = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply { this.color = parseColor(color, "#1e88f5") }
            private val text = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
                this.color = Color.WHITE
                textAlign = android.graphics.Paint.Align.CENTER
            }

            override fun draw(canvas: android.graphics.Canvas) {
                val r = bounds
                // The radius is half the smaller side and the text size is 40% of it: bounds of
                // 100 by 80 give radius 40 and text size 32.
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), minOf(r.width(), r.height()) / 2f, fill)
                text.textSize = minOf(r.width(), r.height()) * 0.4f
                // Ascent is negative, so subtracting half of descent plus ascent moves the
                // baseline down and centres the glyphs vertically.
                canvas.drawText(initials, r.exactCenterX(), r.exactCenterY() - (text.descent() + text.ascent()) / 2, text)
            }

            /**
             * Alpha fades both the circle and the letters; a colour filter reaches only the
             * circle, so the initials stay white.
             */
            override fun setAlpha(alpha: Int) { fill.alpha = alpha; text.alpha = alpha }
            override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) { fill.colorFilter = colorFilter }
            /**
             * Translucent because everything outside the circle is transparent.
             */
            @Suppress("OVERRIDE_DEPRECATION")
            override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
        }
    }

    /** A person without a picture: their initials on a round badge. */
    @JvmStatic
    fun setInitialsImage(imageView: ImageView, name: String?) = imageView.setImageDrawable(getInitialsDrawable(name, "#1e88f5"))

    // course overview
    fun setImage(imageView: ImageView?, url: String?, placeholderRes: Int) = loadImage(imageView, url, placeholderRes)

    /** As [loadImage]; the placeholder is a Drawable. */
    fun loadImage(imageView: ImageView?, url: String?, placeHolderImage: Drawable?) = loadImageWithPlaceholder(imageView, url, placeHolderImage)

    fun loadImageWithPlaceholderRes(imageView: ImageView?, url: String?, placeholderRes: Int) = loadImage(imageView, url, placeholderRes)

    /** A round placeholder for a person without a picture, its colour following [name]. */
    fun getNamePlaceholder(name: String?): Drawable = android.graphics.drawable.GradientDrawable().apply {
        shape = android.graphics.drawable.GradientDrawable.OVAL
        // Same hue-from-hash rule as getPlaceholder, so both give a name the same colour.
        setColor(Color.HSVToColor(floatArrayOf(((name ?: "").hashCode() and 0x7fffffff) % 360f, 0.45f, 0.8f)))
        setSize(dpToPx(40), dpToPx(40))
    }

    /** The text colour and the background tint of a coupon's action. */
    fun applyColors(textView: TextView, textColor: String?, tint: String?) {
        // Black is the fallback for both colours. The tint recolours the text view's current
        // background through setDrawableColor, and a missing background is left alone.
        setTextColor(textView, textColor, "#000000")
        setDrawableColor(textView.background, parseColor(tint, "#000000"))
    }

    /**
     * Returns its argument unchanged.
     */
    fun toSourceType(value: Int): Int = value

    /**
     * Int-fallback overloads; the fallback is never parsed, so these never throw.
     */
    fun setTextColor(textView: TextView, color: String?, default: Int) = setTextColorOrDefault(textView, color, default)

    fun setBackgroundColor(view: View, color: String?, default: Int) = setBackgroundColorOrDefault(view, color, default)

    fun getColor(context: android.content.Context, resId: Int): Int = getColorCompat(context, resId)

    /**
     * On a null text view nothing happens and the result is null.
     */
    @JvmName("setTextColorOrDefaultOf")
    fun TextView?.setTextColorOrDefault(color: String?, default: String) = this?.let { setTextColor(it, color, default) }
    // chat and notifications

    fun applyTextColors(textView: TextView, color: String?, default: String) = setTextColor(textView, color, default)

    /** A user's picture (as [loadImageWithName]). */
    fun loadUserImage(imageView: ImageView?, url: String?, name: String?) = loadImageWithName(imageView, url, name)

    fun setImageWithPlaceholder(imageView: ImageView?, url: String?, placeholder: Int) = loadImage(imageView, url, placeholder)

    // leaderboard
    /** [getPlaceholder] in the caller's [color] ("#RRGGBB"), for a person with no picture. */
    fun createNameDrawable(name: String?, color: String): Drawable =
        (getPlaceholder(name) as GradientDrawable).apply { setColor(parseColor(color, color)) }
}
