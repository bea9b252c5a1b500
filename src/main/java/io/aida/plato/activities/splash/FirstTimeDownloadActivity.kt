/*
 * Prepares a community's content on first launch and then hands off to the image rotation step.
 * refreshState themes the screen from a cached community when one exists and opens any pending
 * deep link. It then fetches the community and runs an EditionCacheTask: success sets the layout
 * direction and routes on, while failure swaps the spinner for a retry button that calls
 * refreshState again. loadInProgress is set before the asynchronous work and cleared on each path
 * that ends it, so onResume does not start a second fetch while one is running.
 */
package io.aida.plato.activities.splash

import android.os.Bundle
import android.view.View
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.ui.binding.ProgressItemBinding2
import app.defaults.ContextHelper
import io.aida.plato.R
import app.levels.EditionCacheTask
import app.levels.LevelHolder2
import app.levels.StartupRouter
import app.defaults.openLink
import app.model.Community
import org.greenrobot.eventbus.EventBus
import app.chat.ui.BaseActivity
import app.util.StringUtils
import java.util.Locale

class FirstTimeDownloadActivity : BaseActivity() {

    private lateinit var binding: ProgressItemBinding2
    private var downloadTask: EditionCacheTask? = null
    /**
     * Read from the reload extra. When true, the community is always fetched, and a fetch error
     * shows the retry state even if a cached copy exists.
     */
    private var reloadRequested = false
    private var loadInProgress = false

    private fun startDownload() {
        downloadTask = EditionCacheTask(this, level, object : ResultCallback<Boolean>() {
            override fun onError(errors: List<String>?) {
                showRetryState()
            }

            override fun onResult(result: Boolean) {
                loadInProgress = false
                openMainScreen()
            }

        })
        downloadTask!!.execute(0)
    }

    private fun openMainScreen() {

        //set the locale
        val conf = resources.configuration
        // A stored language wins; otherwise the code comes from the community's default language
        // or falls back to "en", depending on hasAppLanguages.
        val langAtStart = ContextHelper.getLanguage(this, level)
        val community = FeatureRepository(this, level).loadCommunity()
        var locale: String = if (StringUtils.isEmpty(langAtStart)) {
            if (!community.hasAppLanguages()) community.appConfig.defaultLanguage.code else "en"
        } else {
            langAtStart!!
        }
        // Only the layout direction is taken from this locale before the configuration is written
        // back to resources.
        conf.setLayoutDirection(Locale(locale))

        resources.updateConfiguration(conf, resources.displayMetrics)

        StartupRouter.routeStep(StartupRouter.imageRotationStep, this, level)
    }

    private fun showRetryState() {
        loadInProgress = false
        binding.label.text = localiser.getString("firsttimedownload.labels.retry")
        binding.actionButton.text = localiser.getString("firsttimedownload.action.retry")
        binding.progressBar.visibility = View.INVISIBLE
        binding.actionButton.visibility = View.VISIBLE
    }

    private fun refreshState() {
        val settingsLoader = level.createSettingsLoader(this)
        // The cached community, if any, drives only the theming and the shortcut below; without a
        // cache it stays null and the default splash icon is shown.
        val preloadedCommunity: Community? = if (settingsLoader.isCommunityCached()) {
            FeatureRepository(this, level).loadCommunity()
        } else {
            null
        }
        
        if (preloadedCommunity != null && preloadedCommunity.isCustomType) {
            themer.applyBackground(binding.background)
            themer.applyCardTheme(binding.container, listOf(binding.label), emptyList())
            themer.applyButtonTheme(listOf(binding.actionButton))
        } else {
            binding.icon.setImageResource(R.drawable.splash_plato_icon)
        }

        val deepLink = ContextHelper.getDeepLink(this)
        if (StringUtils.isNotEmpty(deepLink)) {
            deepLink!!.openLink(this, level)
        }
        
        binding.label.text = localiser.getString("firsttimedownload.message.info")
        binding.actionButton.visibility = View.INVISIBLE
        binding.progressBar.visibility = View.VISIBLE

        loadInProgress = true
        // On this fresh path a fetch failure has no cached copy to fall back on, so the user gets
        // the retry button.
        if (reloadRequested || !settingsLoader.isCommunityCached()) {
            settingsLoader.fetchCommunity(object : ResultCallback<Community>() {
                override fun onResult(result: Community) {
                    startDownload()
                }

                override fun onError(errors: List<String>?) {
                    showRetryState()
                }
            })
        } else {
            // When the cached community carries feature flag 73, no fetch or download runs: a
            // LevelHolder2 event is posted on the default EventBus and the in-progress flag is
            // cleared.
            if (preloadedCommunity != null && preloadedCommunity.hasFeatureFlag(73)) {
                EventBus.getDefault().post(LevelHolder2(level))
                loadInProgress = false
                return
            }
            preloadedCommunity?.hasPermission(73)
            // On the cached path the fetch only refreshes the cache, so the download starts
            // whether the fetch succeeds or fails.
            settingsLoader.fetchCommunity(object : ResultCallback<Community>() {
                override fun onResult(result: Community) {
                    startDownload()
                }

                override fun onError(errors: List<String>?) {
                    startDownload()
                }
            })
        }
    }

    private fun initToolbar() {
    }

    private fun bindClickListeners() {
        binding.progressBar.visibility = View.INVISIBLE
        binding.actionButton.visibility = View.INVISIBLE
        // The retry button reruns the whole refresh, and refreshState hides the button again and
        // shows the spinner.
        binding.actionButton.setOnClickListener {
            refreshState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("")
        reloadRequested = intent.extras!!.getBoolean("reload", false)

        binding = ProgressItemBinding2.inflate(layoutInflater)
        setContentView(binding.root)

        initToolbar()
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs on resume unless a fetch or download is still in progress.
        if (!loadInProgress) {
            refreshState()
        }
    }
}
