/*
 * Parses one configurable job field from JSON in its init block, covering identity, position, a
 * numeric dataType, visibility flags, allowed transitions and states, option lists, input limits
 * and dependencies. The dataType drives formatValue, which turns a stored value into display text
 * using either additionalOptions or the options of additionalUserField. Form values are keyed as
 * "additional_fields.<id>", both for this field and for the field it depends on. hasState and
 * hasTransition match on id, not object identity.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject
import app.util.StringUtils

/**
 * The parent JsonModel receives a serialized string copy of the same JSON.
 */
class JobField2(json: JSONObject) : JsonModel(json.toString()) {
    private val fieldId: String
    private val fieldName: String
    val position: Int
    val dataType: Int
    private val mandatory: Boolean
    private val visibleToWorker: Boolean
    private val visibleToCustomer: Boolean
    private val transitions: JobTransitionList
    private val states: JobStateList
    val additionalOptions: CategoryList3
    private val config: InputLimits
    private val dependencies: DependencyList
    val additionalUserField: ProfileField?

    init {
        // "id" is required and the !! throws without it; the other scalars fall back: name "",
        // position and data_type 0, mandatory false, both visibility flags true.
        fieldId = JsonParser.instance.getString(json, "id")!!
        fieldName = JsonParser.instance.getStringOrDefault(json, "name", "")
        position = JsonParser.instance.getIntOrDefault(json, "position", 0)
        dataType = JsonParser.instance.getIntOrDefault(json, "data_type", 0)
        mandatory = JsonParser.instance.getBooleanOrDefault(json, "mandatory", false)
        visibleToWorker = JsonParser.instance.getBooleanOrDefault(json, "visible_to_worker", true)
        visibleToCustomer = JsonParser.instance.getBooleanOrDefault(json, "visible_to_customer", true)
        val array = JsonParser.instance.getArray(json, "job_transitions")
        transitions = JobTransitionList(array)
        val statesArray = JsonParser.instance.getArray(json, "job_states")
        states = JobStateList(statesArray)
        val optionsArray = JsonParser.instance.getArray(json, "additional_job_field_options")
        additionalOptions = CategoryList3(optionsArray)
        // A missing config becomes an empty object, so InputLimits is always built.
        val obj = JsonParser.instance.getObjectOrDefault(json, "config", JSONObject())
        config = InputLimits(obj)
        val dependenciesArray = JsonParser.instance.getArray(json, "dependencies")
        dependencies = DependencyList(dependenciesArray)
        // The object is looked up twice; the !! on the second lookup depends on the first having
        // been non-null.
        additionalUserField = if (JsonParser.instance.getObjectOrNull(json, "additional_user_field") == null) {
            null
        } else {
            ProfileField(JsonParser.instance.getObjectOrNull(json, "additional_user_field")!!)
        }
    }

    val dependencyOptions: List<String>
        get() = if (hasDependencies()) dependencies[0].values else ArrayList()

    val dependencyFieldKey: String?
        get() = if (hasDependencies()) {
            "additional_fields.${dependencies[0].dependentOnFieldId!!}"
        } else {
            null
        }

    val fieldKey: String
        get() = "additional_fields.$fieldId"

    fun getName(): String {
        return fieldName
    }

    fun getId(): String {
        return fieldId
    }

    fun hasDependencies(): Boolean {
        return !dependencies.isEmpty()
    }

    // Turns stored option ids into their display names for option-based field types.
    fun formatValue(value: String): String? {
        return when {
            // Types 0, 3, 4, 5, 7, 8, 9 and 10 pass the value through unchanged, as does any type
            // not listed here.
            isTypeZero() || isTypeThree() || isTypeFour() ||
                isTypeFive() || isTypeSeven() ||
                isTypeEight() || isTypeNine() || isTypeTen() -> value
            // Type 1 holds a single option id: the first option whose id matches supplies the
            // name, and no match yields "".
            isTypeOne() -> {
                for (option in additionalOptions) {
                    if (option.id == value) {
                        return option.name
                    }
                }
                ""
            }
            isTypeTwo() -> {
                var result = ""
                // Type 2 holds comma-separated ids; dropLastWhile removes trailing empty pieces.
                // Ids are not trimmed, so " b" does not match "b". With options a→Red and b→Blue,
                // "a,b," becomes "Red, Blue". Unmatched ids are skipped, and names follow the
                // order of the ids.
                value.split(",".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                    .let { optionIds ->
                        for (optionId in optionIds) {
                            additionalOptions
                                .filter { it.id == optionId }
                                .forEach {
                                    result += if (StringUtils.isEmpty(result)) {
                                        it.name
                                    } else {
                                        ", ${it.name}"
                                    }
                                }
                        }
                    }
                result
            }
            // Type 6 joins names the same way as type 2, but looks them up in
            // additionalUserField's options; when that field is absent the result is "".
            isTypeSix() -> {
                var result = ""
                if (additionalUserField != null) {
                    value.split(",".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                        .let { optionIds ->
                            for (optionId in optionIds) {
                                additionalUserField.options
                                    .filter { it.id == optionId }
                                    .forEach {
                                        result += if (StringUtils.isEmpty(result)) {
                                            it.name
                                        } else {
                                            ", ${it.name}"
                                        }
                                    }
                            }
                        }
                }
                result
            }
            else -> value
        }
    }

    fun hasState(state: JobState): Boolean {
        // States are compared by getId(), so a separately parsed copy of the same state still
        // matches.
        for (jobState in states) {
            if (jobState.getId() == state.getId()) {
                return true
            }
        }
        return false
    }

    val isMandatory: Boolean get() {
        return mandatory
    }

    fun isTypeTen(): Boolean {
        return dataType == 10
    }

    fun isTypeFive(): Boolean {
        return dataType == 5
    }

    fun hasTransition(jobTransition: JobTransition): Boolean {
        // Transitions are compared by id, just as hasState compares states.
        for (transition in transitions) {
            if (transition.id == jobTransition.id) {
                return true
            }
        }
        return false
    }

    fun isTypeZero(): Boolean {
        return dataType == 0
    }

    fun isTypeNine(): Boolean {
        return dataType == 9
    }

    fun isTypeSeven(): Boolean {
        return dataType == 7
    }

    fun isTypeTwo(): Boolean {
        return dataType == 2
    }

    fun isTypeFour(): Boolean {
        return dataType == 4
    }

    fun isTypeThree(): Boolean {
        return dataType == 3
    }

    fun isTypeOne(): Boolean {
        return dataType == 1
    }

    fun isTypeSix(): Boolean {
        return dataType == 6
    }

    fun isTypeEight(): Boolean {
        return dataType == 8
    }

    val isVisibleToCustomer: Boolean get() {
        return visibleToCustomer
    }

    val isVisibleToWorker: Boolean get() {
        return visibleToWorker
    }

    /**
     * Exposes the maximum from the config limits; getConfigLongAlt below exposes the minimum.
     */
    fun getConfigLong(): Long {
        return config.max
    }

    fun getConfigLongAlt(): Long {
        return config.min
    }
}
