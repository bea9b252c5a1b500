/*
 * Points the HttpApiClient base at the fixed jobs/configuration.json URL for the feature, with a
 * JobStatesFeature repository.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.JobStatesFeature

class JobsConfigFeature(
    context: Context,
    featureId: String,
    level: Level
) : HttpApiClient(context, featureId, level, JobStatesFeature(context, featureId, level)) {
    /**
     * path throws on any read, so URLs come only from buildUrl, which ignores both of its
     * arguments.
     */
    override val path: String
        get() = throw IllegalStateException()

    override val deviceId: String get() {
        return ""
    }

    override fun buildUrl(before: String, after: String): String {
        return level.buildBaseUrl(featureId, "jobs/configuration.json")
    }

}
