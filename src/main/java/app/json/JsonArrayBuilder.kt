/*
 * Adds append to the wrapped array in call order; build returns that same instance, not a copy.
 */
package app.json

import org.json.JSONArray

/**
 * Builds a JSONArray with chained adds.
 */
class JsonArrayBuilder(private val array: JSONArray = JSONArray()) {

    fun add(value: Any?): JsonArrayBuilder {
        array.put(value)
        return this
    }

    fun build(): JSONArray = array

    override fun toString(): String = array.toString()
}
