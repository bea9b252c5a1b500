/*
 * Client for the feature's assessments. It reuses the shared HTTP client with an AssessmentFeature
 * store and only supplies the "assessments" path segment.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.AssessmentFeature

class AssessmentRepository(context: Context, featureId: String, level: Level)
    : HttpApiClient(context, featureId, level, AssessmentFeature(context, featureId, level)) {

    override val path: String
        get() = "assessments"

}
