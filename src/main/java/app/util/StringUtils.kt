package app.util

import android.util.Patterns

/**
 * Null-safe checks on text.
 */
object StringUtils {

    /**
     * True for null or "".
     */
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    fun isNullOrEmpty(text: CharSequence?): Boolean = isEmpty(text)

    fun isPresent(text: CharSequence?): Boolean = !isEmpty(text)

    fun hasValue(text: CharSequence?): Boolean = !isEmpty(text)

    /**
     * True for null, "" or whitespace only.
     */
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()

    fun isNotBlank(text: CharSequence?): Boolean = !isBlank(text)

    /**
     * True when there is at least one non-whitespace character.
     */
    fun hasText(text: CharSequence?): Boolean = !isBlank(text)

    fun isValidEmail(text: CharSequence?): Boolean = !isBlank(text) && Patterns.EMAIL_ADDRESS.matcher(text!!).matches()
}
