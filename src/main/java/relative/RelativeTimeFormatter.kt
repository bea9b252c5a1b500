/*
 * Picks a unit from the whole minutes elapsed and formats it with ICU's RelativeDateTimeFormatter
 * for the set locale; withLocale changes that locale in place and returns the same object for
 * chaining.
 */
package relative

import android.icu.text.RelativeDateTimeFormatter
import android.icu.util.ULocale
import java.util.Date
import java.util.Locale

/**
 * Formats a past moment relative to now ("5 minutes ago", "yesterday") in the given locale.
 */
class RelativeTimeFormatter {
    private var locale: Locale = Locale.getDefault()

    fun withLocale(locale: Locale): RelativeTimeFormatter {
        this.locale = locale
        return this
    }

    fun format(date: Date): String {
        val formatter = RelativeDateTimeFormatter.getInstance(ULocale.forLocale(locale))
        // Integer division rounds down: 90 minutes gives 1 hour, and 3000 minutes gives 2 days; a
        // future date gives negative minutes and so "now".
        val minutes = (System.currentTimeMillis() - date.time) / 60_000
        return when {
            minutes < 1 -> formatter.format(RelativeDateTimeFormatter.Direction.PLAIN, RelativeDateTimeFormatter.AbsoluteUnit.NOW)
            minutes < 60 -> formatter.format(minutes.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.MINUTES)
            minutes < 24 * 60 -> formatter.format((minutes / 60).toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.HOURS)
            else -> formatter.format((minutes / (24 * 60)).toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.DAYS)
        }
    }
}
