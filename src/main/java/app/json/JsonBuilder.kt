package app.json

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds a JSONObject with chained puts. A null value leaves the key out, as JSONObject.put does.
 * Starting from an existing object adds to that object.
 */
class JsonBuilder(private val json: JSONObject = JSONObject()) {

    fun put(key: String, value: Any?): JsonBuilder {
        json.put(key, value)
        return this
    }

    fun putString(key: String, value: String?): JsonBuilder = put(key, value)

    fun putInt(key: String, value: Int?): JsonBuilder = put(key, value)

    fun putLong(key: String, value: Long?): JsonBuilder = put(key, value)

    fun putDouble(key: String, value: Double?): JsonBuilder = put(key, value)

    fun putBoolean(key: String, value: Boolean?): JsonBuilder = put(key, value)

    fun putObject(key: String, value: JSONObject?): JsonBuilder = put(key, value)

    fun putJson(key: String, value: JSONObject?): JsonBuilder = put(key, value)

    fun putArray(key: String, value: JSONArray?): JsonBuilder = put(key, value)

    /**
     * A time as the server takes it, in seconds since the epoch.
     */
    fun putTime(key: String, value: Long?): JsonBuilder = put(key, value)

    fun putValue(key: String, value: Any?): JsonBuilder = put(key, value)

    fun add(key: String, value: Any?): JsonBuilder = put(key, value)

    fun addString(key: String, value: String?): JsonBuilder = put(key, value)

    fun set(key: String, value: Any?): JsonBuilder = put(key, value)

    fun setLong(key: String, value: Long?): JsonBuilder = put(key, value)

    fun build(): JSONObject = json

    fun toJson(): JSONObject = json

    override fun toString(): String = json.toString()
}
