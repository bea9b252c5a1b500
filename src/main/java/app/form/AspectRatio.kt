package app.form

/**
 * The width-to-height proportion a cropped image must keep, e.g. 16 by 9.
 */
data class AspectRatio(val x: Float, val y: Float)
