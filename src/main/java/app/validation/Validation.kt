package app.validation

/**
 * True when the text holds at least one non-whitespace character.
 */
fun isValid(text: CharSequence?): Boolean = !text.isNullOrBlank()
