/*
 * Holds one immutable set of typography settings: three integer font weights, a float size
 * multiplier, six Compose TextUnit sizes from xx-small to x-large, and an optional integer font
 * family. It adds seven optional FontFamily overrides for named text styles, which default to
 * null. As a data class, it gets equals, hashCode and copy, so variants can be made with copy.
 */
package app.typography

data class StripeTypography(
    val fontWeightNormal: Int,
    val fontWeightMedium: Int,
    val fontWeightBold: Int,
    val fontSizeMultiplier: Float,
    val xxSmallFontSize: androidx.compose.ui.unit.TextUnit,
    val xSmallFontSize: androidx.compose.ui.unit.TextUnit,
    val smallFontSize: androidx.compose.ui.unit.TextUnit,
    val mediumFontSize: androidx.compose.ui.unit.TextUnit,
    val largeFontSize: androidx.compose.ui.unit.TextUnit,
    val xLargeFontSize: androidx.compose.ui.unit.TextUnit,
    val fontFamily: Int?,
    val body1FontFamily: androidx.compose.ui.text.font.FontFamily? = null,
    val body2FontFamily: androidx.compose.ui.text.font.FontFamily? = null,
    val h4FontFamily: androidx.compose.ui.text.font.FontFamily? = null,
    val h5FontFamily: androidx.compose.ui.text.font.FontFamily? = null,
    val h6FontFamily: androidx.compose.ui.text.font.FontFamily? = null,
    val subtitle1FontFamily: androidx.compose.ui.text.font.FontFamily? = null,
    val captionFontFamily: androidx.compose.ui.text.font.FontFamily? = null
)
