package app.format

import java.text.NumberFormat
import java.util.Locale

/**
 * Numbers for display in the device locale, with grouping and at most two decimals:
 * 1234.5 reads "1,234.5" in English.
 */
object NumberFormatter {

    fun format(value: Number): String {
        val format = NumberFormat.getNumberInstance(Locale.getDefault())
        format.maximumFractionDigits = 2
        return format.format(value)
    }

    fun format(value: Int): String = format(value as Number)

    fun format(value: Double): String = format(value as Number)
}
