/*
 * Holds a single StripeTypography value, created once with the object, and hands that same
 * instance to every caller of getTypography.
 */
package app.typography

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The typography used when the screen sets none of its own.
 */
object ThemeDefaults {

    /**
     * Weights are Compose FontWeight values taken as plain ints (400, 500, 700), and sizes run
     * from 9 sp up to 20 sp.
     */
    private val typography = StripeTypography(
        fontWeightNormal = FontWeight.Normal.weight,
        fontWeightMedium = FontWeight.Medium.weight,
        fontWeightBold = FontWeight.Bold.weight,
        fontSizeMultiplier = 1.0f,
        xxSmallFontSize = 9.sp,
        xSmallFontSize = 12.sp,
        smallFontSize = 13.sp,
        mediumFontSize = 14.sp,
        largeFontSize = 16.sp,
        xLargeFontSize = 20.sp,
        fontFamily = null
    )

    fun getTypography(): StripeTypography = typography
}
