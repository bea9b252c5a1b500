package dates

import java.time.format.FormatStyle

/**
 * How long a written date is, from "3/5/24" (SHORT) to "Tuesday, March 5, 2024" (FULL), in the
 * device locale.
 */
enum class DateStyle(val formatStyle: FormatStyle) {
    SHORT(FormatStyle.SHORT),
    MEDIUM(FormatStyle.MEDIUM),
    LONG(FormatStyle.LONG),
    FULL(FormatStyle.FULL)
}
