/*
 * Entry screen that shows a Compose splash preview, then either opens a deep link or goes to the
 * first-time download step under the default level. The intent's link_url and id extras are
 * captured in onCreate and passed to openDeepLink. openDeepLink runs when AgoraPreview calls back
 * or, if no splash_gif drawable exists, after a one-second delay. Without a link, or when building
 * the link's task stack throws, the notification permission is requested first.
 */
package io.aida.plato.activities.splash

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.fondesa.kpermissions.allGranted
import com.fondesa.kpermissions.extension.permissionsBuilder
import app.feature2.FeatureRepository
import app.defaults.AppConfig
import app.defaults.Level
import io.aida.plato.R
import io.sentry.Sentry
import io.sentry.SentryEvent
import app.levels.StartupRouter
import app.model.ContentType
import app.model.DeepLink
import preview.AgoraPreview

@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    private fun openDeepLink(deeplink: String?, id: String) {
        if (deeplink == null) {
            requestNotificationPermission()
            return
        }
        try {
            val deepLink = DeepLink(deeplink)
            // The link's own level id picks the level, and that level's cached community type
            // shapes the intent and back stack built for the id.
            val level = Level.factory.fromId(deepLink.levelId)
            val defLevel = FeatureRepository(this, level).loadCommunity().communityType
            val contentType = ContentType.buildTaskStack(this, defLevel, id, ContentType.buildIntent(this, deepLink, defLevel, id, true))
            contentType.startActivities()
        } catch (e: Exception) {
            // Any failure is reported to Sentry, and the user continues to the home route instead.
            Sentry.captureEvent(SentryEvent(e))
            requestNotificationPermission()
        }
    }

    private fun openHome() {
        StartupRouter.routeStep(StartupRouter.downloadStep, this, AppConfig.defaultLevel())
    }

    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val request = permissionsBuilder(Manifest.permission.POST_NOTIFICATIONS).build()
            // Home opens once the user answers, whether or not the permission was granted.
            request.addListener { permissions ->
                if (permissions.allGranted()) {
                    openHome()
                } else {
                    openHome()
                }
            }
            request.send()
        } else {
            openHome()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        val deepLink = extras?.getString("link_url")
        val id = extras?.getString("id") ?: ""

        val gifResId = resources.getIdentifier("splash_gif", "drawable", packageName)
        // getIdentifier returns 0 when no drawable named splash_gif exists. That 0 becomes null,
        // so the preview gets only the default icon and the delayed timer below drives navigation.
        val gifResOrNull = if (gifResId == 0) null else gifResId

        setContent {
            AgoraPreview(
                defaultResId = R.drawable.splash_plato_icon,
                gifResId = gifResOrNull
            ) {
                openDeepLink(deepLink, id)
            }.Content()
        }

        if (gifResOrNull == null) {
            handler.postDelayed({
                openDeepLink(deepLink, id)
            }, 1000)
        }
    }

    override fun onDestroy() {
        // Cancels the pending delayed navigation if the activity is destroyed before it fires.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
