/*
 * Holds a list of Feature objects parsed from a JSON array or copied from another collection, and
 * walks the tree that sub-features form. The JSON and collection constructors sort the list with
 * Feature's natural ordering, but the empty constructor does not. flatten expands the tree
 * depth-first and is the basis of findById, while findByType looks only two levels deep.
 * leafFeatures keeps top-level entries that have no children and a known type, and limitedWithMore
 * caps that result for display.
 */
package app.model

import app.chat.ui.Localiser
import app.json.JsonBuilder
import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject
import app.util.CollectionUtils
import app.util.Predicate
import java.util.Collections

class FeatureList : ArrayList<Feature> {
    constructor() : super()

    constructor(collection: MutableCollection<Feature>) : super(collection) {
        Collections.sort(this)
    }

    /**
     * Each array entry must be an object: the !! throws a NullPointerException if getObjectAt
     * returns null.
     */
    constructor(features: JSONArray) : super() {
        val size = features.length()
        for (i in 0 until size) {
            val objectAt = JsonParser.instance.getObjectAt(features, i)
            this.add(Feature(objectAt!!))
        }
        Collections.sort(this)
    }

    /**
     * Pre-order: a parent is appended before its children, so A with children B and C, followed by
     * D, flattens to A, B, C, D.
     */
    private fun addRecursive(list: FeatureList, feature: Feature) {
        list.add(feature)
        for (subFeature in feature.getSubFeatures()) {
            addRecursive(list, subFeature)
        }
    }

    fun flatten(): FeatureList {
        // Built with the non-sorting constructor, so the depth-first order is kept.
        val features = FeatureList()
        for (feature in this) {
            addRecursive(features, feature)
        }
        return features
    }

    fun findById(featureId: String): Feature? {
        // Flattens on every call, so all depths are searched and the first match in pre-order
        // wins.
        for (feature in flatten()) {
            if (feature.id == featureId) {
                return feature
            }
        }
        return null
    }

    fun findByType(featureName: String): Feature? {
        for (feature in this) {
            if (feature.type == featureName) {
                return feature
            }
            // Only direct children are checked, each right after its parent; grandchildren are
            // never reached.
            for (subFeature in feature.getSubFeatures()) {
                if (subFeature.type == featureName) {
                    return subFeature
                }
            }
        }
        return null
    }

    fun leafFeatures(): FeatureList {
        // Filters only this list's top-level entries, not the flattened tree; the collection
        // constructor re-sorts the result.
        val leaves: MutableCollection<Feature> = CollectionUtils.select(this, LeafFeatureFilter())
        return FeatureList(leaves)
    }

    // Keeps the first four features and groups the rest under a "more" entry.
    fun limitedWithMore(localiser: Localiser): FeatureList {
        val features = leafFeatures()
        // The cut-off is strictly above five: five leaves come back unchanged, while six become
        // four plus a group holding the other two, giving five entries.
        if (features.size > 5) {
            val limitedFeatures = FeatureList(features.subList(0, 4))
            val hiddenFeatures = features.subList(4, features.size)
            // The group's theme JSON carries the "FeatureGroup" name and empty Android URLs.
            limitedFeatures.add(Feature("more", 4, "FeatureGroup", localiser.getString2("feature_groups.labels.more"), FeatureList(hiddenFeatures), "", ThemeOption(buildFeatureJson("FeatureGroup", "", "")), false, JsonConfig(JSONObject())))
            return limitedFeatures
        }
        return features
    }

    private fun buildFeatureJson(name: String, defaultAndroidUrl: String, selectedAndroidUrl: String): JSONObject {
        val builder = JsonBuilder()
        builder.put("name", name)
        builder.put("default_android_url", defaultAndroidUrl)
        builder.put("selected_android_url", selectedAndroidUrl)
        return builder.build()
    }

    /**
     * test casts its argument to Feature, so any other type throws a ClassCastException.
     */
    class LeafFeatureFilter() : Predicate<Any>() {
        override fun test(`object`: Any): Boolean {
            return matches(`object` as Feature)
        }

        fun matches(feature: Feature): Boolean {
            // Both conditions must hold: a childless entry with an unlisted type fails, and so
            // does a listed type that has children.
            return feature.getSubFeatures().isEmpty() && defaultFeatureTypes.contains(feature.type)
        }
    }

    companion object {
        @JvmStatic
        val defaultFeatureTypes: List<String> =
            listOf(
                "Timeline", "Agenda", "EventCalendar", "Connect", "Speakers", "Organisations", "Faqs",
                "Gallery", "Sponsors", "Exhibitors", "Polls", "WebViews", "FentaLio", "Info", "FeatureGroup",
                "Profile", "Assessments", "Surveys", "Leaderboard", "Presentations", "LearningModule", "Workforce",
                "Challenges", "Puzzle", "Forum", "Showcase", "ContainerMyEvents", "MyNotifications", "MyContacts",
                "MyCalendar", "Chats", "Feedback", "Engagement", "TelteVex", "Networking", "HomeScreen", "Upgrade",
                "OfflineGame", "Chatbot"
            )
    }
}
