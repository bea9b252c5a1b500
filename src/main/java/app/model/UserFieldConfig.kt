/*
 * Holds two optional field ids and resolves them against a Community at call time: the additional
 * id against all user fields, the default id against the default fields.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class UserFieldConfig(json: JSONObject) : JsonModel(json.toString()) {


    private val defaultUserFieldId: String?
        get() = field
    private val additionalUserFieldId: String?
        get() = field

    /**
     * Returns the first field whose id equals additionalUserFieldId, or null when no field
     * matches.
     */
    fun findAdditionalField(organisation: Community): ProfileField? {
        return organisation.collectAllUserFields().find { it.id == additionalUserFieldId }
    }

    /**
     * Same lookup as above, but only over the community's default fields, using
     * defaultUserFieldId.
     */
    fun findDefaultField(organisation: Community): ProfileField2? {
        return organisation.getDefaultFields().find { it.id == defaultUserFieldId }
    }
    init {
        this.defaultUserFieldId = JsonParser.instance.getOptString(json, "default_user_field_id")
        this.additionalUserFieldId = JsonParser.instance.getOptString(json, "additional_user_field_id")
    }
}
