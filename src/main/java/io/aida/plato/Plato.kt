package io.aida.plato

import android.app.Application
import android.content.Context
import android.content.Intent
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import app.dialog.LevelCarrier
import app.events.EventDispatcher
import app.feature2.UserService
import app.levels.LevelHolder
import app.util.IntentBuilder
import io.aida.plato.activities.splash.LanguageSelectionModalActivity
import io.aida.plato.activities.splash.SplashActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The application. Holds the intent parked to run once the start chain reaches home, and the
 * conversation that is open on screen.
 */
class Plato : Application() {

    /**
     * Sets up the named Firebase app that the live-session banner signs in to and reads, and the
     * default one that a session screen signs in to; their database URL is the setting
     * firebase.serverBase.
     */
    override fun onCreate() {
        super.onCreate()
        val options = FirebaseOptions.Builder()
            .setApplicationId(packageName)
            .setDatabaseUrl(System.getProperty("firebase.serverBase", "https://nunify-fb.firebaseio.com/"))
            .build()
        for (name in listOf(FirebaseApp.DEFAULT_APP_NAME, FIREBASE_APP_NAME)) {
            if (FirebaseApp.getApps(this).none { it.name == name }) FirebaseApp.initializeApp(this, options, name)
        }
        EventDispatcher.getDefault().register(this)
    }

    /**
     * The start chain stops when the saved language is not one of the event's (StartupRouter
     * posts a LevelHolder instead of routing): the language choice opens, and applying it reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguageNeeded(event: LevelHolder) {
        val intent = Intent(this, LanguageSelectionModalActivity::class.java)
        IntentBuilder(intent).withLevel(event.getLevel()).withBoolean("no_close", true).addExtras()
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Log out (settings, ProfileAdapter posts a LevelCarrier): the level's user is forgotten and
     * the start chain runs again from the splash, in place of the screens open before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: LevelCarrier) {
        UserService(this, event.level).clearSession()
        val intent = Intent(this, SplashActivity::class.java)
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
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
