/*
 * Checks under Robolectric that FeatureStatusFeature keeps saved JSON apart by feature name and
 * Level, and that a later save replaces an earlier one.
 */
package app.repository

import app.defaults.Level
import app.model.FeatureStatus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A feature's cached JSON is stored per organisation and feature, and a second save replaces the first. */
@RunWith(RobolectricTestRunner::class)
class FeatureCacheTest {
    private val context = RuntimeEnvironment.getApplication()
    private val level = Level.fromId("demo-event")

    @Test
    fun savedStatusLoadsBackForItsFeatureOnly() {
        val timeline = FeatureStatusFeature(context, "timeline", level)
        assertFalse(timeline.exists())
        timeline.save("""{"updates": 0}""")
        // Only this save has a nonzero updates count, so the check below shows that load() returns
        // the latest save.
        timeline.save("""{"updates": 3}""")

        assertTrue((timeline.load() as FeatureStatus).hasUpdates())
        // Neither a different feature name nor a different Level sees the timeline's saved
        // updates.
        assertFalse((FeatureStatusFeature(context, "agenda", level).load() as FeatureStatus).hasUpdates())
        assertFalse((FeatureStatusFeature(context, "timeline", Level.fromId("other-event")).load() as FeatureStatus).hasUpdates())
    }
}
