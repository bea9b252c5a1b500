package app.common

/**
 * Two whole numbers given together, first and second (e.g. a width and a height).
 */
data class Size(val width: Int, val height: Int)
