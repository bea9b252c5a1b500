/*
 * Fragment base that shows a themed spinner shell and later renders a screen's own content into
 * it. onCreate reads level, feature data and the record, spinner and background flags from the
 * arguments, and onViewCreated themes the shell and hides its container. loadContent records the
 * page, posts that the feature was read and moves stage to loading. renderView then builds the
 * content through a fixed order of subclass steps and calls loadData. onViewCreated renders again
 * whenever stage is past 0, so a recreated view is rebuilt from scratch.
 */
package app.chat.ui

import io.aida.plato.R

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.adapters.AdapterWrapper
import app.anim.FadeIn
import app.animation.SlideOutAnimator
import app.defaults.Level
import app.defaults.PermissionChecker
import app.events.ActivityEvent
import app.events.Tracker
import app.feature2.AnalyticsReporter
import app.feature2.NotificationRepository
import app.feature2.ResultCallback
import app.feature2.UserService
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Interaction
import app.notifications.FeatureReadEvent
import app.util.StringUtils
import app.util.ToastUtils
import com.pnikosis.materialishprogress.ProgressWheel
import org.greenrobot.eventbus.EventBus

/**
 * Base fragment to be subclassed by other fragments
 */
abstract class BaseFragment : Fragment(), ContentPage {

    private var progressWheel: ProgressWheel? = null
    /**
     * Guards revealContent so the reveal animation runs once per view; onViewCreated resets it.
     */
    private var contentShown = false
    private var featureId: String? = null
    private lateinit var itemId: String
    private lateinit var featureType: String
    /**
     * From do_record_page; false stops trackPageView from recording.
     */
    private var doRecordPage = true
    /**
     * From no_spinner: hides the spinner and renders without the 500 ms delay.
     */
    private var noSpinner = false
    /**
     * From no_background: uses the theme's plain background color instead of applyBackground.
     */
    private var noBackground = false
    private val className = javaClass.name
    private val tracker = Tracker()

    protected val logger: Tracker
        get() = tracker

    // dependencies
    @get:JvmName("themerValue")
    protected lateinit var themer: Themer
    /**
     * The explicit getLevel() and the other accessors below would clash with the property getters
     * and setters on the JVM, so those are renamed.
     */
    @get:JvmName("levelValue")
    protected lateinit var level: Level
    private var container: ViewGroup? = null
    /**
     * 0, then STAGE_LOADING on the first loadContent, then STAGE_CONTENT once renderView finishes;
     * nothing sets it back to 0.
     */
    private var stage: Int = 0
    @get:JvmName("localiserValue") @set:JvmName("localiserValue")
    protected lateinit var localiser: Localiser
    protected lateinit var analyticsService: AnalyticsReporter
    @get:JvmName("userServiceValue") @set:JvmName("userServiceValue")
    protected lateinit var userService: UserService

    fun getLevel(): Level = level
    fun getThemer(): Themer = themer
    fun getLocaliser(): Localiser = localiser
    protected fun setLocaliser(value: Localiser) { localiser = value }
    protected fun getUserService(): UserService = userService
    protected fun setUserService(value: UserService) { userService = value }

    open val screenName: String?
        get() = null

    open fun onActionOneClicked(callback: ResultCallback<Boolean>? = null) {}

    open fun onActionTwoClicked(callback: ResultCallback<Boolean>? = null) {}

    /**
     * Both return false unless overridden.
     */
    open fun isVisibleAt(context: Context, level: Level): Boolean {
        return false
    }

    open fun isHiddenAt(context: Context, level: Level): Boolean {
        return false
    }

    open fun onPageLeave() {}
    open fun onPageHidden() {}
    open fun onPageShown() {}

    // The home screen's hooks for the page in a tab: leaving the tab, and the toolbar's primary
    // action, secondary action and label.
    open fun onDeselected() = onPageLeave()

    open fun share() = onActionOneClicked()

    open fun openFilter() = onActionTwoClicked()

    /**
     * Passes a null event; unless overridden, onEventRefresh only shows a toast.
     */
    open fun refresh() = onEventRefresh(null)

    open fun getTitleRes(): Int? = null

    open fun getSubtitleRes(): Int? = null

    // Read both as a property and as a call.
    @get:JvmName("isAttachedValue")
    val isAttached: Boolean
        get() = isAttached()

    /**
     * True only while the fragment has both an activity and a view.
     */
    fun isAttached(): Boolean = activity != null && view != null

    open fun onEventRefresh(event: ActivityEvent?) {
        ToastUtils.show(activity, "refresh called")
    }

    protected open fun onContentRendered() {}

    /**
     * Layout to create the view
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * Subclasses must override this method to initialize the view.
     */
    protected abstract fun onInitView()

    /**
     * Override this method to provide different content view (mainly useful for binding)
     */
    protected open fun createView(layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(getLayoutId(), container, false)
    }

    override fun onCreateView(inflater: LayoutInflater, originView: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_fw_base_fragment, originView, false)
    }

    /**
     * Each new view gets a fresh shell. The spinner takes the theme's primary color or is hidden
     * with noSpinner, and the background is either a plain color or the themed one. The container
     * starts GONE until revealContent fades it in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressWheel = requireView().findViewById(R.id.progress_wheel)
        progressWheel!!.barColor = themer.primaryColor()
        if (noSpinner) {
            progressWheel!!.visibility = View.GONE
        }
        if (noBackground) {
            requireView().setBackgroundColor(themer.backgroundColor())
        } else {
            themer.applyBackground(requireView())
        }
        container = requireView().findViewById(R.id.container)
        container!!.visibility = View.GONE
        analyticsService = AnalyticsReporter(requireActivity(), level)

        // Completes a loadContent() that arrived before the view existed. A view made anew gets its content again and is
        // revealed once that is ready.
        contentShown = false
        if (stage == Stage.STAGE_LOADING || stage == Stage.STAGE_CONTENT) {
            showContent()
        }
    }

    protected open fun onContentReady() {
        // Override me
    }

    /**
     * onPageLeave runs before the platform pause.
     */
    override fun onPause() {
        onPageLeave()
        super.onPause()

    }

    /**
     * No effect when detached or already revealed for this view. Timing example: the spinner
     * slides out over 200 ms and the container then fades in over 150 ms, so the content is fully
     * shown at about 350 ms. onContentShown runs at once, and updateViews runs at 200 ms if still
     * attached.
     */
    protected open fun revealContent() {
        if (!isAttached || contentShown) {
            return
        }
        val containerAnimator = SlideOutAnimator(progressWheel)
            .onEnd { FadeIn(container).duration(150).start() }
            .duration(200)

        // Start animating progressWheel
        containerAnimator.start()
        onContentShown()
        Handler().postDelayed({
            if (isAttached) {
                updateViews()
            }
        }, 200)
        contentShown = true
    }

    fun isContentShown(): Boolean {
        return contentShown
    }

    /**
     * With the spinner, rendering waits 500 ms; without it, it runs at once.
     */
    fun showContent() {
        if (noSpinner) {
            renderView()
        } else {
            Handler().postDelayed({ renderView() }, 500)
        }
    }

    /**
     * Returns without changing stage if the view is gone by then, so a stage left at STAGE_LOADING
     * is rendered by the next onViewCreated. Otherwise it adds createView's result to the
     * container and runs, in order: view steps, onContentReady, listener steps, view update, theme
     * steps, onInitView, onContentRendered, onViewReady and loadData.
     */
    private fun renderView() {
        if (!isAttached) {
            return
        }

        val inflater = LayoutInflater.from(activity)
        container!!.addView(createView(inflater))

        initViews()
        runViewSteps()
        onContentReady()
        initListeners()
        runListenerSteps()
        updateViews()
        runThemeSteps()
        onInitView()
        onContentRendered()
        onViewReady()
        loadData()

        // Set only after loadData, so a later loadContent calls onContentShown instead of
        // rendering again.
        stage = Stage.STAGE_CONTENT
    }

    protected open fun onContentShown() {}

    // Steps the screens fill in; the base runs them while adding the content: the view steps after
    // initViews, the listener steps after initListeners, the theme steps after updateViews and
    // onViewReady last.
    protected open fun findViews() {}
    protected open fun bindViews() {}
    protected open fun setupViews() {}
    protected open fun setupListeners() {}
    protected open fun bindListeners() {}
    protected open fun setListeners() {}
    protected open fun setupClickListeners() {}
    protected open fun setupKeyboard() {}
    protected open fun applyTheme() {}
    protected open fun applyStyles() {}
    protected open fun onViewReady() {}
    protected open fun onEmptyHook() {}
    open fun onResumeView() {}
    protected open fun hideLoading() {}

    private fun runViewSteps() {
        findViews()
        bindViews()
        setupViews()
        onEmptyHook()
    }

    private fun runListenerSteps() {
        setupListeners()
        bindListeners()
        setListeners()
        setupClickListeners()
        setupKeyboard()
    }

    private fun runThemeSteps() {
        applyTheme()
        applyStyles()
    }

    /**
     * Runs once the content views exist, for screens that fetch their data then.
     */
    protected open fun loadData() {}

    /**
     * Each call records the page. For a non-empty featureId it also passes {"unread": false} to
     * NotificationRepository.parseJson and posts FeatureReadEvent. At stage 0 it moves to
     * STAGE_LOADING and renders if attached; otherwise onViewCreated renders later. At
     * STAGE_LOADING nothing else happens, and at STAGE_CONTENT only onContentShown runs.
     */
    open fun loadContent() {
        trackPageView()
        if (StringUtils.isNotEmpty(featureId)) {
            val asyncNotification = NotificationRepository(requireActivity(), featureId!!, level)
            asyncNotification.parseJson(
                JsonBuilder()
                    .put("unread", false)
                    .build().toString()
            )
            EventBus.getDefault().post(FeatureReadEvent(featureId!!))
        }
        if (stage == Stage.STAGE_0) {
            if (isAttached) {
                stage = Stage.STAGE_LOADING
                showContent()
            } else {
                stage = Stage.STAGE_LOADING
            }
        } else if (stage == Stage.STAGE_CONTENT) {
            onContentShown()
        }
    }

    /**
     * Records only when attached, featureId is non-empty and do_record_page was not false;
     * analyticsService is created in onViewCreated.
     */
    protected open fun trackPageView() {
        if (isAttached && StringUtils.isNotEmpty(featureId) && this.doRecordPage) {
            analyticsService.recordItem(
                Interaction.create(
                    featureType,
                    PermissionChecker.getUserId(requireActivity(), level), featureId, itemId
                )
            )
        }
    }

    fun wrapAdapter(adapter: RecyclerView.Adapter<*>): AdapterWrapper {
        return AdapterWrapper(adapter)
    }

    /**
     * A missing "level" argument throws. The other arguments are optional: item_id and
     * feature_type default to empty strings, do_record_page to true and the two display flags to
     * false. The services are built from the parsed level.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = requireArguments()

        val levelString = args.getString("level")
        if (levelString == null) {
            throw RuntimeException("Level should not be null")
        } else {
            level = Level.factory.fromJson(JsonParser.parse(levelString))
            userService = UserService(requireActivity(), level)
            featureId = args.getString("feature_id")
            itemId = args.getString("item_id", "")
            featureType = args.getString("feature_type", "")
            doRecordPage = args.getBoolean("do_record_page", true)
            noSpinner = args.getBoolean("no_spinner", false)
            noBackground = args.getBoolean("no_background", false)
            themer = Themer(requireActivity(), level)
            localiser = Localiser(requireActivity(), level)

        }
    }

    private object Stage {
        const val STAGE_0 = 0
        const val STAGE_LOADING = 1
        const val STAGE_CONTENT = 2
    }
}
