/*
 * Models one field's progress. The JSON supplies the name, id, highlight flag and a required job
 * transition, while target and actual start null and are filled later through the setters.
 * getPercentage combines target and actual, and the text, formatted and color getters all build on
 * those two values. The value map starts empty and is filled by callers that write through
 * getValueMap.
 */
package app.model

import app.format.NumberFormatter
import app.graphics.ColorUtil
import app.json.JsonParser
import java.text.DecimalFormat
import kotlin.math.min
import org.json.JSONObject

class FieldProgress(json: JSONObject) : JsonModel(json.toString()) {
    private var target: Double?
    private var actual: Double?
    private val jobTransition: JobTransition
    private val highlighted: Boolean
    @get:JvmName("fieldNameValue") val fieldName: String
    @get:JvmName("fieldIdValue") val fieldId: String
    private val values: HashMap<JobField2, Map<String, Int>>

    // Property forms of the getters below, as most screens read them.
    @get:JvmName("actualTextValue") val actualText: String get() = getActualText()
    @get:JvmName("targetTextValue") val targetText: String get() = getTargetText()
    @get:JvmName("targetFormattedValue") val targetFormatted: String get() = getTargetFormatted()
    @get:JvmName("colorValue") val color: Int get() = getColor()
    @get:JvmName("valueMapValue") val valueMap: HashMap<JobField2, Map<String, Int>> get() = getValueMap()
    @get:JvmName("percentageValue") val percentage: Double? get() = getPercentage()

    fun getActualText() : String
    {
        return this.actual?.let { NumberFormatter.format(it) } ?: "N/A";
    }
    /**
     * Works the percentage into a 0–100 value, capped above at 100 but not below, and passes it as
     * the first of three components to hsvToColor, followed by 1 and 0.5. For example, 50% gives
     * 50, 150% gives 100, and a null percentage gives 0.
     */
    fun getColor() : Int
    {
        var list = ArrayList<Float>()
        var percentage = this.getPercentage() ?: 0.0
        var value  = min(1.0, (percentage/100.0))*100

        list.add(value.toFloat())
        list.add(1.0.toFloat())
        list.add(0.5.toFloat())
        var colorInt = ColorUtil.hsvToColor(list.toFloatArray())

        return colorInt
    }

    fun getValueMap(): HashMap<JobField2, Map<String, Int>>
    {
        return this.values
    }
    /**
     * Returns null unless both target and actual are set. A target of zero or below gives 0.0,
     * which avoids dividing by zero. Example: actual 30 and target 40 give 30 / 40 * 100 = 75.0.
     */
    fun getPercentage() : Double?
    {
        if (target != null && actual != null) {
            return if (this.target!! <= 0.0) {
                0.0
            } else
            {
                this.actual!! / this.target!! * 100
            }
        }
        return null
    }
    fun getFieldId(): String
    {
        return this.fieldId
    }

    fun getFieldName() : String
    {
        return this.fieldName
    }

    fun isHighlighted(): Boolean
    {
        return this.highlighted
    }

    fun setActual(actual: Double?)
    {
        this.actual = actual
    }

    fun setTarget(target: Double?)
    {
        this.target = target
    }

    fun getTargetText() : String
    {
       return this.target?.let { NumberFormatter.format(it) } ?: "N/A"
    }
    /**
     * The pattern keeps at most two decimals and drops trailing zeros, so 12.5 shows as "12.5" and
     * 7.0 as "7". A null target shows as "0", while getTargetText shows "N/A".
     */
    fun getTargetFormatted() : String
    {
        return this.target?.let { DecimalFormat("###.##").format(it) } ?: "0"
    }
    init {
        // "job_transition" is required: if the lookup returns null, the !! throws a
        // NullPointerException during construction.
        this.jobTransition = JobTransition(JsonParser.instance.getOptJsonObject(json, "job_transition")!!)
        this.highlighted = JsonParser.instance.getBoolean(json, "is_highlighted", false)
        this.fieldName = JsonParser.instance.getString(json, "field_name", "")
        this.fieldId = JsonParser.instance.getString(json, "field_id", "")
        this.values = HashMap()
        // Both start unset, so getPercentage returns null until setTarget and setActual are both
        // called.
        this.target = null
        this.actual = null
    }
}
