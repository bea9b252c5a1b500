package app.collections

/**
 * Turns one item into another, used by CollectionUtils.transform to map lists.
 */
abstract class Mapper<in F, out T> {
    abstract fun map(item: F): T
}
