package app.model

/**
 * An item that a search text can filter.
 */
interface Filterable {

    fun matchesFilter(filter: String): Boolean

    fun matches(filter: String): Boolean {
        return matchesFilter(filter)
    }
}
