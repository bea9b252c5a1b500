package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.LessonsFeature

/**
 * The lessons of a learning module feature, each with its presentations, assessments and surveys.
 */
class LessonLoader(context: Context, featureId: String, level: Level)
    : HttpApiClient(context, featureId, level, LessonsFeature(context, featureId, level)) {

    /**
     * Path relative to this feature; LessonsFeature receives the loaded lessons.
     */
    override val path: String
        get() = "lessons"

    /** The stored lessons, then a quiet fetch of the current ones. */
    fun load(callback: EventsCallback<Any?>) {
        loadAsync(callback)
    }
}
