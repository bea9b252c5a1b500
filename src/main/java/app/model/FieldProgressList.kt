/*
 * Holds FieldProgress entries parsed from a JSON array and uses the same delegation pattern as the
 * other list types. buildProgress treats the entries as templates: it makes a fresh copy of each,
 * fills in that period's targets, actual values and per-job-field breakdowns, and collects the
 * copies in a new list. findByFieldId looks up entries by field id.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject

class FieldProgressList : ArrayList<FieldProgress> {

    /**
     * Empty list; buildProgress uses it to collect its results.
     */
    constructor()
    {}
    constructor(item: JSONArray) : super()
    {
        for (i in 0..(item.length()-1)) {
            val jo = JsonParser.instance.getObject(item, i)!!
            this.add(FieldProgress(jo))
        }
    }

    fun containsProgress(progress: FieldProgress): Boolean {
        return super.contains(progress);
    }

    fun findByFieldId(fieldId: String): FieldProgress? {
        // Returns only the first entry with that field id; later duplicates are never reached.
        return this.firstOrNull  { it.getFieldId() == fieldId }
    }

    override fun contains(element: FieldProgress): Boolean {
        return this.containsProgress(element)
    }
    fun count(): Int {
        return super.size;
    }
    fun indexOfProgress(ticket: FieldProgress): Int {
        return super.indexOf(ticket);
    }
    override fun indexOf(element: FieldProgress): Int {
        return this.indexOfProgress(element)
    }
    fun lastIndexOfProgress(ticket: FieldProgress): Int {
        return super.lastIndexOf(ticket);
    }
    override fun lastIndexOf(element: FieldProgress): Int {
        return this.lastIndexOfProgress(element)
    }
    fun  removeProgress(ticket: FieldProgress): Boolean {
        return super.remove(ticket);
    }
    override fun remove(element: FieldProgress): Boolean {
        return this.removeProgress(element)
    }

    override val size : Int
        get() {
            return this.count()
        }

    /**
     * Leaves this list untouched. Each item is rebuilt from its string form, so every copy starts
     * with a null target and actual and an empty value map before this period's data is applied.
     */
    fun buildProgress(periodData: PeriodData?, jobConfiguration: JobBoard): FieldProgressList
    {
        val parser = JsonParser.instance
        val list = FieldProgressList()
        // A null periodData falls back to empty objects. Every copy then gets a null target and
        // actual, and so a null percentage, and no breakdowns.
        val targets = parser.getJsonObject(periodData?.getJson() ?: JSONObject(), "targets", JSONObject())
        val acheivements = parser.getJsonObject(periodData?.getJson() ?: JSONObject(), "acheivements", JSONObject())
        val breakdowns = parser.getJsonObject(periodData?.getJson() ?: JSONObject(), "breakdown", JSONObject())

        for (item in this)
        {
            val fp = FieldProgress(parser.parseObject(item.toString()))
            // Targets and achievements are keyed by field id; a missing id leaves that side null.
            fp.setTarget(parser.getDoubleOrNull(targets, fp.getFieldId()))
            fp.setActual(parser.getDoubleOrNull(acheivements, fp.getFieldId()))

            // Expected shape: breakdown → field id → job field id → { key: int }. For example,
            // {"f1": {"j1": {"a": 3}}} stores {"a": 3} under the job field whose id is "j1" on
            // field f1.
            val breakdownsJson = parser.getJsonObject(breakdowns, fp.getFieldId(), JSONObject())
            val keys = breakdownsJson.keys()

            for (key in keys)
            {
                val jobList = jobConfiguration.getAdditionalJobFields()
                val jobField = jobList.findById(key)

                val keyValueJson = parser.getJsonObject(breakdownsJson, key, JSONObject())
                val keyValuePairs = HashMap<String, Int>()
                for (key2 in keyValueJson.keys())
                {
                    // Values that are missing or not read as ints fall back to 0.
                    keyValuePairs[key2] = parser.getInt(keyValueJson, key2, 0)
                }
                // Breakdown keys that match no additional job field are parsed and then dropped.
                if (jobField != null)
                {
                    fp.getValueMap()[jobField] = keyValuePairs
                }
            }



            list.add(fp)
        }
        return list
    }
}
