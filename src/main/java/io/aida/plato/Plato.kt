package io.aida.plato

import android.app.Application
import android.content.Context
import android.content.Intent

/**
 * The application. Holds the intent parked to run once the start chain reaches home, and the
 * conversation that is open on screen.
 */
class Plato : Application() {
    companion object {
        @JvmField
        var pendingIntent: Intent? = null

        private var currentTarget: String? = null

        @JvmStatic
        fun setPendingIntent(intent: Intent?) {
            pendingIntent = intent
        }

        @JvmStatic
        fun setCurrentTarget(target: String?) {
            currentTarget = target
        }

        @JvmStatic
        fun appName(context: Context): String =
            context.applicationInfo.loadLabel(context.packageManager).toString()

        @JvmStatic
        fun getAppVersion(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
