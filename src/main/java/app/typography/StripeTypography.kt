package app.typography

/**
 * Only the per-style font families have defaults (null); every weight, size and the multiplier
 * must be supplied.
 */
data class StripeTypography(
    val fontWeightNormal: Int,
    val fontWeightMedium: Int,
    val fontWeightBold: Int,
    val fontSizeMultiplier: Float,
    val xxSmallFontSize: b1.v_2,
    val xSmallFontSize: b1.v_2,
    val smallFontSize: b1.v_2,
    val mediumFontSize: b1.v_2,
    val largeFontSize: b1.v_2,
    val xLargeFontSize: b1.v_2,
    val fontFamily: Int?,
    val body1FontFamily: T0.l_2? = null,
    val body2FontFamily: T0.l_2? = null,
    val h4FontFamily: T0.l_2? = null,
    val h5FontFamily: T0.l_2? = null,
    val h6FontFamily: T0.l_2? = null,
    val subtitle1FontFamily: T0.l_2? = null,
    val captionFontFamily: T0.l_2? = null
)
