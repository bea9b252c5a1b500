package app.form

import app.extensions.hasText
import app.json.JsonBuilder
import app.network.ApiClient
import app.util.CollectionUtils
import app.util.Predicate
import org.json.JSONObject

/**
 * A list of form items. Sub items are reached through flatten(), one level deep.
 */
class FormItemList : ArrayList<FormItem> {

    /**
     * Constructor
     */
    constructor() : super()

    /**
     * Constructor
     */
    constructor(c: Collection<FormItem>) : super(c)

    /**
     * Group by key prefix.
     * Keys without a prefix go to the "--default--" group.
     */
    private fun groupByPrefix(): HashMap<String, FormItemList> {
        val map: HashMap<String, FormItemList> = hashMapOf()
        // The default group always exists, even when every key has a prefix.
        map["--default--"] = FormItemList()
        for (item in this) {
            if (item.key.contains(".")) {
                // Only the first two dot segments are used. "a.b.c" goes to group "a" under key
                // "b", and "c" is dropped.
                val arr = item.key.split(Regex("\\.")).toTypedArray()
                val k = arr[0]
                if (!map.containsKey(k)) {
                    map[k] = FormItemList()
                }
                map[k]!!.add(item)
            }
            else map["--default--"]!!.add(item)
        }
        return map
    }

    /**
     * Get the value corresponding to the key
     */
    fun getValueByKey(key: String): String? {
        // Searches sub items too. The first match wins, and a parent comes before its own sub
        // items.
        for (item in flatten()) {
            if (item.key==key) return item.value
        }
        return null
    }

    /**
     * Replace the item that has the key
     */
    fun replaceByKey(fi: FormItem) {
        // Looks at top-level items only. It replaces the first match and does nothing when the key
        // is absent.
        var ind = -1
        for ((i, oldFi) in this.withIndex()) {
            if (oldFi.key == fi.key) {
                ind = i
                break
            }
        }
        if (ind != -1) this[ind] = fi
    }

    /**
     * Flatten the list
     *
     * @return FormItemList
     */
    fun flatten(): FormItemList {
        // Only one level: sub items of sub items are not included.
        val result = FormItemList()
        for (item in this) {
            result.add(item)
            result.addAll(item.subItems)
        }
        return result
    }

    /**
     * Find the element in the list by the key
     */
    fun findByKey(key: String): FormItem? {
        for (item in flatten())
            if (item.key == key) return item
        return null
    }

    /**
     * Convert to a JSON object
     */
    fun toJson(): JSONObject{
        val builder = JsonBuilder()
        for(item in this){
            // Top-level items only. A toggle is true only for "true", ignoring case; anything else
            // gives false.
            if(item.type == FormItem.FieldTypes.toggleType) builder.putBoolean(item.key, item.value.toBoolean())
            else builder.putString(item.key, item.value)
        }
        return builder.build()
    }

    /**
     * Add the values to the request, prefixed keys grouped into a JSON string
     */
    fun appendTo(builder: ApiClient.Builder) {
        // HashMap order is unspecified, so parameters are added in no fixed order.
        val it = flatten().groupByPrefix()
        for (k in it.keys) {
            if (k == "--default--") {
                for (item in it[k]!!) {
                    val value = item.value
                    // Blank or whitespace-only values are left out. Values inside a prefix
                    // group are sent unchanged.
                    builder.param(item.key, if (value.trim { it <= ' ' }.isEmpty()) null else value)
                }
            } else {
                val tmpBuilder = JsonBuilder()
                for (item in it[k]!!) {
                    val key = item.key
                    val arr = key.split(Regex("\\.")).toTypedArray()
                    // "address.city" is stored as "city" inside the "address" group.
                    tmpBuilder.putString(arr[1], item.value)
                }
                // The group is sent as a single JSON string parameter.
                builder.param(k, tmpBuilder.build().toString())
            }
        }
    }

    /**
     * Put the values into the builder, prefixed keys grouped into nested objects
     */
    fun groupByPrefixTo(jsonObjectBuilder: JsonBuilder): JSONObject
    {
        val it = flatten().groupByPrefix()
        for (k in it.keys)
        {
            if (k == "--default--")
            {
                for (item in it[k]!!){
                    val x = item.value
                    jsonObjectBuilder.putString(item.key, if (x.trim { it <= ' ' }.isEmpty()) null else x)
                }
            }
            else
            {
                val tmpBuilder = JsonBuilder()
                for (item in it[k]!!)
                {
                    val key = item.key
                    val arr = key.split(Regex("\\.")).toTypedArray()
                    tmpBuilder.putString(arr[1], item.value)
                }
                // Unlike appendTo, the group is nested as an object, not a string.
                jsonObjectBuilder.putJson(k, tmpBuilder.build())
            }
        }

        return jsonObjectBuilder.build()
    }

    /**
     * Find items with the length less
     */
    fun getTooShortItems(formItems: FormItemList): FormItemList {
        val items = FormItemList()
        // The full form is passed so that dependencies on fields outside this list can still be
        // resolved. Items whose dependency is unmet are skipped.
        for (item in CollectionUtils.filter(flatten(), object : Predicate<FormItem>() {
            override fun apply(input: FormItem): Boolean = input.matchesDependency(formItems)
        })) {
            val minCharLimit = item.minCharLimit
            // With min 3, both "ab" and "" count as too short.
            if (minCharLimit==null || item.value.length >= minCharLimit) continue
            items.add(item)
        }
        return items
    }

    /**
     * Find items that are out of range
     */
    fun getOutOfRangeItems(formItems: FormItemList): FormItemList {
        val items = FormItemList()
        for (item in CollectionUtils.filter(flatten(), object : Predicate<FormItem>() {
            override fun apply(input: FormItem): Boolean = input.matchesDependency(formItems)
        })) {
            if (item.type == FormItem.FieldTypes.decimalType && item.value.hasText()) {
                val parsedAmount = item.value.toDouble()
                // Int bounds mean no range is set
                if (item.min==Int.MIN_VALUE.toLong() || item.max==Int.MAX_VALUE.toLong()) continue
                // With min 0 and max 100, a value of 150 is reported.
                if (parsedAmount < item.min || parsedAmount > item.max) items.add(item)
            }
        }
        return items
    }

    /**
     * Find items with missing values
     */
    fun getMissingRequiredItems(formItems: FormItemList): FormItemList {
        val items = FormItemList()
        for (item in CollectionUtils.filter(flatten(), object : Predicate<FormItem>() {
            override fun apply(input: FormItem): Boolean = input.matchesDependency(formItems)
        })) {
            // Only items whose dependency matches reach this point.
            if (item.isRequired() && !item.hasValue())
                items.add(item)
        }
        return items
    }
}
