package app.util

/**
 * Folds one item into the running value, used by [CollectionUtils.reduce].
 */
abstract class Reducer<I, A> {
    abstract fun reduce(input: I, accumulator: A?): A
}
