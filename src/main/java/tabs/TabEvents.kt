package tabs

/**
 * Asks the main screen to show the page at a position (posted by a tab tap).
 */
class PageSelectEvent(private val position: Int) {
    fun position(): Int = position
}

/**
 * The tabs' badges or names changed: the main screen redraws its tab bar.
 */
class AdapterRefreshEvent

/**
 * The features behind the tabs changed: the main screen redraws its tab bar.
 */
class AdapterUpdateEvent

/**
 * Asks the main screen to ask the user for a store rating.
 */
class RatingRequestEvent
