/*
 * Models one app feature, either parsed from JSON or assembled from values. The JSON constructor
 * fills every field, defaulting a missing icon or config to an empty object and a missing name to
 * the empty string. The value constructor first serializes its arguments through buildJson, so the
 * JsonModel base holds JSON text in the shape the parser reads. Features order by position, and
 * nested sub_features form a FeatureList of further features.
 */
package app.model

import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject

class Feature : JsonModel, Comparable<Feature> {

    private val featureType: String?
    val id: String?
    private val position: Int
    /**
     * name is the only field that can be reassigned after construction.
     */
    @get:JvmName("nameValue") @set:JvmName("nameValue") var name: String
    private val color: String?
    private val hidden: Boolean
    private val subFeatures: FeatureList
    private val cover: StringList2
    @get:JvmName("iconValue") val icon: ThemeOption
    @get:JvmName("configValue") val config: JsonConfig

    public constructor(json: JSONObject) : super(json.toString()) {
        this.id = JsonParser.getString(json, "id")
        this.position = JsonParser.getIntOrDefault(json, "position", 0)
        this.featureType = JsonParser.getString(json, "feature_type")
        this.name = JsonParser.getStringOrDefault(json, "name", "")
        this.color = JsonParser.getString(json, "color")
        this.hidden = JsonParser.getBooleanOrDefault(json, "hidden", false)
        this.subFeatures = FeatureList(JsonParser.getArray(json, "sub_features"))
        this.cover = StringList2(JsonParser.getArray(json, "cover"))
        // An absent icon or config is built from an empty JSONObject, so these fields are never
        // null.
        this.icon = ThemeOption(JsonParser.getObjectOrDefault(json, "icon", JSONObject()))
        this.config = JsonConfig(JsonParser.getObjectOrDefault(json, "config", JSONObject()))
    }

    public constructor(id: String, position: Int, type: String, name: String, subFeatures: FeatureList, color: String, icon: ThemeOption, hidden: Boolean, featureConfig: JsonConfig) : super(FeatureFactory.buildJson(id, position, type, name, color, hidden, icon, subFeatures).toString()) {
        this.id = id
        this.position = position
        this.featureType = type
        this.name = name
        this.subFeatures = subFeatures
        this.color = color
        this.icon = icon
        this.hidden = hidden
        this.config = featureConfig
        // A feature built from values carries no cover, so hasCover returns false for it.
        this.cover = StringList2(JSONArray())
    }

    public override fun compareTo(another: Feature): Int {
        // Ascending by position: a feature at 2 compared with one at 5 gives -3, so it sorts
        // first.
        return this.position - another.position
    }

    public fun getType(): String? {
        return this.featureType
    }

    public fun getCover(): StringList2 {
        return this.cover
    }

    public fun getConfig(): JsonConfig {
        return this.config
    }

    public fun getIcon(): ThemeOption {
        return this.icon
    }

    public fun getName(): String {
        return this.name
    }

    public fun getSubFeatures(): FeatureList {
        return this.subFeatures
    }

    public fun hasCover(): Boolean {
        return !this.cover.isEmpty()
    }

    /**
     * Plain string equality, so a feature with no feature_type matches no type.
     */
    public fun hasType(type: String): Boolean {
        return this.featureType == type
    }

    public fun isType(type: String): Boolean = hasType(type)

    @get:JvmName("typeValue")
    val type: String?
        get() = featureType

    /**
     * The feature's config, under the name the screens read their settings by.
     */
    val settings: JsonConfig
        get() = config

    public fun isHidden(): Boolean {
        return this.hidden
    }

    companion object FeatureFactory {

        // Serializes the values in the same shape the JSON constructor reads.
        private fun buildJson(id: String, position: Int, type: String, name: String, color: String, hidden: Boolean, icon: ThemeOption, subFeatures: FeatureList): JSONObject {
            try {
                val newObjectWithID = JsonBuilder()
                newObjectWithID.putString("id", id)
                newObjectWithID.putInt("position", position)
                newObjectWithID.putString("feature_type", type)
                newObjectWithID.putString("name", name)
                newObjectWithID.putString("color", color)
                newObjectWithID.putBoolean("hidden", hidden)
                // The icon and each sub-feature are copied in by parsing their string forms, which
                // requires those forms to be JSON objects.
                newObjectWithID.putObject("icon", JSONObject(icon.toString()))
                val subFeaturesArray = JsonArrayBuilder()
                val it = subFeatures.iterator()
                while (it.hasNext()) {
                    subFeaturesArray.add(JSONObject(it.next().toString()))
                }
                newObjectWithID.putArray("sub_features", subFeaturesArray.build())
                return newObjectWithID.build()
            } catch (exception: Exception) {
                // Any failure while building, including a parse error, is rethrown unchecked, so
                // the constructor need not declare it.
                throw RuntimeException(exception)
            }
        }

    }
}
