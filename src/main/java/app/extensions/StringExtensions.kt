package app.extensions

/**
 * True when the text holds something other than white space.
 */
fun CharSequence?.hasText(): Boolean = !isNullOrBlank()
