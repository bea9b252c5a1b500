/*
 * ArrayList base for the adapter's lists. It adds text filtering, slicing relative to an item, a
 * sort key read from the last element, and index lookup by equality or by a comparator. Subclasses
 * supply createEmpty, which filter uses so that its results keep the concrete list type.
 */
package app.base

import app.matching.ItemComparator
import app.model.DatedEntry
import app.model.DatedItem
import app.model.Filterable
import app.model.Job
import app.model.Keyed
import app.model.ListSlicer

abstract class FilterableList<T> : ArrayList<T> {
    constructor()
    constructor(collection: Collection<T>) : super(collection)

    // A list holding any item that cannot be filtered is returned unfiltered.
    fun filter(filter: String): FilterableList<T> {
        val filtered: FilterableList<T> = createEmpty()
        // The result is cleared again, so even a createEmpty that returns a filled list yields
        // only the matches.
        filtered.retainAll(arrayListOf())

        for (item in this) {
            if (item is Filterable) {
                if ((item as Filterable).matches(filter)) {
                    filtered.add(item)
                }
            } else {
                return this
            }
        }

        return filtered
    }

    // Items are compared as Comparable; a list of another item type fails here with a cast error.
    @Suppress("UNCHECKED_CAST")
    fun relatedItems(item: Any?): ArrayList<T> {
        return ListSlicer().sliceFrom(this as List<Comparable<Any?>>, item as Comparable<Any?>) as ArrayList<T>
    }

    /**
     * Reads only the last element, by its runtime type. For a DatedItem or DatedEntry it gives the
     * date's time divided by 1000, remainder dropped (1500 gives "1"). For a Job it gives the list
     * size (3 for three items), and for a Keyed its position. An empty list or any other type
     * gives null. An item that is both DatedItem and DatedEntry uses getDate.
     */
    val lastSortKey: String?
        get() {
            if (size > 0) {
                val itemz: Any? = get(size - 1)
                if (itemz is DatedItem) {
                    return ((itemz as DatedItem).getDate().time / 1000).toString()
                } else if (itemz is DatedEntry) {
                    return ((itemz as DatedEntry).date.time / 1000).toString()
                } else if (itemz is Job) {
                    return (lastIndex + 1L).toString()
                } else if (itemz is Keyed) {
                    return itemz.position.toString()
                }
            }

            return null
        }

    /**
     * Scans in order comparing with equals; the first match wins, and -1 means absent.
     */
    fun indexOfItem(item: T): Int {
        for (i in 0 until size) {
            if (item != get(i)) {
                continue
            }

            return i
        }

        return -1
    }

    /**
     * The matcher receives the existing entry first and the searched item second.
     */
    @Suppress("UNCHECKED_CAST")
    fun <E> indexOfMatching(item: E, matcher: ItemComparator<E>): Int {
        // Scans from the front, so with several matches the lowest index is returned.
        for (i in 0 until size) {
            val existing: Any? = get(i)

            if (!matcher.areItemsTheSame(existing as E, item)) {
                continue
            }

            return i
        }

        return -1
    }

    /**
     * CollectionAdapter builds its three lists through this, and filter builds its results through
     * it too.
     */
    abstract fun createEmpty(): FilterableList<T>
}
