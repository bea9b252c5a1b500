package app.model

/**
 * Something a list can be sorted by, posted when the user picks a sort order; implementations
 * name the order and the form fields it applies to.
 */
interface SortEvent {

    fun getTitle(): String

    val sortBy: String
        get() = getTitle()

    val formItems: List<Any>
        get() = emptyList()
}
