package app.util

/**
 * Filtering and folding with [Predicate] and [Reducer] objects.
 */
object CollectionUtils {

    /**
     * The items that pass [predicate], in their order.
     */
    fun <T> filter(items: Iterable<T>, predicate: Predicate<T>): MutableList<T> = items.filterTo(ArrayList()) { predicate.apply(it) }

    fun <T> select(items: Iterable<T>, predicate: Predicate<T>): MutableList<T> = filter(items, predicate)

    /**
     * The first item that passes [predicate], or null.
     */
    fun <T> findFirst(items: Iterable<T>, predicate: Predicate<T>): T? = items.firstOrNull { predicate.apply(it) }

    /**
     * Each item mapped by [mapper], in their order.
     */
    fun <F, T> transform(items: Iterable<F>, mapper: app.collections.Mapper<F, T>): MutableList<T> = items.mapTo(ArrayList()) { mapper.map(it) }

    /**
     * Folds every item into [initial], first to last.
     */
    fun <I, A> reduce(items: Iterable<I>, reducer: Reducer<I, A>, initial: A): A {
        var accumulator = initial
        for (item in items) {
            accumulator = reducer.reduce(item, accumulator)
        }
        return accumulator
    }
}
