package app.matching

/**
 * Tells whether an entry already in a list stands for the same item as a newer copy, so the copy
 * can replace it.
 */
interface ItemComparator<T> {
    fun areItemsTheSame(oldItem: T, newItem: T): Boolean
}
