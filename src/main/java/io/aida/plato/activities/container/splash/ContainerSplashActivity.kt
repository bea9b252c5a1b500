/*
 * Plays the splash for a level, then hands off to the startup router's download step. onCreate
 * decodes the level from the "level" extra and reads the cached community config. It resolves the
 * optional splash background and totem files inside the level directory and renders them with
 * AgoraPreview. The screen moves on either when the preview finishes or, if there is no totem,
 * through a delayed runnable that onDestroy cancels.
 */
package io.aida.plato.activities.container.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import io.aida.plato.R
import io.sentry.Sentry
import app.json.JsonParser
import app.defaults.Level
import app.feature2.FeatureRepository
import preview.AgoraPreview
import app.levels.StartupRouter
import app.utils.FileUtils
import java.io.File
import java.io.IOException

@SuppressLint("CustomSplashScreen")
class ContainerSplashActivity : AppCompatActivity() {

    private var level: Level? = null
    private var dataFile: File? = null
    private var delayMillis = 2000
    private val handler = Handler(Looper.getMainLooper())
    private val launchRunnable = Runnable { this@ContainerSplashActivity.launchNextScreen() }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.extras != null && intent.extras!!.getString("level") != null) {

            // The level arrives as a JSON string extra and is rebuilt here. Without that extra,
            // the else branch throws.
            level = Level.factory.fromJson(
                    JsonParser.parse(intent.extras!!.getString("level")!!))
            val config = FeatureRepository(this, level!!).getCached()

            try {
                // If this fails, dataFile stays null. java.io.File then treats the null parent as
                // absent, so the file names below resolve without a directory.
                dataFile = FileUtils.getLevelDirectory(this, level!!)
            } catch (ex: IOException) {
                Sentry.captureException(ex)
            }

            // The background and totem values are file names relative to the level directory. Each
            // file stays null when the branding does not have it.
            val backgroundFile = if (config.getBranding().hasSplashBackground()) File(dataFile, config.getBranding().getSplashBackground()) else null
            var totemFile: File? = null
            if (config.getBranding().hasTotem()) {
                try {
                    totemFile = File(dataFile, config.getBranding().getTotem())
                } catch (ex: IOException) {
                    Sentry.captureException(ex)
                }

            }
            setContent {
                AgoraPreview(
                    R.drawable.splash_logo,
                    backgroundFile = backgroundFile,
                    totemFile = totemFile,
                    onFinished = {
                        this@ContainerSplashActivity.launchNextScreen()
                    }
                ).Content()
            }

            // Without an animation to wait for, move on after a short pause
            if (totemFile == null) {
                handler.postDelayed(launchRunnable, 1000)
            }
        } else {
            throw RuntimeException("Cannot work without a level")
        }
    }

    override fun onDestroy() {
        // Drops a pending launch so the router is not called after the activity is destroyed.
        handler.removeCallbacks(launchRunnable)
        super.onDestroy()
    }

    private fun launchNextScreen() {
        val nextStep = StartupRouter.downloadStep
        StartupRouter.routeStep(nextStep, this, level!!)
    }

}
