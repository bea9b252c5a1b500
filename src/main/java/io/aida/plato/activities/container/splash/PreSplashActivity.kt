/*
 * Prepares a level before its splash screen. It loads the community config, signs the user in
 * where it can, downloads the level and caches its edition, then opens ContainerSplashActivity
 * with the level. The chain runs fetchRemoteConfig, initAndRoute, startDownload and runLevelTask,
 * and each step starts the next from its success callback. While the chain runs, a main-thread
 * handler drives a simulated progress bar. Any failure stops that handler, resets the bar and
 * shows a retry button that starts again from fetchRemoteConfig.
 */
package io.aida.plato.activities.container.splash

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ProgressItemBinding
import app.image.ImageLoader
import app.json.JsonParser
import app.defaults.AppConfig
import app.defaults.Level
import app.defaults.PermissionChecker
import app.model.Community
import app.model.User2
import app.feature2.ListCallback
import app.feature2.ResultCallback
import app.feature2.UserService
import app.levels.EditionCacheTask
import app.levels.LevelDownloadTask
import app.levels.StartupRouter
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.util.IntentBuilder
import app.util.ThreadUtils

class PreSplashActivity : AppCompatActivity() {

    private var extras: Bundle? = null
    private var level: Level? = null
    private var strings: Localiser? = null
    private var animator: Themer? = null
    private lateinit var binding: ProgressItemBinding
    private var config: Community? = null
    private var downloadTask: LevelDownloadTask? = null
    private var levelTask: EditionCacheTask? = null
    /**
     * Simulated percentage driven by scheduleProgressTick. The ticks stop raising it at 90, and
     * only success of the edition cache step sets it to 100.
     */
    private var progress: Float = 0.toFloat()
    private var handler: Handler? = null


    /**
     * Runs again on each retry, so the UI styling and a fresh progress handler are set up once per
     * attempt.
     */
    private fun initAndRoute() {
        this.strings = Localiser(this, this.level!!)
        this.animator = Themer(this, this.level!!)
        setupFirstTimeDownloadUi()
        populateViews()
        scheduleProgressTick()

        if (PermissionChecker.isLoggedIn(this, level!!)) {
            proceedToDownload()
            return
        }

        // Reuse the app-level login for this level when the community allows it
        if (config != null && config!!.usesAppLogin(this)
                && PermissionChecker.isLoggedIn(this, AppConfig.getAppLevel())) {
            val service = UserService(this, AppConfig.getAppLevel())
            val user = service.getCurrentUser()

            UserService(this, this.level!!)
                    .loginToLevel(AppConfig.getAppLevel(), user!!, object : ListCallback<User2>() {
                        override fun onSuccess(resultCode: Int, data: User2) {
                            proceedToDownload()
                        }

                        override fun onError(resultCode: Int, messages: List<String>?) {
                            // Only a single error equal to the login-limit key sends the user to
                            // the login screen and ends this activity. Any other error, or several
                            // messages, still continues to the download.
                            if (messages != null && messages.size == 1
                                    && (messages[0] == "users.message.login_limit_exceeded")) {

                                StartupRouter.routeToLogin(this@PreSplashActivity, level!!, true)
                                finish()
                            } else {
                                proceedToDownload()
                            }
                        }
                    })
            return
        }

        proceedToDownload()
    }

    private fun runLevelTask() {
        levelTask = EditionCacheTask(this, level!!, object : ResultCallback<Boolean>() {
            override fun onSuccess(success: Boolean) {
                progress = 100f
                updateProgressBar()
                // Passes the level on in the same JSON extra that ContainerSplashActivity reads in
                // onCreate.
                val intent = Intent(this@PreSplashActivity, ContainerSplashActivity::class.java)
                IntentBuilder(intent)
                        .putString("level", level!!.toJson())
                        .build()
                startActivity(intent)
                finish()
            }

            override fun onError(errors: List<String>?) {
                showLoadError()
            }
        })
        levelTask!!.execute(0)
    }

    private fun startDownload() {
        downloadTask = LevelDownloadTask(this, level!!, object : ResultCallback<Boolean>() {
            override fun onSuccess(success: Boolean) {
                runLevelTask()
            }

            override fun onError(errors: List<String>?) {
                showLoadError()
            }
        })
        downloadTask!!.execute(0)
    }

    private fun fetchRemoteConfig() {
        val loader = this.level!!.createSettingsLoader(this)
        // A cached config continues synchronously on the calling thread. Fetch results are moved
        // onto the UI thread before initAndRoute or showLoadError touch views.
        if (loader.isCached()) {
            config = loader.getCached()
            initAndRoute()
        } else {
            loader.fetch(object : ResultCallback<Community>() {
                override fun onSuccess(data: Community) {
                    ThreadUtils.runOnUiThread {
                        config = data
                        initAndRoute()
                    }
                }

                override fun onError(errors: List<String>?) {
                    ThreadUtils.runOnUiThread {
                        showLoadError()
                    }
                }
            })

        }

    }

    private fun proceedToDownload() {
        startDownload()
    }


    private fun showLoadError() {
        // Stops the progress ticks first, otherwise the next tick would raise the bar again after
        // it is reset to 0.
        handler?.removeCallbacksAndMessages(null)
        progress = 0f
        updateProgressBar()
        binding.retry.setVisibility(View.VISIBLE)
        // strings is set in onCreate, so this text is available even when the config fetch fails
        // before initAndRoute runs.
        binding.message.setText(strings!!.getString(
                "splash.message.error"))
    }


    private fun populateViews() {
        binding.title.setText(config!!.getName())
        ImageLoader.loadUrl(binding.logo, this.config!!.getBranding().getLogo())
    }


    private fun updateProgressBar() {
        // The float is rounded to the nearest whole percent, so for example 30.5 becomes 31.
        binding.progressBar.setProgress(Math.round(this.progress))
    }

    // Advances the fake progress more slowly the closer it gets to the end
    private fun scheduleProgressTick() {

        // Each tick replaces the handler with a new one and posts the next step 500 ms later. From
        // 0 to 30 takes 15 ticks (7.5 s), 30 to 70 takes 40 ticks (20 s), and 70 to 90 takes
        // another 40 ticks (20 s). After that the value stays at 90 while the ticks keep
        // repeating.
        handler = Handler(Looper.getMainLooper())
        handler!!.postDelayed({
            if (progress < 30) {
                progress += 2.0f
            } else if (progress < 70) {
                progress += 1.0f
            } else if (progress < 90) {
                progress += 0.5f
            }
            updateProgressBar()
            scheduleProgressTick()
        }, 500)
    }

    private fun setupFirstTimeDownloadUi() {
        animator!!.applyBackground(binding.container)

        // Applies the background a second time one second later on the current thread's looper. It
        // uses a handler separate from the progress one.
        Looper.myLooper()?.let { looper ->
            Handler(looper).postDelayed({
                animator!!.applyBackground(binding.container)
            }, 1000)
        }

        animator!!.styleCard(binding.loadingContainer,
                listOf(binding.title, binding.message),
                emptyList())

        animator!!.styleButtons(listOf(binding.retry))
        binding.message.setText(strings!!.getString(
                "firsttimedownload.message.info"))
        binding.retry.setText(strings!!.getString(
                "firsttimedownload.action.retry"
        ))

        // All four states map to the same primary colour, so the bar's tint does not change with
        // the enabled, checked or pressed state.
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_pressed)
        )

        val colors = intArrayOf(animator!!.getPrimaryColor(),
                animator!!.getPrimaryColor(),
                animator!!.getPrimaryColor(),
                animator!!.getPrimaryColor()
        )

        val progressColors = ColorStateList(states, colors)

        binding.progressBar.setProgressTintList(progressColors)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.extras = intent.extras
        this.level = Level.factory.fromJson(
                JsonParser.parse(extras!!.getString("level")!!))
        this.strings = Localiser(this, this.level!!)
        this.binding = ProgressItemBinding.inflate(layoutInflater)
        setContentView(this.binding.root)

        fetchRemoteConfig()
        // Retry hides itself, shows the wait message and restarts from the config load rather than
        // from the step that failed.
        binding.retry.setOnClickListener(View.OnClickListener {
            binding.retry.setVisibility(View.GONE)
            binding.message.setText(strings!!.getString(
                    "splash.message.wait"))
            fetchRemoteConfig()
        })
    }

    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
