/*
 * Parses one dependency rule: an optional id, the id of the field it depends on, and the list of
 * string values taken from the "value" array. Both getters hand out the stored references.
 */
package app.model

import app.json.JsonParser
import org.json.JSONException
import org.json.JSONObject

class FieldDependency(json: JSONObject) : JsonModel(json.toString()) {


    private val id: String?
    @get:JvmName("dependentOnFieldIdValue") val dependentOnFieldId: String?
    @get:JvmName("valuesValue") val values: ArrayList<String>

    fun getDependentOnFieldId():String?
    {
        return this.dependentOnFieldId
    }

    fun getValues() : List<String>
    {
        return this.values
    }

    init {
        this.id = JsonParser.instance.getOptString(json, "id")
        this.dependentOnFieldId = JsonParser.instance.getOptString(json, "dependent_on_field_id")

        val valueArray = JsonParser.instance.getJsonArray(json, "value")
        this.values = ArrayList()
        // Each element is read as a string in order. Any JSONException is rethrown unchecked, so
        // one bad entry makes the whole constructor fail instead of being skipped.
        for (i in 0..(valueArray.length()-1))
        {
            try {
                val text = valueArray.getString(i)
                this.values.add(text)
            }
            catch (ex: JSONException)
            {
                throw RuntimeException(ex)
            }
        }


    }
}
