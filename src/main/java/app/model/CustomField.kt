/*
 * Reads field_name from a JSON object; fieldKey cuts off the length of "additional_fields."
 * without checking it is there, e.g. "additional_fields.size" gives "size", and both getters throw
 * when the name is null.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class CustomField : BaseItem {
    val fieldName: String?

    val fieldKey: String get() = this.fieldName!!.substring("additional_fields.".length)

    val isAdditionalField: Boolean get() = this.fieldName!!.startsWith("additional_fields.")

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        this.fieldName = JsonParser.getString(jsonObject, "field_name")
    }
}
