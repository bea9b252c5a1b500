/*
 * Reads an identity string, connect groups and filters from one JSON object; a null identity makes
 * construction throw.
 */
package app.model

import org.json.JSONObject
import app.json.JsonParser

class ConnectionIdentity(json: JSONObject) : BaseItem(json.toString()) {
    val identity: String = JsonParser.getString(json, "identity")!!
    val connectGroups: SectionList5 = SectionList5(JsonParser.getJSONArray(json, "connect_groups"))
    val filters: UserFieldConfigList = UserFieldConfigList(JsonParser.getJSONArray(json, "filters"))
}
