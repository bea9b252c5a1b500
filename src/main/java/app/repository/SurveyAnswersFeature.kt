/*
 * Binds JobLogStore to PostList6 for survey answers. The storage key is
 * level.getTableName("user_survey_answers"), parse reads a JSON array, and createEmpty returns an
 * empty PostList6.
 */
package app.repository

import android.content.Context
import app.cache.JobLogStore
import app.defaults.Level
import app.json.JsonParser
import app.model.PostList6

/** Per-user survey answers. */
class SurveyAnswersFeature(context: Context, level: Level, userId: String?, featureId: String) :
    JobLogStore<PostList6>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_survey_answers")
    override fun createEmpty() = PostList6()
    override fun parse(json: String) = PostList6(JsonParser.instance.parseArray(json))
}
