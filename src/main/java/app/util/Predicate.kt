package app.util

/**
 * A test on one item, used by [CollectionUtils] to pick items.
 */
abstract class Predicate<T> {
    abstract fun apply(input: T): Boolean
}
