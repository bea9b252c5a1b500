package app.model

import app.json.JsonParser
import android.content.Context
import app.defaults.Level
import app.defaults.resolveLink
import org.json.JSONObject

/*
 * Banner with an image, a title and a URL. The URL may lead to a feature
 * inside the app.
 */
class Banner3(json: JSONObject) : OrderedJson(json.toString()) {
    val imageUrl: String? = JsonParser.sharedInstance.getString(json, "image_url")
    val title: String? = JsonParser.sharedInstance.getString(json, "title")
    val url: String? = JsonParser.sharedInstance.getString(json, "url")
    override val position: Int = JsonParser.sharedInstance.getInt(json, "position", 0)

    /**
     * Returns a feature only for a resolved feature link. No URL, an unresolvable URL or any other
     * link gives null.
     */
    fun resolveTarget(ctx: Context, client: Level, member: Community): Feature? {
        var feature: Feature? = null

        val url = this.url

        if (url != null) {
            val deepLink = url.resolveLink(ctx, client)

            if (deepLink != null) {
                if (deepLink.isFeatureLink()) {
                    val featureId = deepLink.featureId!!
                    // findFeatureById may still give null when the feature id is unknown.
                    feature = member.findFeatureById(featureId)
                }
            }
        }

        return feature
    }

    /*
     * Checks that the URL can be resolved and, when it leads to an internal
     * feature, that the feature exists.
     */
    fun hasValidTarget(ctx: Context, client: Level, member: Community): Boolean {
        // A banner without a URL has no valid target.
        var isValid = false

        val url = this.url

        if (url != null) {
            // A URL counts as valid unless it fails to resolve, or it is a feature link whose
            // feature is missing. A link that resolves but is not a feature link stays valid.
            isValid = true

            val deepLink = url.resolveLink(ctx, client)

            if (deepLink != null) {
                if (deepLink.isFeatureLink()) {
                    val featureId = deepLink.featureId!!
                    val feature = member.findFeatureById(featureId)

                    if (feature == null) {
                        isValid = false
                    }
                }
            } else {
                isValid = false
            }
        }

        return isValid
    }
}
