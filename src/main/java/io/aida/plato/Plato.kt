package io.aida.plato

import android.app.Application
import android.content.Context
import android.content.Intent
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/**
 * The application. Holds the intent parked to run once the start chain reaches home, and the
 * conversation that is open on screen.
 */
class Plato : Application() {

    /**
     * Sets up the named Firebase app that the live-session banner signs in to and reads; its
     * database URL is the setting firebase.serverBase.
     */
    override fun onCreate() {
        super.onCreate()
        if (FirebaseApp.getApps(this).none { it.name == FIREBASE_APP_NAME }) {
            val options = FirebaseOptions.Builder()
                .setApplicationId(packageName)
                .setDatabaseUrl(System.getProperty("firebase.serverBase", "https://nunify-fb.firebaseio.com/"))
                .build()
            FirebaseApp.initializeApp(this, options, FIREBASE_APP_NAME)
        }
    }

    companion object {
        const val FIREBASE_APP_NAME = "nunify-fb"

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
