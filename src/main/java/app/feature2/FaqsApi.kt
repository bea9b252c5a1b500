package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.FaqsFeature

/**
 * The questions and answers of a FAQ feature: the base client with the "faqs" path segment, kept
 * in the feature's local table.
 */
class FaqsApi(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, FaqsFeature(context, featureId, level)) {

    override val path: String get() = "faqs"

}
