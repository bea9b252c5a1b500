/*
 * Wraps one feature JSON object and reads most fields once at construction, including an optional
 * nested Feature, a cover list and a sub-feature list. Display settings stay in the config object
 * and are read again from it on each property access.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Feature3(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {

    /**
     * A missing kind makes the !! throw at construction.
     */
    val kind = JsonParser.optInt(jsonObject, "kind")!!

    val featureSelection: Feature? = JsonParser.optJsonObject(jsonObject, "feature_selection")?.let { Feature(it) }

    val config = JsonParser.getJsonObject(jsonObject, "config", JSONObject())

    private val position = JsonParser.getInt(jsonObject, "position", 0)

    val title = JsonParser.getString(jsonObject, "title", "")

    var homeScreenCovers = JsonParser.getJsonArray(jsonObject, "home_screen_covers").let { CoverList(it) }
        private set

    val subFeatures = JsonParser.getJsonArray(jsonObject, "sub_features").let { FeatureList(it) }

    /**
     * Any exception while reading aspect_ratio_num is caught, so a bad value reads as null instead
     * of failing.
     */
    val aspectRatio: Double?
        get() = try {
            JsonParser.optDouble(config, "aspect_ratio_num")
        } catch (e: Exception) {
            null
        }

    val isTitleHidden: Boolean
        get() = JsonParser.getBoolean(config, "hide_title", false)

    val isEdgeToEdge: Boolean
        get() = JsonParser.getBoolean(config, "edge_to_edge", false)

}
