package app.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView

/**
 * Shows a person's (or a room's, or a company's) picture, or their initials on a coloured circle
 * when there is no picture. The initials stay in place while the picture loads.
 */
class AvatarLoader {

    fun load(view: View?, url: String?, name: String?) {
        if (view == null) return
        val initials = initialsBitmap(name, view)
        if (view is ImageView) view.setImageBitmap(initials) else view.background = BitmapDrawable(view.resources, initials)
        if (!url.isNullOrEmpty()) ImageLoader.load(view, url)
        else ImageLoader.load(view, null as String?)
    }

    fun loadAvatar(view: View?, url: String?, name: String?) = load(view, url, name)

    fun loadImage(view: View?, url: String?, name: String?) = load(view, url, name)

    private fun initialsBitmap(name: String?, view: View): Bitmap {
        val density = view.resources.displayMetrics.density
        val size = maxOf(view.width, view.height, (48 * density).toInt(), 1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val background = Paint(Paint.ANTI_ALIAS_FLAG)
        background.color = colorFor(name)
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, background)
        val text = initialsOf(name)
        if (text.isNotEmpty()) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            paint.textSize = size * 0.4f
            paint.textAlign = Paint.Align.CENTER
            val y = size / 2f - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(text, size / 2f, y, paint)
        }
        return bitmap
    }

    companion object {
        private val COLORS = intArrayOf(
            Color.parseColor("#1E88E5"), Color.parseColor("#43A047"), Color.parseColor("#E53935"),
            Color.parseColor("#8E24AA"), Color.parseColor("#FB8C00"), Color.parseColor("#00897B"),
            Color.parseColor("#3949AB"), Color.parseColor("#6D4C41")
        )

        /** First letters of the first and last words, e.g. "Ada M. Lovelace" gives "AL". */
        fun initialsOf(name: String?): String {
            val words = name?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() } ?: return ""
            if (words.isEmpty()) return ""
            val first = words.first().first().uppercaseChar()
            return if (words.size == 1) first.toString() else "$first${words.last().first().uppercaseChar()}"
        }

        /** The same name always gets the same colour. */
        fun colorFor(name: String?): Int = COLORS[Math.floorMod((name ?: "").hashCode(), COLORS.size)]
    }
}
