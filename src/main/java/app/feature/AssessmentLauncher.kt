package app.feature

import android.content.Context
import android.content.Intent
import app.defaults.Level
import navigation.FeatureIntents

/**
 * Intents that open one item of a feature (an assessment, presentation, survey, poll, lesson…) in
 * the feature's sheet.
 */
object AssessmentLauncher {

    fun createIntent(
        context: Context,
        level: Level,
        featureId: String,
        itemId: String,
        featureType: String,
        title: String?
    ): Intent = FeatureIntents.newIntent(context, level, featureId, itemId, featureType, title, false)

    fun buildIntent(context: Context, level: Level, featureId: String, itemId: String, featureType: String, title: String?): Intent =
        createIntent(context, level, featureId, itemId, featureType, title)

    fun launch(context: Context, level: Level, featureId: String, itemId: String, featureType: String, title: String?): Intent =
        createIntent(context, level, featureId, itemId, featureType, title)

    /** A lesson of a learning module. */
    fun lessonIntent(context: Context, level: Level, featureId: String, lessonId: String): Intent =
        createIntent(context, level, featureId, lessonId, "LearningModule", null)
}
