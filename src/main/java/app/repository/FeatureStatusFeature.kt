/*
 * Binds FeatureRepository to FeatureStatus for "feature_status". Unlike the list features, parse
 * expects a single JSON object, and createEmpty wraps a fresh empty JSONObject so both return
 * FeatureStatus.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.FeatureStatus
import org.json.JSONObject

/** Feature status object. */
class FeatureStatusFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<FeatureStatus>(context, featureId, level) {
    override fun getEntityName() = "feature_status"
    override fun createEmpty() = FeatureStatus(JSONObject())
    override fun parse(json: String) = FeatureStatus(JsonParser.instance.parseObject(json))
}
