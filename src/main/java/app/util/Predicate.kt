package app.util

/**
 * A test on one item, used by [CollectionUtils] to pick items.
 *
 * A subclass names its test as reads best: apply, evaluate, test, matches, isValid and
 * isIncomplete are one test, and whichever of them is asked reaches the one the subclass
 * overrides. A predicate on a wider type fits where a narrower one is asked for.
 */
abstract class Predicate<in T> {

    private var hops = 0

    open fun apply(input: T): Boolean = pass { evaluate(input) }

    open fun evaluate(input: T): Boolean = pass { test(input) }

    open fun test(input: T): Boolean = pass { matches(input) }

    open fun matches(input: T): Boolean = pass { isValid(input) }

    open fun isValid(input: T): Boolean = pass { isIncomplete(input) }

    open fun isIncomplete(input: T): Boolean = pass { apply(input) }

    /**
     * Hands the test on to the next name, until it has been round all of them: a predicate that
     * overrides none passes nothing.
     */
    private inline fun pass(next: () -> Boolean): Boolean {
        if (hops >= NAMES - 1) {
            return false
        }
        hops++
        try {
            return next()
        } finally {
            hops--
        }
    }

    private companion object {
        const val NAMES = 6
    }
}
