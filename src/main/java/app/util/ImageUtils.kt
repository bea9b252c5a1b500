package app.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Bitmaps drawn from drawable resources in one colour, colour arithmetic, dp conversion, and the
 * keyboard.
 */
object ImageUtils {

    val instance: ImageUtils get() = this

    val colors: Colors get() = Colors

    /**
     * The drawable drawn at its own size with every opaque pixel in the colour. A resource that
     * cannot be read gives a 1x1 transparent bitmap.
     */
    fun tintedBitmap(context: Context?, resId: Int, color: Int): Bitmap {
        val drawable = drawableTinted(context, resId, color) ?: return emptyBitmap()
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    private fun drawableTinted(context: Context?, resId: Int, color: Int): Drawable? {
        if (context == null) return null
        val drawable = try {
            ContextCompat.getDrawable(context, resId)
        } catch (e: Resources.NotFoundException) {
            null
        } ?: return null
        val tinted = drawable.mutate()
        tinted.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        return tinted
    }

    fun tintedDrawable(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun getTintedBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun loadTintedBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun tinted(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun loadBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun createBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun createIconBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun tint(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)

    /**
     * A copy of the bitmap with every opaque pixel in the colour.
     */
    fun tint(context: Context?, bitmap: Bitmap, color: Int): Bitmap {
        val tinted = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = android.graphics.Paint()
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        Canvas(tinted).drawBitmap(bitmap, 0f, 0f, paint)
        return tinted
    }
    fun tintBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun tintBitmap(context: Context?, bitmap: Bitmap, color: Int) = tint(context, bitmap, color)
    fun renderIcon(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun createTintedBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun loadIcon(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun getIconBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun getBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun iconBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun createPlaceholder(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun loadTintedIcon(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun placeholder(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun loadTinted(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun loadPlaceholder(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun createPlaceholderBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun tintedIcon(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)
    fun createMarkerBitmap(context: Context?, resId: Int, color: Int) = tintedBitmap(context, resId, color)

    /** The resource decoded as it is, untinted. */
    fun decodeBitmap(resources: Resources, resId: Int): Bitmap {
        val decoded = BitmapFactory.decodeResource(resources, resId)
        if (decoded != null) return decoded
        val drawable = try {
            resources.getDrawable(resId, null)
        } catch (e: Resources.NotFoundException) {
            null
        } ?: return emptyBitmap()
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    fun loadBitmap(resources: Resources, resId: Int) = decodeBitmap(resources, resId)

    /** Width and height of the image behind the URI, read from its header; (0, 0) if unreadable. */
    fun getImageSize(contentResolver: ContentResolver, uri: Uri?): Pair<Int, Int> {
        if (uri == null) return Pair(0, 0)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        try {
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            return Pair(0, 0)
        }
        return Pair(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }

    fun imageSize(contentResolver: ContentResolver, uri: Uri?) = getImageSize(contentResolver, uri)

    /** The image decoded at the smallest power-of-two step that still covers the view. */
    fun decodeSizedBitmap(contentResolver: ContentResolver, uri: Uri?, target: View?): Bitmap? {
        if (uri == null) return null
        val (width, height) = getImageSize(contentResolver, uri)
        val targetWidth = maxOf(target?.width ?: 0, 1)
        val targetHeight = maxOf(target?.height ?: 0, 1)
        var sample = 1
        while (width / (sample * 2) >= targetWidth && height / (sample * 2) >= targetHeight) sample *= 2
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        return try {
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            null
        }
    }

    fun withAlpha(color: Int, alpha: Float): Int = Colors.withAlpha(color, alpha)
    fun adjustAlpha(color: Int, alpha: Float): Int = Colors.withAlpha(color, alpha)
    fun applyAlpha(color: Int, alpha: Float): Int = Colors.withAlpha(color, alpha)
    fun colorWithAlpha(color: Int, alpha: Float): Int = Colors.withAlpha(color, alpha)

    fun tintList(color: Int): ColorStateList = ColorStateList.valueOf(color)

    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    fun dp(dp: Int): Int = dpToPx(dp)
    fun dpToPixels(dp: Int): Int = dpToPx(dp)

    fun hideKeyboard(context: Context?, view: View?) {
        val target = view ?: (context as? Activity)?.currentFocus ?: return
        val manager = target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(target.windowToken, 0)
    }

    fun showKeyboard(context: Context?, view: View?) {
        if (view == null) return
        view.requestFocus()
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Keeps the bar above the navigation bar and the keyboard: the root's window insets become
     * the bar's bottom padding.
     */
    fun applyInsets(root: View?, bottomBar: View?) {
        if (root == null || bottomBar == null) return
        val start = bottomBar.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val bottom = maxOf(
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            )
            bottomBar.setPadding(bottomBar.paddingLeft, bottomBar.paddingTop, bottomBar.paddingRight, start + bottom)
            insets
        }
        ViewCompat.requestApplyInsets(root)
    }

    fun pinToBottom(root: View?, bottomBar: View?) = applyInsets(root, bottomBar)
    fun alignBottomBar(root: View?, bottomBar: View?) = applyInsets(root, bottomBar)

    private fun emptyBitmap(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    object Colors {

        /** The colour with its alpha replaced by the fraction (0 transparent, 1 opaque). */
        fun withAlpha(color: Int, alpha: Float): Int =
            Color.argb((alpha * 255).toInt().coerceIn(0, 255), Color.red(color), Color.green(color), Color.blue(color))

        fun adjustAlpha(color: Int, alpha: Float): Int = withAlpha(color, alpha)

        fun fade(color: Int, alpha: Float): Int = withAlpha(color, alpha)

        /** A colour int as it is, or a "#RRGGBB" string parsed; anything else is black. */
        fun resolve(value: Any?): Int =
            when (value) {
                is Int -> value
                is String -> try {
                    Color.parseColor(value)
                } catch (e: IllegalArgumentException) {
                    Color.BLACK
                }
                else -> Color.BLACK
            }

        fun hideKeyboard(context: Context?, view: View?) = ImageUtils.hideKeyboard(context, view)
    }
}
