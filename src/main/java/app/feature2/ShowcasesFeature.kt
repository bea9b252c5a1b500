/*
 * Configures HttpApiClient for the showcases segment, backed by a CategoryList built from the same
 * context, feature id and level.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.CategoryList

/**
 * Service for managing showcases.
 */
class ShowcasesFeature constructor(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, CategoryList(context, featureId, level)) {
    override val path: String
        get() = "showcases"
}
