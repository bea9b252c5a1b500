package app.picker

/**
 * What a page's answer means for navigation: ends says the survey ends here, and target names the
 * question to jump to, or null for the next one.
 */
class PageRule(private val ends: Boolean, private val target: String?) {

    fun isBlocked(): Boolean = ends

    fun targetId(): String? = target
}
