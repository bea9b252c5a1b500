package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.json.JsonArrayBuilder
import app.remote.feature.HttpApiClient
import app.repository.AssessmentSubmitFeature

class AssessmentSubmitRepository(context: Context, featureId: String, level: Level, private val assessmentId: String)
    : HttpApiClient(context, featureId, level, AssessmentSubmitFeature(context, featureId, level, PermissionChecker.getUserId(context, level), assessmentId)) {

    /**
     * Unlike the sibling clients, the path is a full feature-scoped URL for this client's
     * assessmentId rather than a bare name.
     */
    override val path: String
        get() = level.buildFeatureJsonUrl(featureId, String.format("/assessments/%s/assessment_results", assessmentId))

    /**
     * The question order stored for this assessment; empty until submitQuestionIds has saved one.
     */
    fun loadQuestionIds(): Any? = getRepositoryData()

    fun submitQuestionIds(questionIds: List<String>) {
        // The ids keep their list order; an empty list produces "[]".
        val arrayBuilder = JsonArrayBuilder()
        for (quenstionId: String in questionIds) {
            arrayBuilder.add(quenstionId)
        }
        val outputAnswers = arrayBuilder.build().toString()
        parseJson(outputAnswers)
    }

}
