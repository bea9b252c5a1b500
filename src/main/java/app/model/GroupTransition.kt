/*
 * Parses a group transition from JSON. id, from_group_id and to_group_id are required through !!,
 * so a null from getNullableString makes construction throw; title comes from the title_template
 * key.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class GroupTransition (json: JSONObject): JsonModel(json.toString()) {
    private val fromGroupId: String
    private val toGroupId: String
    val id: String
    val title: String?
    private val descriptionTemplate: String?

    init {
        this.id = JsonParser.getNullableString(json, "id")!!
        this.title = JsonParser.getNullableString(json, "title_template")
        this.descriptionTemplate = JsonParser.getNullableString(json, "description_template")
        this.fromGroupId = JsonParser.getNullableString(json, "from_group_id")!!
        this.toGroupId = JsonParser.getNullableString(json, "to_group_id")!!
    }

    /**
     * Checks only the destination group id against the user's groups via hasGroupWithId.
     */
    fun isInToGroup(currentUser: User2): Boolean {
        return currentUser.hasGroupWithId(toGroupId)
    }
}
