/*
 * Every getter first goes through valueOf or valueAt, which turn a missing key, JSON null or an
 * out-of-range index into Kotlin null. Private coercers then read the raw value: numbers also from
 * numeric strings, objects and arrays also from embedded JSON text, and instants from epoch
 * seconds or ISO text. The public overloads differ only in what null becomes, and the many
 * differently named functions delegate to a handful of core readers, so a change of behaviour
 * belongs in those. The object holds no state, and instance, sharedInstance and getInstance all
 * return it.
 */
package app.json

import java.time.Instant
import java.time.ZoneId
import com.google.gson.JsonElement
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZonedDateTime
import java.util.Date

/**
 * Reads org.json values for the models. A missing key, or one holding JSON null, gives the
 * default the caller passes, or null where the getter has no default. Objects and arrays without
 * a default come back empty, so list models can always be built from them.
 *
 * Dates are sent either as epoch seconds or as ISO-8601 text.
 */
object JsonParser {

    /**
     * Renamed on the JVM, where its getter would otherwise clash with getInstance() below.
     */
    @get:JvmName("parserInstance")
    val instance: JsonParser
        get() = this

    val sharedInstance: JsonParser
        get() = this

    fun getInstance(): JsonParser = this

    // Raw value, with JSON null treated as missing.
    private fun valueOf(json: JSONObject, key: String): Any? {
        // Without the isNull check, opt would return JSONObject.NULL and getString would give the
        // text "null".
        if (!json.has(key) || json.isNull(key)) return null
        return json.opt(key)
    }

    private fun valueAt(array: JSONArray, index: Int): Any? {
        // An index outside 0 until length, such as -1 or length(), gives null instead of throwing.
        if (index < 0 || index >= array.length() || array.isNull(index)) return null
        return array.opt(index)
    }

    // ---- Parsing text ----

    fun parse(text: String): JSONObject = JSONObject(text)

    /**
     * These parse aliases throw JSONException on text that is not an object; safeParse is the
     * variant that does not.
     */
    fun parseObject(text: String): JSONObject = JSONObject(text)

    fun parseJson(text: String): JSONObject = JSONObject(text)

    fun parseJsonObject(text: String): JSONObject = JSONObject(text)

    fun toJsonObject(text: String): JSONObject = JSONObject(text)

    fun parseItem(text: String): JSONObject = JSONObject(text)

    /**
     * Like [parse], but text that is not a JSON object gives an empty object instead of throwing.
     */
    fun safeParse(text: String?): JSONObject {
        if (text == null) return JSONObject()
        return try {
            // Only JSONException is caught; null text also gives an empty object.
            JSONObject(text)
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    /**
     * Throws JSONException unless the text is an array.
     */
    fun parseArray(text: String): JSONArray = JSONArray(text)

    fun parseJsonArray(text: String): JSONArray = JSONArray(text)

    fun toJsonArray(text: String): JSONArray = JSONArray(text)

    /**
     * Parses into Gson's tree, for request bodies built with Gson.
     */
    fun parseString(text: String): JsonElement = com.google.gson.JsonParser.parseString(text)

    /**
     * The JSON text as the value it stands for (an object, an array, a string ...), to be put into
     * JSON as that value, not as a string of its text.
     */
    fun quote(value: String): Any = org.json.JSONTokener(value).nextValue()

    // ---- Writing ----

    fun putField(json: JSONObject, key: String, value: Any?): JSONObject = json.put(key, value ?: JSONObject.NULL)

    /**
     * Stores JSON null for a null value, so the key stays present, unlike JsonBuilder.put, where
     * JSONObject.put removes it.
     */
    fun addField(json: JSONObject, key: String, value: Any?): JSONObject = putField(json, key, value)

    // ---- Strings ----

    fun getString(json: JSONObject, key: String): String? = valueOf(json, key)?.toString()

    /**
     * The default replaces only a missing or null value; an empty string stays empty, and
     * non-strings come back as their text, so 5 gives "5".
     */
    fun getString(json: JSONObject, key: String, defaultValue: String): String = getString(json, key) ?: defaultValue

    fun getString(array: JSONArray, index: Int): String? = valueAt(array, index)?.toString()

    fun getStringOrNull(json: JSONObject, key: String): String? = getString(json, key)

    fun getNullableString(json: JSONObject, key: String): String? = getString(json, key)

    fun getOptString(json: JSONObject, key: String): String? = getString(json, key)

    fun getStringField(json: JSONObject, key: String): String? = getString(json, key)

    fun readString(json: JSONObject, key: String): String? = getString(json, key)

    /**
     * Gives null for a missing key, unlike JSONObject.optString, which gives an empty string.
     */
    fun optString(json: JSONObject, key: String): String? = getString(json, key)

    fun optString(json: JSONObject, key: String, defaultValue: String): String = getString(json, key, defaultValue)

    fun getStringOr(json: JSONObject, key: String, defaultValue: String): String = getString(json, key, defaultValue)

    fun getStringOrDefault(json: JSONObject, key: String, defaultValue: String): String = getString(json, key, defaultValue)

    fun getStringAt(array: JSONArray, index: Int): String? = getString(array, index)

    fun optStringAt(array: JSONArray, index: Int): String? = getString(array, index)

    // ---- Numbers ----

    private fun numberOf(value: Any?): Number? = when (value) {
        is Number -> value
        is String -> value.trim().toBigDecimalOrNull()
        else -> null
    }

    /**
     * Numeric strings are trimmed and parsed, then the fraction is dropped: " 3.9 " gives 3 and
     * -3.9 gives -3; a boolean or text that is not a number gives null.
     */
    fun getIntOrNull(json: JSONObject, key: String): Int? = numberOf(valueOf(json, key))?.toInt()

    fun getNullableInt(json: JSONObject, key: String): Int? = getIntOrNull(json, key)

    /**
     * Gives null when missing, unlike JSONObject.optInt, which gives 0.
     */
    fun optInt(json: JSONObject, key: String): Int? = getIntOrNull(json, key)

    fun getInt(json: JSONObject, key: String, defaultValue: Int): Int = getIntOrNull(json, key) ?: defaultValue

    fun getIntOr(json: JSONObject, key: String, defaultValue: Int): Int = getInt(json, key, defaultValue)

    fun getIntOrDefault(json: JSONObject, key: String, defaultValue: Int): Int = getInt(json, key, defaultValue)

    fun optInt(json: JSONObject, key: String, defaultValue: Int): Int = getInt(json, key, defaultValue)

    /**
     * The same coercion as getIntOrNull, truncated to Long.
     */
    fun getNullableLong(json: JSONObject, key: String): Long? = numberOf(valueOf(json, key))?.toLong()

    fun getLong(json: JSONObject, key: String, defaultValue: Long): Long = getNullableLong(json, key) ?: defaultValue

    fun optLong(json: JSONObject, key: String, defaultValue: Long): Long = getLong(json, key, defaultValue)

    /**
     * Numeric strings count too, so "1e3" gives 1000.0.
     */
    fun getDouble(json: JSONObject, key: String): Double? = numberOf(valueOf(json, key))?.toDouble()

    fun getDouble(json: JSONObject, key: String, defaultValue: Double): Double = getDouble(json, key) ?: defaultValue

    fun getDoubleOrNull(json: JSONObject, key: String): Double? = getDouble(json, key)

    fun optDouble(json: JSONObject, key: String): Double? = getDouble(json, key)

    // ---- Booleans ----

    fun getBoolean(json: JSONObject, key: String, defaultValue: Boolean): Boolean = when (val value = valueOf(json, key)) {
        is Boolean -> value
        is String -> value.toBooleanStrictOrNull() ?: defaultValue
        is Number -> value.toInt() != 0
        else -> defaultValue
    }

    /**
     * getBoolean takes only the exact strings "true" and "false", so "TRUE", "yes" and even "1"
     * give the default; numbers are true unless their whole part is zero, so 0.5 is false.
     */
    fun getBooleanOr(json: JSONObject, key: String, defaultValue: Boolean): Boolean = getBoolean(json, key, defaultValue)

    fun getBooleanOrDefault(json: JSONObject, key: String, defaultValue: Boolean): Boolean = getBoolean(json, key, defaultValue)

    fun optBoolean(json: JSONObject, key: String, defaultValue: Boolean): Boolean = getBoolean(json, key, defaultValue)

    // ---- Objects ----

    private fun objectOf(value: Any?): JSONObject? = when (value) {
        is JSONObject -> value
        is String -> try { JSONObject(value) } catch (e: JSONException) { null }
        else -> null
    }

    /**
     * Accepts a nested object or a string holding object text; anything else, including an array,
     * gives null.
     */
    fun getJsonObject(json: JSONObject, key: String): JSONObject? = objectOf(valueOf(json, key))

    /**
     * The default is returned as it is and is not stored in json.
     */
    fun getJsonObject(json: JSONObject, key: String, defaultValue: JSONObject): JSONObject = getJsonObject(json, key) ?: defaultValue

    /**
     * The index variant, with the same bounds and coercion.
     */
    fun getJsonObject(array: JSONArray, index: Int): JSONObject? = objectOf(valueAt(array, index))

    fun getJSONObject(array: JSONArray, index: Int): JSONObject? = getJsonObject(array, index)

    fun getJSONObject(json: JSONObject, key: String, defaultValue: JSONObject): JSONObject = getJsonObject(json, key, defaultValue)

    fun getJsonObjectAt(array: JSONArray, index: Int): JSONObject? = getJsonObject(array, index)

    fun getObject(json: JSONObject, key: String): JSONObject? = getJsonObject(json, key)

    fun getObject(array: JSONArray, index: Int): JSONObject? = getJsonObject(array, index)

    fun getObject(json: JSONObject, key: String, defaultValue: JSONObject): JSONObject = getJsonObject(json, key, defaultValue)

    fun getObjectAt(array: JSONArray, index: Int): JSONObject? = getJsonObject(array, index)

    fun getObjectOrNull(json: JSONObject, key: String): JSONObject? = getJsonObject(json, key)

    fun getNullableObject(json: JSONObject, key: String): JSONObject? = getJsonObject(json, key)

    fun getOptJsonObject(json: JSONObject, key: String): JSONObject? = getJsonObject(json, key)

    fun getJsonObjectOrNull(json: JSONObject, key: String): JSONObject? = getJsonObject(json, key)

    fun optJsonObject(json: JSONObject, key: String): JSONObject? = getJsonObject(json, key)

    fun optJSONObject(json: JSONObject, key: String): JSONObject? = getJsonObject(json, key)

    fun optJsonObject(json: JSONObject, key: String, defaultValue: JSONObject): JSONObject = getJsonObject(json, key, defaultValue)

    fun getObjectOrDefault(json: JSONObject, key: String, defaultValue: JSONObject): JSONObject = getJsonObject(json, key, defaultValue)

    fun getJsonObjectOr(json: JSONObject, key: String, defaultValue: JSONObject): JSONObject = getJsonObject(json, key, defaultValue)

    fun getJsonObjectOrDefault(json: JSONObject, key: String, defaultValue: JSONObject): JSONObject = getJsonObject(json, key, defaultValue)

    // ---- Arrays (empty when missing) ----

    fun getJsonArray(json: JSONObject, key: String): JSONArray = when (val value = valueOf(json, key)) {
        is JSONArray -> value
        is String -> try { JSONArray(value) } catch (e: JSONException) { JSONArray() }
        else -> JSONArray()
    }

    /**
     * Never null: array text inside a string is parsed, and a fallback empty array is new and not
     * stored in json, so adding to it leaves json unchanged.
     */
    fun getJSONArray(json: JSONObject, key: String): JSONArray = getJsonArray(json, key)

    fun getArray(json: JSONObject, key: String): JSONArray = getJsonArray(json, key)

    fun optJsonArray(json: JSONObject, key: String): JSONArray = getJsonArray(json, key)

    // ---- Dates ----

    private fun instantOf(value: Any?): Instant? {
        // Numbers, numeric strings included, are tried first, so "1.5" means 1500 ms after the
        // epoch.
        val number = numberOf(value)
        if (number != null) {
            // Epoch seconds, possibly with a fraction.
            return Instant.ofEpochMilli((number.toDouble() * 1000).toLong())
        }
        // Booleans, objects and blank text give null.
        val text = (value as? String)?.trim() ?: return null
        if (text.isEmpty()) return null
        return try {
            // Tried from most to least specific: zoned text, then offset text, then a local
            // date-time in the device's zone, then a bare date at the device's midnight.
            ZonedDateTime.parse(text).toInstant()
        } catch (e: Exception) {
            try {
                OffsetDateTime.parse(text).toInstant()
            } catch (e: Exception) {
                try {
                    LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant()
                } catch (e: Exception) {
                    try {
                        LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant()
                    } catch (e: Exception) {
                        // Text matching none of the four forms gives null, which the public
                        // getters turn into their default.
                        null
                    }
                }
            }
        }
    }

    /**
     * The date at [key]; a missing or unreadable value gives the epoch start.
     */
    fun getDate(json: JSONObject, key: String): Date = instantOf(valueOf(json, key))?.let { Date(it.toEpochMilli()) } ?: Date(0)

    /**
     * Converted to the device's current default zone, so the same input can show a different local
     * time on another device.
     */
    private fun getDateTimeOrNull(json: JSONObject, key: String): ZonedDateTime? =
        instantOf(valueOf(json, key))?.let { ZonedDateTime.ofInstant(it, ZoneId.systemDefault()) }

    /**
     * The date-time at [key] in the device's zone; a missing or unreadable value gives the epoch
     * start.
     */
    fun getDateTime(json: JSONObject, key: String): ZonedDateTime =
        getDateTimeOrNull(json, key) ?: ZonedDateTime.ofInstant(Instant.EPOCH, ZoneId.systemDefault())

    /**
     * The default replaces only a missing or unreadable value.
     */
    fun getDateTime(json: JSONObject, key: String, defaultValue: ZonedDateTime): ZonedDateTime = getDateTimeOrNull(json, key) ?: defaultValue

    fun getDateTimeOr(json: JSONObject, key: String, defaultValue: ZonedDateTime): ZonedDateTime = getDateTime(json, key, defaultValue)

    fun getDateTimeOrDefault(json: JSONObject, key: String, defaultValue: ZonedDateTime): ZonedDateTime = getDateTime(json, key, defaultValue)
}
