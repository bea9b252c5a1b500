package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.SurveysFeature

class SurveyRepository(context: Context, featureId: String, level: Level)
    : HttpApiClient(context, featureId, level, SurveysFeature(context, featureId, level)) {

    /**
     * Path relative to this feature; SurveysFeature receives the loaded surveys.
     */
    override val path: String
        get() = "surveys"

}
