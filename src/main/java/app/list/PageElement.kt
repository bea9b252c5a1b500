/*
 * Immutable record of a payload with its source list and position. JvmName stops the property
 * getter clashing with getPayload().
 */
package app.list

class PageElement(private val source: ItemList, private val position: Int, @get:JvmName("payloadValue") val payload: Any?, private val tag: Any?) {

    fun getPayload(): Any? {
        return payload
    }

    fun getSource(): ItemList {
        return source
    }

    fun getPosition(): Int {
        return position
    }
}
