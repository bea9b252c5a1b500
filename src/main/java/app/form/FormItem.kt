package app.form

import app.extensions.hasText
import app.json.JsonParser
import app.model.CategoryList3
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import org.json.JSONObject

/**
 * One form field. An item with a dependsOnKey takes part in validation only while the field with
 * that key holds one of acceptableValues.
 */
class FormItem(

    /**
     * The column name
     */
    val key: String,

    /**
     * Label column
     */
    val label: String,

    /**
     * Control type
     */
    val type: Int,

    private val required: Boolean,

    /**
     * Column layout
     */
    val span: Int,

    /**
     * List of options
     */
    val options: CategoryList3 = CategoryList3(),

    /**
     * Minimum value of a decimal
     */
    val min: Long,

    /**
     * Maximum decimal value
     */
    val max: Long,

    value: String,

    /**
     * Node collection
     */
    val subItems: FormItemList = FormItemList(),

    /**
     * Key of the column this one depends on
     */
    private val dependsOnKey: String? = null,

    /**
     * Accepted values for the associated key
     */
    private val acceptableValues: List<String> = emptyList(),

    /**
     * Structure Object of configuration data
     */
    private val config: JSONObject = JSONObject(),

    /**
     * Is the column disabled?
     */
    private val disabled: Boolean = false,

    /**
     * Custom validation
     */
    val validator: ((Any?) -> Any?)? = null,
) {

    /**
     * Mutable, so edits in the form change it in place. The list helpers read it directly.
     */
    var value = value

    /**
     * Codes compared against type. noneType and unknownType are negative, outside the 0–21 range
     * of real controls.
     */
    companion object FieldTypes {
        val noneType: Int
            get() = -1
        val textType: Int
            get() = 0
        val integerType: Int
            get() = 1
        val emailType: Int
            get() = 2
        val selectType: Int
            get() = 3
        val decimalType: Int
            get() = 4
        val dateType: Int
            get() = 5
        val timestampType: Int
            get() = 6
        val textAreaType: Int
            get() = 7
        val phoneType: Int
            get() = 8
        val passwordType: Int
            get() = 9
        val timeType: Int
            get() = 10
        val dateTimeType: Int
            get() = 11
        val currencyType: Int
            get() = 12
        val toggleType: Int
            get() = 13
        val radioType: Int
            get() = 14
        val hiddenType: Int
            get() = 15
        val multiSelectType: Int
            get() = 16
        val checkboxType: Int
            get() = 17
        val sliderType: Int
            get() = 18
        val urlType: Int
            get() = 19
        val ratingType: Int
            get() = 20
        val fileType: Int
            get() = 21
        val unknownType: Int
            get() = -2

        /*
         * The control for each data type of a profile field (ProfileField.displayType), as
         * FormAdapter draws each type code: 0 text, 1 single choice, 2 multiple choice, 3 date,
         * 4 number, 5 long text, 6 email, 7 checkbox (a switch), 8 file, 11 phone, 12 link (text),
         * 13 time, 14 date and time.
         */
        fun code0() = textType
        fun code1() = integerType
        fun code2() = emailType
        fun code3() = dateType
        fun code4() = decimalType
        fun code5() = ratingType
        fun code6() = multiSelectType
        fun code7() = toggleType
        fun code8() = sliderType
        fun code11() = hiddenType
        fun code12() = textType
        fun code13() = phoneType
        fun code14() = dateTimeType

        /** Controls of the default profile fields (ProfileField2.iconResId, the type of their form items). */
        fun aboutIcon() = code5()
        fun phoneIcon() = code11()
        fun emailIcon() = code6()
        fun defaultIcon() = code0()
    }

    /**
     * Only date
     */
    private val isDate: Boolean
        get() = type == FieldTypes.dateType

    /**
     * Only date time
     */
    private val isDateTime: Boolean
        get() = type == FieldTypes.dateTimeType

    /**
     * Need selection
     */
    private val isSelect: Boolean
        get() = type == FieldTypes.selectType

    /**
     * A blank value counts as valid here, so presence is checked separately by
     * isRequired/hasValue. The value is lowercased before matching, so capital letters are
     * accepted.
     */
    val isValidEmail
        get() =
            if (value.isBlank())
                true
            else
                Regex(
                "^(([^<>()\\[\\]\\\\.,;:\\s@\"]+(\\.[^<>()\\[\\]\\\\.,;:\\s@\"]+)*)|(\".+\"))" +
                        "@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]" +
                        "+\\.)+[a-zA-Z]{2,}))$"
            ).matches(value.lowercase())

    /**
     * A blank value counts as valid. Any exception while parsing or checking yields false instead
     * of propagating.
     */
    val isValidPhone: Boolean
        get() =
            if (value.isBlank())
                true
            else
                try {
                    val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
                    // With no default region, the parser only accepts numbers in international
                    // form, such as a leading +. Other input throws and ends up false.
                    val number: Phonenumber.PhoneNumber = phoneUtil.parse(value, "")
                    phoneUtil.isValidNumber(number)
                } catch (e: Exception) {
                    false
                }

    /**
     * Display only five minute intervals
     */
    val isFiveMinuteInterval
        get() =if(isDateTime) JsonParser.getBoolean(config, "five_minute_interval", false)
        else false

    /**
     * Only numbers
     */
    val isOnlyNumbers
        get() = if(isText) JsonParser.getBoolean(config, "only_numbers", false)
        else false

    /**
     * Text type
     */
    private val isText
        get() = type == FieldTypes.textType

    /**
     * Get the maximum char limit
     */
    val maxCharLimit
        get() =
            if (isText){
                // Long.MAX_VALUE is the "not configured" sentinel, so a stored limit of exactly
                // that value also reads as unset.
                val limit = JsonParser.getLong(config, "max_char_limit", Long.MAX_VALUE)
                if (limit==Long.MAX_VALUE) null
                else limit.toInt()
            }
            else null

    /**
     * The max date
     */
    val maxDate
        get() = if(isDate || isDateTime) JsonParser.getString(
            config, "max_date"
        ) else null

    /**
     * Get the minimum char limit
     */
    val minCharLimit
        get() =
            if (isText){
                val limit = JsonParser.getLong(config, "min_char_limit", Long.MAX_VALUE)
                if (limit==Long.MAX_VALUE) null
                else limit.toInt()
            }
            else null

    /**
     * Get the min date
     */
    val minDate
        get() = if(isDate || isDateTime) JsonParser.getString(
            config, "min_date"
        ) else null

    /**
     * Is the column nullable by default?
     */
    val isDefaultNull
        get() = if(isSelect) JsonParser.getBoolean(
            config, "default_null", false
        ) else false

    /**
     * With no dependency the item always matches. If the dependency's field is absent, it never
     * matches.
     */
    fun matchesDependency(formItems: FormItemList): Boolean {
        if (dependsOnKey == null) {
            return true
        }
        val dependsOnItem = formItems.findByKey(dependsOnKey) ?: return false

        // A comma-separated value is treated as a multi-selection, for example "a,b" gives [a, b].
        // Parts are not trimmed, so "a, b" gives " b".
        val selectedDependsOnValues =
            if (dependsOnItem.value.contains(',')) dependsOnItem.value.split(",")
            else listOf(dependsOnItem.value)

        @Suppress("UNNECESSARY_NOT_NULL_ASSERTION", "SENSELESS_COMPARISON")
        if(acceptableValues!=null){
            // An empty acceptable list means the dependency can never be met.
            if(acceptableValues.isEmpty()){
                return false
            }
        }
        for (acceptableValue in acceptableValues!!) {
            if (selectedDependsOnValues.contains(acceptableValue)) {
                return true
            }
        }
        return false
    }

    /**
     * Is the field disabled?
     */
    fun isDisabled() = disabled

    /**
     * Is the field required?
     */
    fun isRequired() = required

    /**
     * Does the field have a value
     */
    fun hasValue() = value.hasText()

    /**
     * Is checkbox type = 17
     */
    fun isCheckbox() = type == FieldTypes.checkboxType

    /**
     * Is file type = 21
     */
    fun isFile() = type == FieldTypes.fileType
}
