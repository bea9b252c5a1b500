/*
 * Holds a nullable form value and whether it is complete.
 */
package forms

data class FormFieldEntry(val value: String?,
                            val isComplete: Boolean = false)
