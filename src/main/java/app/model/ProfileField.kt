/*
 * Wraps one configurable profile field parsed from JSON. Its numeric data type is turned into a
 * FormItem display code, and its dependency list decides whether the field applies given other
 * answers, which are addressed with the "additional_fields." key prefix.
 */
package app.model

import org.json.JSONObject
import app.json.JsonParser
import app.form.FormItem

class ProfileField(json: JSONObject) : BaseItem(json.toString()) {

    val id: String = JsonParser.getString(json, "id")!!
    val displayName: String = JsonParser.getString(json, "name")!!
    val dataType: Int = JsonParser.getInt(json, "data_type", 0)
    val position: Int = JsonParser.getInt(json, "position", 0)
    /**
     * Mandatory defaults to false, while user editable and, in init, visible default to true when
     * the JSON leaves them out.
     */
    private val mandatory: Boolean = JsonParser.getBoolean(json, "mandatory", false)
    private val userEditable: Boolean = JsonParser.getBoolean(json, "user_editable", true)
    val options: CategoryList3
    private val dependencies: ElementList
    val config: InputLimits
    private val visible: Boolean
    val registrationConfig: Visibility
    val ticketTypes: TicketTypeList

    /**
     * Only the first dependency counts: its value is split on semicolons, so "a;b" gives [a, b];
     * no dependencies or a null value give an empty list.
     */
    val dependencyValues: List<String?>
        get() = if (hasDependencies) {
            val value = dependencies[0].value
            if (value != null) value.split(";") else emptyList<String>()
        } else ArrayList()

    /**
     * Builds a fresh list on each read, keeping only options with availability, in their original
     * order.
     */
    val visibleOptions: CategoryList3
        get() {
            val choices = ArrayList<Category2>()
            for (choice in options) {
                if (choice.hasAvailability) choices.add(choice)
            }
            return CategoryList3(choices)
        }

    /**
     * Data types 9 and 10 reuse the codes of 1 and 2; any type outside 0 to 14 falls back to
     * code0.
     */
    val displayType: Int
        get() {
            if (isDataType0) return FormItem.code0()
            if (isDataType1) return FormItem.code1()
            if (isDataType2) return FormItem.code2()
            if (isDataType3) return FormItem.code3()
            if (isDataType4) return FormItem.code4()
            if (isDataType5) return FormItem.code5()
            if (isDataType6) return FormItem.code6()
            if (isDataType7) return FormItem.code7()
            if (isDataType8) return FormItem.code8()
            if (isDataType9) return FormItem.code1()
            if (isDataType10) return FormItem.code2()
            if (isDataType11) return FormItem.code11()
            if (isDataType12) return FormItem.code12()
            if (isDataType13) return FormItem.code13()
            return if (isDataType14) FormItem.code14() else FormItem.code0()
        }

    /**
     * Uses only the first dependency, naming the field it depends on in the same form that
     * getAdditionalFieldKey produces.
     */
    val dependencyKey: String?
        get() = if (hasDependencies) "additional_fields." + dependencies[0].dependentOnFieldId else null

    fun getAdditionalFieldKey(): String {
        return "additional_fields.$id"
    }

    /**
     * True when there are no dependencies. Otherwise the first dependency with a non-null field id
     * decides: the answer under that id in value must equal one of its semicolon-separated values,
     * so "x;y" accepts "y". A null dependency value accepts nothing; if no dependency has a field
     * id, the result is true.
     */
    fun isDependencySatisfied(value: JSONObject): Boolean {
        if (hasDependencies) {
            for (element in dependencies) {
                val key = element.dependentOnFieldId
                return if (key != null) (element.value?.split(";") ?: emptyList())
                    .contains(JsonParser.getString(value, key)) else continue
            }
        }
        return true
    }

    val hasDependencies: Boolean
        get() = !dependencies.isEmpty()

    val isDataType0: Boolean
        get() = dataType == 0

    val isDataType1: Boolean
        get() = dataType == 1

    val isDataType2: Boolean
        get() = dataType == 2

    val isDataType3: Boolean
        get() = dataType == 3

    val isDataType4: Boolean
        get() = dataType == 4

    val isDataType5: Boolean
        get() = dataType == 5

    val isDataType6: Boolean
        get() = dataType == 6

    val isDataType7: Boolean
        get() = dataType == 7

    val isDataType8: Boolean
        get() = dataType == 8

    val isDataType9: Boolean
        get() = dataType == 9

    val isDataType10: Boolean
        get() = dataType == 10

    val isDataType11: Boolean
        get() = dataType == 11

    val isDataType12: Boolean
        get() = dataType == 12

    val isDataType13: Boolean
        get() = dataType == 13

    val isDataType14: Boolean
        get() = dataType == 14

    val isMandatory: Boolean get() {
        return mandatory
    }

    val isUserEditable: Boolean get() {
        return userEditable
    }

    val isVisible: Boolean get() {
        return visible
    }

    /** The data type, which the profile list also uses as its view type. */
    fun type(): Int = dataType

    fun title(): String = displayName

    init {
        options = CategoryList3(JsonParser.getJSONArray(json, "additional_user_field_options"))
        dependencies = ElementList(JsonParser.getJSONArray(json, "dependencies"))
        // Missing objects are replaced by an empty JSONObject before config and registrationConfig
        // are built.
        config = InputLimits(JsonParser.getJSONObject(json, "config", JSONObject()))
        visible = JsonParser.getBoolean(json, "visible", true)
        registrationConfig = Visibility(JsonParser.getJSONObject(json, "registration_config", JSONObject()))
        ticketTypes = TicketTypeList(JsonParser.getJSONArray(json, "ticket_types"))
    }
}
