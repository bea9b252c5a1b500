/*
 * Reports user identity, session resets and page events to Analytics, running each call inside a
 * block passed to ThreadUtils.execute; every event also carries the level's organisation id.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.model.User2
import app.util.ThreadUtils
import app.analytics.Analytics
import app.analytics.Traits

class EventTracker(private val context: Context, private val level: Level) {

    fun identify(user: User2) {
        ThreadUtils.execute {
            Analytics.getInstance(context).identify(
                user.email ?: user.id,
                Traits().add("email", user.email ?: user.id))
        }
    }

    fun resetSession() {
        ThreadUtils.execute {
            Analytics.getInstance(context).reset()
        }
    }

    fun trackEvent(page: String, event: String, data: Map<*, *>? = null) {
        ThreadUtils.execute {
            val traits = Traits()
            traits.put("oid", level.organisationId)
            (data?.entries ?: setOf()).forEach {
                traits.put(it.key, it.value)
            }
            // Page "home" with event "tap" is tracked as "n-ndroid-home-tap".
            Analytics.getInstance(context).track("n-ndroid-$page-$event", traits)
        }
    }

}
