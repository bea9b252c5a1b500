package app.model

/**
 * An item that has a position among its siblings; lists sort such items by ascending position.
 */
interface Keyed : Comparable<Keyed> {

    val position: Int

    fun comparePosition(other: Keyed): Int {
        return position - other.position
    }
}
