/*
 * A rule that points at an organisation field by id and kind, and resolves that field's state,
 * label and display value against an Organisation. Kind 0 searches a copy of the default user
 * fields; any other kind searches all user fields.
 */
package app.model

import app.chat.ui.Localiser
import app.json.JsonParser
import org.json.JSONObject

/**
 * Class for field inter-dependency rules.
 */
@Suppress("unused")
class Rule(json: JSONObject) : JsonModel(json.toString()) {
    private val id: String
    val value: String

    // 0 refers to a default field, any other kind to a user field
    private val kind: Int

    init {
        id = JsonParser.instance.getString(json, "id")!!
        value = JsonParser.instance.getString(json, "val")!!
        kind = JsonParser.instance.getInt(json, "kind", 0)
    }

    /**
     * Returns 0, 1 or 2. A field that cannot be found falls back to 2, the same result as a field
     * that matches neither check.
     */
    fun stateFor(organisation: Organisation): Int {
        return when (kind) {
            0 -> organisation.copyDefaultUserFields().firstOrNull { it.id == id }?.let {
                when {
                    it.isMandatory -> 0
                    it.isPhone -> 1
                    else -> 2
                }
            } ?: 2
            else -> organisation.allUserFields.firstOrNull { it.id == id }?.let {
                when {
                    it.isDataType12 -> 0
                    it.isDataType11 -> 1
                    else -> 2
                }
            } ?: 2
        }
    }

    /**
     * Gives an empty string when the field is missing or its label is null.
     */
    fun labelFor(organisation: Organisation, localiser: Localiser): String {
        return when (kind) {
            0 -> organisation.copyDefaultUserFields().find { it.id == id }?.getLabel(localiser)
            else -> organisation.allUserFields.find { it.id == id }?.displayName
        } ?: ""
    }

    fun formatValue(organisation: Organisation): String {
        return when (kind) {
            0 -> value
            else -> organisation.allUserFields.find { it.id == id }?.let {
                when {
                    it.isDataType1 || it.isDataType9 -> it.options.findNameById(value)
                    // Splits the value on commas, maps each code to its option name and drops
                    // blank names. For example, "a,b" where only "a" matches an option gives just
                    // the name for "a".
                    it.isDataType2 || it.isDataType10 -> value.split(",")
                        .map { code -> it.options.findNameById(code) }
                        .filterNot { opt -> opt.isBlank() }
                        .joinToString(", ")
                    else -> value
                }
            } ?: ""
        }
    }
}
