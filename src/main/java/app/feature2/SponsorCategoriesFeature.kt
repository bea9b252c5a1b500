/*
 * Sponsor categories client under the path "sponsor_categories", whose item URLs point at
 * published sponsors.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.Session2

class SponsorCategoriesFeature(context: Context, level: Level, featureId: String) : HttpApiClient(context, featureId, level, Session2(context, featureId, level)) {
    override val path: String get() {
        return "sponsor_categories"
    }

    /**
     * For id "42", the base URL is built from "sponsors/42.json?is_published=true".
     */
    override fun buildItemUrl(id: String): String {
        return level.buildBaseUrl(featureId, String.format("%s/%s.json?is_published=true", "sponsors", id))
    }
}
