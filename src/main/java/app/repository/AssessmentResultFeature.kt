/*
 * Keeps one user's assessment answers for a feature in a table whose name the level derives from
 * "user_assessment_results", and reads each stored JSON object back as an Assessment2.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.Assessment2

/** Per-user assessment answers, kept until they are submitted. */
class AssessmentResultFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<Assessment2>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_assessment_results")
    override fun parse(json: String) = Assessment2(JsonParser.instance.parseObject(json))
}
