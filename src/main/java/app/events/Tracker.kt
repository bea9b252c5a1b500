package app.events

import android.util.Log
import io.sentry.Sentry

/**
 * Notes each screen as it is shown, in the log and in the breadcrumbs that go with a crash
 * report. attach, bind, register, log and logPageView are one call.
 */
class Tracker {

    fun attach(screen: Any, themer: Any?) {
        val name = screen.javaClass.simpleName
        Log.d(TAG, "screen shown: $name")
        Sentry.addBreadcrumb(name, "navigation")
    }

    fun bind(screen: Any, themer: Any?) = attach(screen, themer)

    fun register(screen: Any, themer: Any?) = attach(screen, themer)

    fun log(screen: Any, themer: Any?) = attach(screen, themer)

    fun logPageView(screen: Any, themer: Any?) = attach(screen, themer)

    private companion object {
        const val TAG = "Tracker"
    }
}
