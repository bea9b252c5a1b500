/*
 * Runs a home screen whose tabs each hold one feature page: a ViewPager of fragments built from
 * the community's localised feature list, a one-row grid RecyclerView tab bar, a toolbar with a
 * title and up to three per-page action slots, an avatar button and a splash cover. setupListeners
 * sets the level, builds the pages and wires the click handlers, and onCreate must already have
 * inflated the binding. EventBus events, handled on the main thread, redraw the tab bar, switch
 * pages or start the Play review flow. A page switch deselects the old fragment, moves the pager
 * and rebuilds the header. The companion helpers take the activity as an explicit parameter and
 * reach into its private state.
 */
package io.aida.plato.activities.navigation

import tabs.AdapterRefreshEvent
import tabs.AdapterUpdateEvent
import tabs.FeatureTabAdapter
import tabs.PageSelectEvent
import tabs.RatingRequestEvent
import app.defaults.ContextHelper
import helpers.Navigator
import app.defaults.openLink
import app.feature.FeatureScreenFactory
import app.feature.FeaturePagerAdapter as ViewPagerAdapter
import app.feature2.EventTracker
import app.feature2.UserService
import app.home_screen.RefreshEvent
import app.model.Community
import app.model.FeatureList
import app.model.User2
import app.profile.ProfileFragment
import app.ui.binding.BottomNavigationBinding
import app.chat.ui.BaseActivity
import app.chat.ui.BaseFragment
import utils.BundleUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ThreadUtils
import app.image.AvatarLoader
import views.ViewUtils
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import io.sentry.Sentry
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.tasks.Task
import java.util.Date

class BottomNavigationActivity : BaseActivity() {

    /**
     * Loads the current user's avatar into binding.avatar when showBanner runs.
     */
    private val bannerController: AvatarLoader = AvatarLoader()
    /**
     * Created in onCreate; the rating callbacks use it to track completion and failure events.
     */
    private lateinit var posthogService: EventTracker
    private lateinit var binding: BottomNavigationBinding
    /**
     * Set only by setupRecyclerView when the feature list is non-empty, so any access before then
     * throws.
     */
    private lateinit var adapter: FeatureTabAdapter

    /**
     * The profile sheet shown last; openProfileSheet dismisses it before replacing it, so it
     * tracks one sheet at a time.
     */
    private var profileSheet: ProfileFragment? = null

    /**
     * Created in onCreate and used by requestRating and onRatingRequestComplete.
     */
    private lateinit var manager: ReviewManager
    /**
     * Holds the most recent review-info request task.
     */
    private var requestRatingFlow: Task<*>? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdapterRefreshEvent) {
        // Redraws the tab bar so each tab can rebind its state, such as which tab is selected.
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdapterUpdateEvent) {
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        //re-rendering upon refresh
        val pagerAdapter: ViewPagerAdapter = binding.viewPager.adapter as ViewPagerAdapter
        // Rebuilds the action slots for the page already shown, without moving the pager.
        updateCurrentPageHeader(pagerAdapter.getItem(binding.viewPager.currentItem))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PageSelectEvent) {
        // Selecting the page already shown does nothing, so its fragment is not deselected and
        // reselected.
        if (binding.viewPager.currentItem == event.position()) {
            return
        }
        val pagerAdapter: ViewPagerAdapter = binding.viewPager.adapter as ViewPagerAdapter
        val currentFragment: BaseFragment = pagerAdapter.getItem(binding.viewPager.currentItem)
        // The old page is deselected before currentItem changes, because after the change
        // getItem(currentItem) returns the new page.
        currentFragment.onDeselected()
        binding.viewPager.currentItem = event.position()
        binding.titleText.text = pagerAdapter.getPageTitle(event.position())
        // For example, going from page 2 to page 0 deselects fragment 2, shows page 0, builds the
        // header from fragment 0 and, through updateNavigation, loads its content.
        updateCurrentPageHeader(pagerAdapter.getItem(event.position()))
        updateHeader()
        updateActions()
        updateBadges()
        updateFloatingButton()
        updateNavigation()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RatingRequestEvent) {
        // The handler already runs on the main thread, so the review request starts from there as
        // well.
        ThreadUtils.runOnMain { requestRating(this) }
    }

    /**
     * Each of the three slots is shown only when the fragment supplies its value: an icon resource
     * for the primary and secondary actions, or a screen name for the label, which is localised
     * before it is shown.
     */
    private fun updateCurrentPageHeader(fragment: BaseFragment) {
        val titleRes: Int? = fragment.getTitleRes()
        if (titleRes != null) {
            binding.primaryActionContainer.visibility = View.VISIBLE
            // On a dark level the icon is tinted with the accent colour; on other levels it uses
            // the primary colour.
            val ico: Bitmap? = ImageUtils.createBitmap(
                this,
                titleRes,
                if (getLevel().isDark()) getThemer().getAccentColor() else getThemer().getPrimaryColor()
            )
            binding.primaryAction.setImageBitmap(ico)

            // The primary badge follows isVisibleAt and the secondary badge below follows
            // isHiddenAt, both checked for the current level.
            if (fragment.isVisibleAt(this, getLevel())) {
                binding.primaryActionBadge.visibility = View.VISIBLE
            } else {
                binding.primaryActionBadge.visibility = View.GONE
            }
        } else {
            binding.primaryActionContainer.visibility = View.GONE
        }

        val subtitleRes: Int? = fragment.getSubtitleRes()
        if (subtitleRes != null) {
            binding.secondaryActionContainer.visibility = View.VISIBLE
            val ico: Bitmap? = ImageUtils.createBitmap(
                this,
                subtitleRes,
                if (getLevel().isDark()) getThemer().getAccentColor() else getThemer().getPrimaryColor()
            )
            binding.secondaryAction.setImageBitmap(ico)

            if (fragment.isHiddenAt(this, getLevel())) {
                binding.secondaryActionBadge.visibility = View.VISIBLE
            } else {
                binding.secondaryActionBadge.visibility = View.GONE
            }
        } else {
            binding.secondaryActionContainer.visibility = View.GONE
        }

        val screenName: String? = fragment.screenName
        if (screenName != null) {
            binding.labelActionContainer.visibility = View.VISIBLE
            binding.labelAction.text = getLocaliser().getString(screenName)
        } else {
            binding.labelActionContainer.visibility = View.GONE
        }
    }

    /**
     * Builds a new pager adapter with one fragment per feature, in list order. Features of type
     * ContainerMyEvents get an empty page title, so the toolbar title is blank on that page.
     */
    private fun setupViewPager(features: FeatureList) {
        val fragmentManager = getSupportFragmentManager()
        val pagerAdapter = ViewPagerAdapter(fragmentManager, features)
        for (feature in features) {
            if (feature.hasType("ContainerMyEvents")) {
                pagerAdapter.addFragment(
                    FeatureScreenFactory.fragment(this, getLevel(), feature, null), ""
                )
            } else {
                pagerAdapter.addFragment(
                    FeatureScreenFactory.fragment(this, getLevel(), feature, null), feature.getName()
                )
            }

        }
        // The old adapter is emptied and detached before the new one is attached, so fragments
        // from the previous build do not stay in the pager.
        if (this.binding.viewPager.adapter != null) {
            (this.binding.viewPager.adapter as ViewPagerAdapter).removeAll()
            this.binding.viewPager.adapter = null
            this.binding.viewPager.removeAllViews()
        }
        this.binding.viewPager.adapter = pagerAdapter
        // The tab bar is rebuilt after the pager has its new adapter, so tab positions match page
        // positions.
        setupRecyclerView()
        // Setting page 0 happens before the listener below is attached, so it does not pass
        // through onPageSelected.
        this.binding.viewPager.currentItem = 0
        // Swipes update the header parts but, unlike PageSelectEvent, do not call
        // updateNavigation.
        this.binding.viewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateHeader()
                updateActions()
                updateBadges()
                updateFloatingButton()
            }

        }
        )
        // Page 0 never fires onPageSelected on a fresh build, so its content is loaded and its
        // header drawn here.
        if (pagerAdapter.getFragments().size > 0) {
            val baseFragment = pagerAdapter.getFragments().get(0)
            baseFragment.loadContent()
            updateCurrentPageHeader(baseFragment)
            this.binding.titleText.text = pagerAdapter.getPageTitle(0)
        }
        // With a single feature there is nothing to switch between, so the tab bar is hidden.
        if (features.size > 1) {
            this.binding.tabList.visibility = View.VISIBLE
        } else {
            this.binding.tabList.visibility = View.GONE
        }
    }

    // What follows the page shown: the title, the toolbar's actions, the tab bar, the profile button
    // and the page's content.
    private fun currentPage(): BaseFragment? {
        // Returns null when no adapter is attached yet or it holds no fragments.
        val pagerAdapter = binding.viewPager.adapter as? ViewPagerAdapter
        if (pagerAdapter == null || !pagerAdapter.hasFragments()) {
            return null
        }
        return pagerAdapter.getItem(binding.viewPager.currentItem)
    }

    private fun updateHeader() {
        val pagerAdapter = binding.viewPager.adapter as? ViewPagerAdapter
        // Only the title is updated; the action slots are handled by updateActions.
        if (pagerAdapter != null && pagerAdapter.hasFragments()) {
            binding.titleText.text = pagerAdapter.getPageTitle(binding.viewPager.currentItem)
        }
    }

    private fun updateActions() {
        // Does nothing when there is no current page.
        currentPage()?.let { updateCurrentPageHeader(it) }
    }

    private fun updateBadges() {
        // The guard is needed because adapter is only set when the feature list has entries.
        if (::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun updateFloatingButton() {
        // Shows the avatar when the check passes and hides it otherwise.
        PermissionHelper.check(this, getLevel(), { showBanner(this) }, { hideBanner(this) })
    }

    private fun updateNavigation() {
        currentPage()?.loadContent()
    }

    /**
     * The grid gets one column per feature, so all tabs sit in one row; with 4 features the span
     * count is 4.
     */
    private fun setupRecyclerView() {
        val features = getCommunity().getFeaturesLocalised(getLocaliser())
        if (features.size > 0) {
            val layoutManager = GridLayoutManager(this, features.size)
            adapter = FeatureTabAdapter(this, features, getLevel())
            binding.tabList.layoutManager = layoutManager
            binding.tabList.adapter = wrapAdapter(adapter)
            binding.tabList.adapter = adapter
        }
    }

    /**
     * The cover is shown only when the organisation has splash images. Tapping it opens the
     * website URL, and nothing happens when that URL is null.
     */
    private fun updateCover() {
        val shouldHideSplashCover =
            getCommunity().getOrganisation().getSplashImages().isEmpty()
        if (!shouldHideSplashCover) {
            binding.cover.visibility = View.VISIBLE
            binding.cover.setCover(
                getCommunity().getOrganisation().getSplashImages()
            )
            binding.cover.setOnClickListener { view ->
                getCommunity().getOrganisation().getWebsiteUrl()?.openLink(
                    this@BottomNavigationActivity,
                    getLevel()
                )
            }
        } else {
            binding.cover.visibility = View.GONE
        }
    }

    private fun setupPages(community: Community) {
        setupViewPager(community.getFeaturesLocalised(getLocaliser()))
    }

    /**
     * When this class is still the home screen for the level, the page is rebuilt in place: theme
     * reloaded, pages rebuilt, theme and cover reapplied, and the first page shown.
     */
    override fun onReload() {
        val navigator = Navigator
        if (navigator.getHomeActivityClass(this, getLevel()) == BottomNavigationActivity::class.java) {
            getThemer().reload()
            setupPages(getCommunity())
            applyTheme()
            updateCover()
            binding.viewPager.currentItem = 0
            return
        }
        // the home screen for this level is another activity, so hand over to it
        val intent = Intent(this, navigator.getHomeActivityClass(this, getLevel()))
        IntentBuilder(intent).putLevel(getLevel()).build()
        startActivity(intent)
        finish()
    }

    override fun onEmptyHook() {}

    /**
     * The binding must exist before setContentView and before any listener or event handler
     * touches a view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BottomNavigationBinding.inflate(LayoutInflater.from(this))
        applyInsets(binding.getRoot())
        setContentView(binding.getRoot())

        // The review manager and tracker are created here because the rating flow callbacks read
        // both.
        manager = ReviewManagerFactory.create(this)
        posthogService = EventTracker(this, getLevel())
    }

    override fun onResume() {
        super.onResume()
        // Expects setupViewPager to have attached an adapter already, since the non-null cast
        // throws otherwise. The current page's content is reloaded on every resume.
        val pagerAdapter: ViewPagerAdapter = binding.viewPager.adapter as ViewPagerAdapter
        if (pagerAdapter.hasFragments()) {
            pagerAdapter.getItem(binding.viewPager.currentItem).loadContent()
        }
        applyTheme()
    }

    companion object {
        /**
         * The companion helpers receive the activity as screen; the click handlers and permission
         * callbacks call them with this.
         */
        private fun openCurrentPageFilter(screen: BottomNavigationActivity, view: View) {
            val pagerAdapter: ViewPagerAdapter = screen.binding.viewPager.adapter as ViewPagerAdapter
            pagerAdapter.getItem(screen.binding.viewPager.currentItem).openFilter()
        }

        private fun requestRating(screen: BottomNavigationActivity) {
            // The request runs asynchronously, and the result arrives in onRatingRequestComplete.
            val request = screen.manager.requestReviewFlow()
            screen.requestRatingFlow = request
            request.addOnCompleteListener { task ->
                onRatingRequestComplete(screen, task)
            }
        }

        private fun onRatingRequestComplete(screen: BottomNavigationActivity, task: Task<*>) {
            // On success the returned ReviewInfo is used to launch the review flow. On failure
            // only a tracking event is sent, on the main thread.
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo = task.result as ReviewInfo
                // We can get the ReviewInfo object
                val flow: Task<*> = screen.manager.launchReviewFlow(screen, reviewInfo)
                flow.addOnCompleteListener { task -> onReviewFlowComplete(screen, task) }
            } else {
                // There was some problem, log or handle the error code.
                ThreadUtils.runOnMain { onRatingRequestFailed(screen) }
            }
        }

        /**
         * Tracks the completion and saves the current time, in milliseconds since the epoch, as
         * the last rating request time for this level.
         */
        private fun onReviewFlowComplete(screen: BottomNavigationActivity, task: Task<*>) {
            screen.posthogService.trackEvent(
                "Bottom Navigation",
                "Request Rating Completed"
            )
            ContextHelper.saveRatingRequestTime(
                screen, screen.getLevel(), Date().time
            )
        }

        private fun onRatingRequestFailed(screen: BottomNavigationActivity) {
            screen.posthogService.trackEvent(
                "Bottom Navigation",
                "Error in request rating flow"
            )
        }

        private fun showBanner(screen: BottomNavigationActivity) {
            // Requires a current user: the !! throws when getCurrentUser returns null.
            val user: User2 = UserService(screen, screen.getLevel()).getCurrentUser()!!
            screen.binding.avatar.visibility = View.VISIBLE
            screen.bannerController.load(
                screen.binding.avatar,
                user.getAvatarUrl(),
                user.getDisplayName()
            )
        }

        private fun hideBanner(screen: BottomNavigationActivity) {
            screen.binding.avatar.visibility = View.GONE
        }

        private fun openProfileSheet(screen: BottomNavigationActivity, view: View) {
            // Any open sheet is dismissed first. The new sheet gets the level in its arguments
            // before setupBehaviour and show run.
            screen.profileSheet?.dismiss()
            screen.profileSheet = ProfileFragment()
            val params = Bundle()
            BundleUtils.putLevel(params, screen.getLevel())
            screen.profileSheet?.setArguments(params)
            screen.profileSheet?.setupBehaviour()
            screen.profileSheet?.show(screen.getSupportFragmentManager(), "Profile")
        }

        private fun shareCurrentPage(screen: BottomNavigationActivity, view: View) {
            // The primary action shares the page shown, the label refreshes it and the secondary
            // action opens its filter; all three cast the pager adapter without a null check.
            val pagerAdapter: ViewPagerAdapter = screen.binding.viewPager.adapter as ViewPagerAdapter
            pagerAdapter.getItem(screen.binding.viewPager.currentItem).share()
        }

        private fun refreshCurrentPage(screen: BottomNavigationActivity, view: View) {
            val pagerAdapter: ViewPagerAdapter = screen.binding.viewPager.adapter as ViewPagerAdapter
            pagerAdapter.getItem(screen.binding.viewPager.currentItem).refresh()
        }
    }

    /**
     * Back on the first page finishes the activity; on any other page it selects tab 0 through the
     * tab adapter. Any exception, including an uninitialised adapter, also finishes the activity.
     */
    private val backPressCallback : OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                try {
                    if (binding.viewPager.currentItem == 0) {
                        finish()
                    } else {
                        adapter.selectTab(0)
                    }
                } catch (ex: Exception) {
                    finish()
                }
            }
        }

    override fun applyTheme() {
        // The badge backgrounds are cast to GradientDrawable, so the layout must give them that
        // drawable type.
        getThemer().applyBackground(binding.main)
        binding.tabList.setBackgroundColor(getThemer().getBackgroundColor())
        if (getLevel().isDark()) {
            getThemer().styleDarkToolbar(ViewUtils.emptyList(), ViewUtils.listOf(binding.titleText))
        } else {
            getThemer().styleToolbar(
                binding.toolbar,
                ViewUtils.emptyList(), ViewUtils.listOf(binding.titleText)
            )
        }
        (binding.primaryActionBadge.background as GradientDrawable).setColor(getThemer().getSecondaryColor())
        (binding.secondaryActionBadge.background as GradientDrawable).setColor(getThemer().getSecondaryColor())
        binding.cover.setBackgroundColor(getThemer().getCoverColor())
        binding.labelAction.setTextColor(getThemer().getTextColor())
        // The eight radii are x and y pairs for four corners, so every corner is rounded by 16.
        getThemer().applyRoundedBackground(
            getThemer().getTextColor(),
            ViewUtils.listOf(binding.labelActionContainer),
            getThemer().getCoverColor(), floatArrayOf(
                16F, 16F, 16F, 16F, 16F, 16F, 16F, 16F
            ), 8
        )
    }

    override fun setupListeners() {
        // The level must be set first, because everything after it reads getLevel().
        this.setLevel(this.getLaunchArgs().getLevel())

        // An IllegalStateException skips the rest of the page and click setup and is reported to
        // Sentry; the back callback and cover below still run.
        try {
            this.setupPages(this.getCommunity())
            PermissionHelper.check(
                this,
                this.getLevel(),
                { showBanner(this) },
                { hideBanner(this) })
            this.binding.avatar.setOnClickListener { view -> openProfileSheet(this, view) }
            this.binding.primaryAction.setOnClickListener { view -> shareCurrentPage(this, view) }
            this.binding.labelAction.setOnClickListener { view -> refreshCurrentPage(this, view) }
            this.binding.secondaryAction.setOnClickListener { view -> openCurrentPageFilter(this, view) }
        } catch (ex: IllegalStateException) {
            Sentry.captureException(ex)
        }
        // The back callback is registered only on API level 33 (TIRAMISU) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackPressedDispatcher.addCallback(this, backPressCallback)
        }
        updateCover()
    }
}
