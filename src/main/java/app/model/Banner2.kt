/*
 * Reads a banner's cover list from the "cover" array of its JSON.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Banner2(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {

    val cover: StringList2 = StringList2(JsonParser.getJsonArray(jsonObject, "cover"))

}
