package app.feature2

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.TagList
import app.model.TimelineList
import app.network.ApiCallback
import app.network.ApiClient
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
     * The feature's hashtags matching the query (hashtags/search), for # suggestions.
     */
    fun searchHashtags(query: String, callback: ListCallback<TagList>) {
        ApiClient.create(context.applicationContext, level, helper.user)
            .get(level.buildFeatureJsonUrl(featureId, "hashtags/search"))
            .param("search", query)
            .build().start().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    callback.onSuccess(200, TagList(JsonParser.instance.parseArray(result)))
                }

                override fun onError(code: Int, message: String) {
                    callback.onError(code, UserService.errorsOf(message))
                }
            })
    }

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
