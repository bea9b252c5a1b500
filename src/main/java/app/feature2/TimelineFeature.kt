package app.feature2

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.TimelineList
import app.remote.feature.HttpApiClient

/**
 * The timeline of a feature: its posts, polls and notifications in one list, read from
 * timeline_items/published.json and cached per feature.
 */
class TimelineFeature(context: Context, level: Level, featureId: String) :
    HttpApiClient(context, featureId, level, TimelineStore(context, featureId, level)) {

    override val path: String
        get() = "timeline_items"

    /**
     * The cached timeline of one feature, parsed into posts, polls and notifications.
     */
    private class TimelineStore(context: Context, featureId: String, level: Level) :
        FeatureRepository<TimelineList>(context, featureId, level) {
        override fun getEntityName() = "timeline_items"
        override fun createEmpty() = TimelineList()
        override fun parse(json: String) = TimelineList(JsonParser.instance.parseArray(json))
    }
}
