/*
 * Configures HttpApiClient for the container_my_events segment, backed by a
 * ContainerMyEventsRepository made with the same context, feature id and level.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.ContainerMyEventsRepository

/**
 * Service for managing my events.
 */
class MyEventsFeature constructor(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, ContainerMyEventsRepository(context, featureId, level)) {
    override val path: String
        get() = "container_my_events"
}
