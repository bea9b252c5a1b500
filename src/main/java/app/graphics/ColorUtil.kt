package app.graphics

import android.graphics.Color
import androidx.core.graphics.ColorUtils

object ColorUtil {

    /**
     * Relative luminance of the colour, from 0 (black) to 1 (white).
     */
    @JvmStatic
    fun getLuminance(color: Int): Double = ColorUtils.calculateLuminance(color)

    /**
     * The colour of hue, saturation and value ([0..360), [0..1], [0..1]), fully opaque.
     */
    @JvmStatic
    fun hsvToColor(hsv: FloatArray): Int = Color.HSVToColor(hsv)
}
