package app.defaults

import android.content.Context
import android.graphics.Bitmap
import app.util.ImageUtils
import org.json.JSONArray

object CommonUtils {

    /**
     * The array's values as strings; none for a missing array.
     */
    fun toStringList(array: JSONArray?): List<String> = array?.toStringList() ?: emptyList()

    fun withAlpha(color: Int, alpha: Float): Int = ImageUtils.withAlpha(color, alpha)

    fun tintedBitmap(context: Context?, resId: Int, color: Int): Bitmap = ImageUtils.tintedBitmap(context, resId, color)
}
