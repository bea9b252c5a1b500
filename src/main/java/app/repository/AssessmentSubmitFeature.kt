/*
 * Caches the question ids of one assessment for one user, keyed by "userId/assessmentId" under the
 * entity "assessment_question_ids".
 */
package app.repository

import android.content.Context
import app.cache.ItemFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.StringIdList

/**
 * The question ids one user was given in one assessment, kept per user and assessment.
 */
class AssessmentSubmitFeature(context: Context, featureId: String, level: Level, userId: String?, assessmentId: String) :
    ItemFeatureRepository<StringIdList>(context, featureId, level, "$userId/$assessmentId") {
    override fun getEntityName() = "assessment_question_ids"
    override fun createEmpty() = StringIdList()
    override fun parse(json: String): StringIdList {
        val array = JsonParser.instance.parseArray(json)
        val ids = StringIdList()
        for (i in 0 until array.length()) {
            // Entries for which getStringAt gives null are skipped, so an array of three with one
            // such entry yields two ids.
            JsonParser.instance.getStringAt(array, i)?.let { ids.add(it) }
        }
        return ids
    }
}
