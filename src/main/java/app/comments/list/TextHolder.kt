package app.comments.list

/**
 * A holder that stores a single text as a string.
 */
class TextHolder(
    /**
     * The string content.
     */
    private val item: String
)
