/*
 * Sorts keyed models ascending by position; 2 versus 5 gives -3.
 */
package app.model

abstract class OrderedJson(json: String) : JsonModel(json), Keyed {

    override fun compareTo(other: Keyed): Int {
        return position - other.position
    }
}
