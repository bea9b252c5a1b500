/*
 * Bottom-sheet dialog base that shows a spinner shell first and adds a screen's own content later.
 * onCreate reads level and feature data from the arguments, onCreateView inflates the shell, and
 * onActivityCreated themes the shell and hides its container. loadData records the page, then
 * either builds the content at once or leaves stage at loading so that onActivityCreated builds
 * it. inflateContent runs the subclass steps in a fixed order, and showContent swaps the spinner
 * for the container once.
 */
package app.chat.ui

import io.aida.plato.R

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.AdapterWrapper
import app.anim.FadeIn
import app.animation.SlideOutAnimator
import app.defaults.Level
import app.defaults.PermissionChecker
import app.events.Tracker
import app.feature2.AnalyticsReporter
import app.feature2.NotificationRepository
import app.feature2.UserService
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Interaction
import app.notifications.FeatureReadEvent
import app.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pnikosis.materialishprogress.ProgressWheel
import org.greenrobot.eventbus.EventBus

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment(), ContentPage {

    private var container: ViewGroup? = null
    private var progressWheel: ProgressWheel? = null

    /**
     * Goes from 0 to STAGE_LOADING when loadData finds no view, and to STAGE_CONTENT once
     * inflateContent finishes; nothing sets it back.
     */
    private var stage: Int = 0

    private object Stage {
        const val STAGE_0 = 0
        const val STAGE_LOADING = 1
        const val STAGE_CONTENT = 2
    }

    private val className = javaClass.name
    private val tracker = Tracker()
    /**
     * The explicit getLevel() below would clash with this property's JVM getter, so the getter is
     * renamed; the same holds for themer and localiser.
     */
    @get:JvmName("levelValue")
    protected lateinit var level: Level
    protected var featureId: String? = null
    protected lateinit var itemId: String
    protected lateinit var featureType: String
    protected lateinit var analyticsService: AnalyticsReporter
    @get:JvmName("themerValue")
    protected lateinit var themer: Themer
    @get:JvmName("localiserValue")
    protected lateinit var localiser: Localiser

    fun getLevel(): Level = level
    fun getThemer(): Themer = themer
    fun getLocaliser(): Localiser = localiser

    /**
     * Set by showContent so the spinner-to-content animation runs at most once per fragment
     * instance.
     */
    private var hasAnimated = false

    protected lateinit var userService: UserService

    override fun onCreateView(inflater: LayoutInflater, originView: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_fw_base_fragment, originView, false)
    }

    fun isAttached(): Boolean {
        return activity != null && view != null
    }

    // Read both as a call and as a property.
    @get:JvmName("isAttachedValue")
    val isAttached: Boolean
        get() = isAttached()

    protected abstract fun getLayoutId(): Int
    /**
     * Subclasses must override this method to initialize the view.
     */
    protected abstract fun onInitView()

    override fun onPause() {
        onPageHidden()
        super.onPause()
    }

    /**
     * Returns without touching stage when there is no view. container must already be set by
     * onActivityCreated. The new view is added to it, the steps then run in the order below, and
     * stage is set last so onResume only reloads a finished page.
     */
    fun inflateContent() {
        if (!isAttached()) {
            return
        }

        val inflater = layoutInflater
        val inflatedView = createView(inflater)
        container!!.addView(inflatedView)

        initViews()
        runViewSteps()

        onContentAdded()
        initListeners()
        runListenerSteps()
        updateViews()
        runThemeSteps()
        onInitView()
        onContentReady()
        onViewReady()
        stage = Stage.STAGE_CONTENT
    }

    protected open fun onContentAdded() {}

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
    protected open fun applyTheme() {}
    protected open fun applyStyles() {}
    protected open fun onViewReady() {}
    protected open fun hideLoading() {}

    private fun runViewSteps() {
        findViews()
        bindViews()
        setupViews()
    }

    private fun runListenerSteps() {
        setupListeners()
        bindListeners()
        setListeners()
        setupClickListeners()
    }

    private fun runThemeSteps() {
        applyTheme()
        applyStyles()
    }

    protected open fun onContentReady() {}

    protected open fun onPageShown() {
    }

    open fun onPageHidden() {
    }

    /**
     * Before content exists, onResume does nothing, so the first loadData has to come from
     * elsewhere.
     */
    override fun onResume() {
        super.onResume()
        if (stage == Stage.STAGE_CONTENT) {
            loadData()
        }
    }

    /**
     * Each call records a page view. For a non-empty featureId it also passes {"unread": false} to
     * NotificationRepository.parseJson and posts FeatureReadEvent. At stage 0 it builds the
     * content if attached and otherwise moves to STAGE_LOADING; at STAGE_CONTENT it only calls
     * onPageShown.
     */
    open fun loadData() {
        trackPageView()
        if (StringUtils.isNotEmpty(featureId)) {
            NotificationRepository(
                requireActivity(),
                featureId!!,
                level
            ).parseJson(JsonBuilder().put("unread", false).build().toString())
            EventBus.getDefault().post(FeatureReadEvent(featureId!!))
        }
        if (stage == Stage.STAGE_0) {
            if (isAttached()) {
                inflateContent()
            } else {
                stage = Stage.STAGE_LOADING
            }
        } else if (stage == Stage.STAGE_CONTENT) {
            onPageShown()
        }
    }

    protected open fun createView(layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(getLayoutId(), container, false)
    }

    /**
     * The spinner takes the theme's primary color, and the container stays GONE until showContent
     * fades it in. A loadData that arrived before the view existed is finished here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        progressWheel = requireView().findViewById(R.id.progress_wheel)
        progressWheel!!.barColor = themer.primaryColor()
        themer.applyBackground(requireView())
        container = requireView().findViewById(R.id.container)
        container!!.visibility = View.GONE
        analyticsService = AnalyticsReporter(requireActivity(), level)
        if (stage == Stage.STAGE_LOADING) {
            inflateContent()
        }
    }

    /**
     * Skips when detached or when featureId is null or empty; analyticsService exists only after
     * onActivityCreated.
     */
    protected open fun trackPageView() {
        if (isAttached() && StringUtils.isNotEmpty(featureId)) {
            analyticsService.recordItem(
                Interaction.create(
                    featureType,
                    PermissionChecker.getUserId(requireActivity(), level), featureId, itemId
                )
            )
        }
    }


    /**
     * No effect when detached or after a first run. The spinner slides out over 200 ms, then the
     * container fades in over 150 ms; onPageShown fires at once, and updateViews runs 200 ms later
     * if still attached.
     */
    protected fun showContent() {
        if (!isAttached() || this.hasAnimated) {
            return
        }
        val a = SlideOutAnimator(progressWheel)
            .onEnd {
                FadeIn(container).duration(150).start()
            }
            .duration(200)

        // Start animating progressWheel
        a.start()
        onPageShown()
        Handler().postDelayed({
            if (isAttached()) {
                updateViews()
            }
        }, 200)
        hasAnimated = true
    }
    fun wrapAdapter(adapter: RecyclerView.Adapter<*>): AdapterWrapper {
        return AdapterWrapper(adapter)
    }

    /**
     * A missing "level" argument throws. feature_id may stay null, item_id and feature_type
     * default to empty strings, and the services are built from the parsed level.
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
            themer = Themer(requireActivity(), level)
            localiser = Localiser(requireActivity(), level)


        }
    }

    /**
     * Only read in onStart, so setting it after the sheet has started has no effect until the next
     * start.
     */
    private var opensExpanded = false

    /**
     * Makes the sheet open fully expanded, without the half-open state; called before show().
     */
    fun setupBehaviour() {
        opensExpanded = true
    }

    override fun onStart() {
        super.onStart()
        // skipCollapsed makes a drag down hide the sheet instead of stopping half-open.
        if (opensExpanded) {
            (dialog as? BottomSheetDialog)?.behavior?.let {
                it.skipCollapsed = true
                it.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets the soft keyboard resize the dialog window instead of covering the sheet.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }


}
