package app.base

import java.util.regex.Pattern

object TextPatterns {

    /**
     * A "#" followed by letters, digits or underscores, e.g. "#launch_day".
     */
    @JvmField
    val HASHTAG_PATTERN: Pattern = Pattern.compile("#[\\p{L}\\p{N}_]+")

    /**
     * A web address, as Android's link detection finds them.
     */
    @JvmField
    val URL: Pattern = android.util.Patterns.WEB_URL
}
