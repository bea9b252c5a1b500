/*
 * Reads one field filter from JSON: a field name, an operator, and a value that defaults to an
 * empty string.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class FieldFilter(json: JSONObject) : JsonModel(json.toString()) {
    @get:JvmName("fieldNameValue") val fieldName = JsonParser.getString(json, "field_name")
    private val operator = JsonParser.getString(json, "operator")
    @get:JvmName("valueValue") val value = JsonParser.getString(json, "value", "")

    // drops the "additional_fields." prefix
    fun getShortFieldName(): String = fieldName!!.substring(18)

    fun getFieldName() = fieldName

    fun getValue() = value

    /**
     * Asserts fieldName is non-null. getShortFieldName cuts this 18-character prefix without
     * checking, so it is only meaningful when this returns true.
     */
    fun isAdditionalField() = fieldName!!.startsWith("additional_fields.")
}
