/*
 * Shows a home screen made of section cards, a banner for a live session and a chat button.
 * onCreate sets up the stores, the Firebase handles and the button flag. onInitView clears the
 * cached sections and subscribes to the async load. onContentShown then fetches sections, signs in
 * to Firebase and starts the cards. After a successful sign-in, changes under the org's
 * live_sessions node schedule a delayed reload of sessions, which sets liveSession and shows or
 * hides the banner. onPageLeave detaches that listener and stops the cards, and EventBus
 * registration follows the view's lifetime.
 */
package app.home_screen

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import app.chat.ui.BaseBindingFragment
import app.chats.ConversationId
import app.defaults.Level
import app.defaults.PermissionChecker
import app.feature2.EventTracker
import app.feature2.HomeScreenStore
import app.feature2.ResultCallback
import app.feature2.EventsCallback
import app.model.ChoiceList
import app.model.Community
import app.model.OrganisationSessionList
import app.model.SectionsModel
import app.model.Session
import app.ui.binding.FabCardBinding
import app.home.BaseCard
import app.home.ProfileCard
import app.home.WidgetFactory
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.aida.plato.R
import io.aida.plato.activities.agenda.SessionModalActivity
import io.aida.plato.activities.chatbot.ChatBotModalActivity
import io.aida.plato.activities.home_screen.NotificationsModalActivity
import io.aida.plato.activities.home_screen.SearchModalActivity
import app.util.ImageUtils
import app.util.PermissionHelper
import app.util.ToastUtils
import app.util.IntentBuilder
import app.events.ActivityEvent

/**
 * The views of the cards in sections are added to binding.container, so that layout and the
 * sections list must be changed together.
 */
class HomeScreenFragment : BaseBindingFragment<FabCardBinding>() {

    /* ------------------------------------------------------------- state */
    private lateinit var homeScreensService : HomeScreenStore
    /**
     * Holds the last sections model that was applied. A fresh load is compared with it to choose
     * between rebuilding and rebinding, so null forces a rebuild.
     */
    private var screen                  : SectionsModel? = null
    private lateinit var organisation       : Community
    private lateinit var app                : FirebaseApp
    private lateinit var auth               : FirebaseAuth
    private lateinit var database           : FirebaseDatabase
    /**
     * Set only after a successful Firebase sign-in, and removed from liveSessionsRef in
     * onPageLeave.
     */
    private var liveListener    : ChildEventListener? = null
    private var orgRef          : DatabaseReference?  = null
    private var liveSessionsRef : DatabaseReference?  = null
    /**
     * Records sign-in progress events under fragmentTag().
     */
    private lateinit var posthogService     : EventTracker


    /**
     * The session of the first loaded entry whose orgId matches the level id. When it is null,
     * updateLiveBanner hides the banner.
     */
    private var liveSession: Session?  = null
    /**
     * Loaded once in onCreate and tinted with the theme's close colour, then used by applyTheme.
     */
    private lateinit var closeImage          : Bitmap
    /**
     * Comes from the feature's ChatBotConfig in onCreate and is read by updateViews.
     */
    private var showFab                      = false
    /**
     * Kept in the same order as the views that were added to the container.
     */
    private val sections                     = mutableListOf<BaseCard<*>>()


    /* -------------------------------------------------------- helpers */
    override fun getTitleRes()    = R.string.permissions_title_notices
    override fun getSubtitleRes() = R.string.permissions_subtitle_notices

    /**
     * The callback gets true as soon as requestPermission returns, whether or not the
     * notifications modal opens.
     */
    override fun onActionOneClicked(callback: ResultCallback<Boolean>?) {
        PermissionHelper.requestPermission(activity, level) {
            openNotificationsModal()
        }
        callback?.onSuccess(true)
    }

    override fun onActionTwoClicked(callback: ResultCallback<Boolean>?) {
        PermissionHelper.requestPermission(activity, level) {
            openSearchModal()
        }
        callback?.onSuccess(true)
    }

    /**
     * Visible only while the stored item count for the notifications tab is below its limit. With
     * count 3 and limit 5 the result is true; with 5 and 5 it is false.
     */
    override fun isVisibleAt(context: Context, level: Level): Boolean {
        val tab   = Community.Companion.getNotificationsTab()
        val count = PermissionChecker.countItems(context, level, tab)
        val limit = PermissionChecker.limitFor(context, level, tab)
        return count < limit
    }
    override fun isHiddenAt(context: Context, level: Level) = false

    /**
     * The value returned by build() is not used, so the intent given to startActivity is the one
     * handed to IntentBuilder.
     */
    private fun openNotificationsModal() {
        val intent = Intent(activity, NotificationsModalActivity::class.java)
        IntentBuilder(intent)
            .withLevel(level)
            .build()
        startActivity(intent)
    }

    private fun openSearchModal() {
        val intent = Intent(activity, SearchModalActivity::class.java)
        IntentBuilder(intent)
            .withLevel(level)
            .build()
        startActivity(intent)
    }

    /**
     * The top margin is 0 when the first visible section is edge to edge, otherwise
     * tab_vertical_padding. If screen is null, the padding is used and no cards are made. A card
     * whose getRoot2() is null is still kept in sections, so it gets start and stop calls, but it
     * is neither added nor bound.
     */
    private fun buildSections() {
        val secs   = screen?.getVisibleSections()
        val first  = secs?.firstOrNull()
        val edge   = first?.isEdgeToEdge == true
        val padTop = if (edge) 0 else resources.getDimensionPixelSize(R.dimen.tab_vertical_padding)

        binding.container.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = padTop
        }

        secs?.forEach { model ->
            val card = WidgetFactory.create(
                this, model, requireActivity(), level, themer, localiser
            )
            sections += card
            card.getRoot2()?.let {
                binding.container.addView(it)
                card.bindViews(themer, localiser)
            }
        }
    }

    /**
     * The first lambda starts the token request. The fallback lambda does nothing, so no sign-in
     * happens on that path.
     */
    private fun ensureAuthenticated() = PermissionHelper.requestPermissionWithFallback(
        requireActivity(), level,
        {
            requestFirebaseToken(this)
        },
        { /* no-op */ }
    )

    /**
     * Gets a custom token from userService. FireTokenCallback handles the result.
     */
    private fun requestFirebaseToken(f: HomeScreenFragment) =
        userService.fetchFirebaseToken(FireTokenCallback(f))

    /**
     * Holds the fragment so it can reach its tracker and auth. On success it signs in with the
     * token; on error it only logs new-token-fail.
     */
    private class FireTokenCallback(private val f: HomeScreenFragment) : ResultCallback<String>() {

        override fun onSuccess(data: String) =
            signIn(data)

        override fun onError(messages: List<String>?) {
            f.posthogService.trackEvent(f.fragmentTag(), "new-token-fail")
        }

        // Logs fire-token-init before signing in. onFirebaseTokenComplete receives the completion.
        private fun signIn(token: String) {
            f.posthogService.trackEvent(f.fragmentTag(), "fire-token-init")
            f.auth.signInWithCustomToken(token)
                .addOnCompleteListener(f::onFirebaseTokenComplete)
        }

    }

    /**
     * The result is dropped if the fragment is detached. A failure only logs fire-token-fail, so
     * no live listener is attached and the banner stays as it is.
     */
    private fun onFirebaseTokenComplete(task: Task<AuthResult>) {
        if (!isAttached) return

        if (!task.isSuccessful) {
            posthogService.trackEvent(fragmentTag(), "fire-token-fail")
            return
        }
        posthogService.trackEvent(fragmentTag(), "fire-token-success")

        // Added, changed or removed children of live_sessions trigger a re-check; moved children
        // are ignored, as are snapshots whose value is null.
        liveListener = object : ChildEventListener {
            override fun onChildAdded(ds: DataSnapshot, prev: String?) {
                if (ds.value == null || !isAttached) return
                postLiveCheck()
            }

            override fun onChildChanged(ds: DataSnapshot, prev: String?) {
                if (ds.value == null || !isAttached) return
                postLiveCheck()
            }

            override fun onChildMoved(ds: DataSnapshot, prev: String?) = Unit

            override fun onChildRemoved(ds: DataSnapshot) {
                if (ds.value == null || !isAttached) return
                postLiveCheck()
            }

            override fun onCancelled(err: DatabaseError) {
                if (isAttached) ToastUtils.show(requireActivity(), err.message)
            }

        }

        // The listener sits on orgs/<level id>/live_sessions, so only live sessions of this
        // level's org trigger checks.
        orgRef = database.getReference("orgs/${level.getId()}")
        liveSessionsRef = orgRef!!.child("live_sessions")
        liveSessionsRef!!.addChildEventListener(liveListener!!)
    }

    /**
     * Only hides the banner. The next updateLiveBanner call with a non-null session shows it
     * again.
     */
    private fun hideLiveBanner(    view : View) {
        binding.cardView.visibility = View.GONE
    }

    /**
     * Forwards this fragment's own feature_id argument. onCreate has already required that
     * argument.
     */
    private fun openChatBotModal(view : View) {
        val intent = Intent(activity, ChatBotModalActivity::class.java)
        IntentBuilder(intent)
            .withLevel(level)
            .withString("feature_id", requireArguments().getString("feature_id")!!)
            .build()
        activity?.startActivity(intent)
    }

    /**
     * Does nothing without permission or when liveSession is null. The session modal opens with
     * its toolbar, status bar and close control hidden.
     */
    private fun joinLiveSession(    view : View) {
        if (!PermissionHelper.hasPermission(activity, level))
            return

        liveSession?.let { session ->
            val intent = Intent(activity, SessionModalActivity::class.java)
            IntentBuilder(intent)
                .withLevel(level)
                .withString("item_id", session.identity)
                .withString("feature_id", session.featureId)
                .withBoolean("hide_toolbar", true)
                .withBoolean("hide_status_bar", true)
                .withBoolean("no_close", true)
                .build()
            activity?.startActivity(intent)
        }
    }

    /**
     * Order: request sections, start the sign-in that later attaches the live listener, then start
     * the existing cards.
     */
    override fun onContentShown() {
        loadHomeScreen(null)
        ensureAuthenticated()
        startSections()
    }

    // Re-fetches the live sessions shortly after the live_sessions node changes.
    private fun postLiveCheck() =
        Handler(Looper.myLooper()!!).postDelayed(
            { onLiveCheckDue() },
            2_000L
        )

    /**
     * The delayed check can run after the fragment detaches, so it stops there instead of loading.
     */
    private fun onLiveCheckDue() {
        if (!isAttached) return
        loadLiveSessions()
    }

    /**
     * Errors are ignored, so the previous liveSession and banner state stay in place.
     */
    private fun loadLiveSessions() {
        userService.loadSessions(object : ResultCallback<Any>() {
            override fun onSuccess(data: Any) {
                val res = data as OrganisationSessionList
                if (!isAttached) return

                // For example, with entries for orgs A, B and B and a level id of B, liveSession
                // becomes the session of the first B entry. With no match it becomes null.
                val related = res.filter { it.orgId == level.getId() }

                liveSession = if (related.isEmpty())
                    null
                else related.first().session

                updateLiveBanner()
            }

            override fun onError(messages: List<String>?) = Unit
        })
    }

    /**
     * doneCallback is completed right after the count reload is requested, not when it finishes. A
     * failed load never calls doneCallback.
     */
    private fun loadHomeScreen(    doneCallback : ActivityEvent?) {
        homeScreensService.requestEmpty(object : ResultCallback<Any>() {
            override fun onSuccess(data: Any) {
                val res = data as ChoiceList
                if (!isAttached) return

                val newSection = res.sections
                // Inequality uses SectionsModel's equals. An equal model keeps the existing cards
                // and only rebinds their data.
                if (newSection != screen) {
                    screen = newSection
                    rebuildSections()
                } else resumeCurrentSections()

                reloadSectionCounts()
                doneCallback?.onComplete()
                revealContent()
            }
            override fun onError(messages: List<String>?) = Unit
        })
    }

    private fun stopSections() =
        sections.forEach(BaseCard<*>::onStop)

    private fun startSections() =
        sections.forEach(BaseCard<*>::onStart)

    /**
     * Of all the cards, only ProfileCard reacts, by showing its live badge.
     */
    private fun refreshSessionSections() =
        sections.forEach { card ->
            when (card) {
                is ProfileCard -> card.showLiveBadge()
                else -> Unit
            }
        }

    private fun resumeCurrentSections() =
        sections.forEach(BaseCard<*>::bindData)

    /**
     * Stores each returned key's count as a long through PermissionChecker. For example,
     * {"notices": 3} is saved as 3L. It then calls onDestroy on every card and posts a
     * RefreshEvent on EventBus.
     */
    private fun reloadSectionCounts() {
        level.createSettingsLoader(requireActivity())
            .loadCounts(object : ResultCallback<Any>() {
                @Suppress("UNCHECKED_CAST")
                override fun onSuccess(data: Any) {
                    if (!isAttached) return
                    val ctx = requireActivity()
                    (data as Map<String, Number>).forEach { (k, v) ->
                        PermissionChecker.saveCount(ctx, level, k, v.toLong())
                    }
                    sections.forEach(BaseCard<*>::onDestroy)
                    EventBus.getDefault().post(RefreshEvent())
                }
                override fun onError(m: List<String>?) = Unit
            })
    }

    /**
     * Releases each card before emptying the list and removing its views, which keeps the list and
     * the container in step.
     */
    private fun clearSections() {
        sections.forEach(BaseCard<*>::release)
        sections.clear()
        binding.container.removeAllViews()
    }

    private fun rebuildSections() {
        clearSections()
        buildSections()
    }

    /**
     * Only when ok is true are the sections compared and the counts reloaded. Content is revealed
     * in either case.
     */
    private fun subscribeHomeScreen() {
        homeScreensService.loadAsync(object : EventsCallback<Any?>(this@HomeScreenFragment) {
            @Subscribe(threadMode = ThreadMode.MAIN)
            override fun onEvent(ok: Boolean, data: Any?) {
                val res = data as ChoiceList
                if (ok) {
                    val newSection = res.sections
                    if (newSection != screen) {
                        screen = newSection
                        rebuildSections()
                    } else resumeCurrentSections()
                    reloadSectionCounts()
                }
                revealContent()
            }
        })
    }


    /**
     * Uses the banner's label for the session title. Clicks on title and image are set in
     * bindListeners.
     */
    private fun updateLiveBanner() {
        if (liveSession != null) {
            binding.cardView.visibility = View.VISIBLE
            binding.label.setText(liveSession?.title)
        } else binding.cardView.visibility = View.GONE
    }

    /**
     * Before the content is shown, it completes done at once and loads nothing.
     */
    override fun onEventRefresh(done: ActivityEvent?) {
        if (isContentShown()) loadHomeScreen(done)
        else done?.onComplete()
    }

    /**
     * Clearing screen makes the first result rebuild cards even when it equals the previous model.
     */
    override fun onInitView() {
        // A view made anew builds its own cards, even from the same sections.
        screen = null
        subscribeHomeScreen()
    }

    /**
     * The refs stay set after the listener is removed; only a new successful sign-in attaches a
     * listener again.
     */
    override fun onPageLeave() {
        liveSessionsRef?.let { ref ->
            liveListener?.let(ref::removeEventListener)
        }

        stopSections()
    }

    /**
     * Used as the event source in tracker calls.
     */
    fun fragmentTag()                = "HomeScreenFragment"
    override fun inflateBinding(inflater: LayoutInflater) =
        FabCardBinding.inflate(inflater, null, false)

    /**
     * The close image hides the banner, the title joins the live session and the fab opens the
     * chatbot.
     */
    override fun bindListeners() {
        screenStyler.style(this, themer)

        binding.image.setOnClickListener(::hideLiveBanner)
        binding.fab.setOnClickListener(::openChatBotModal)
        binding.title.setOnClickListener(::joinLiveSession)
    }

    /**
     * feature_id must be in the arguments, and the feature with that id must exist in the
     * community, or the !! operators throw. FirebaseApp.getInstance throws if no app with that
     * name has been initialised.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args         = requireArguments()
        val homeScreenId = args.getString("feature_id")!!

        homeScreensService = HomeScreenStore(requireActivity(), homeScreenId, level)

        organisation       = level.createSettingsLoader(requireActivity())
            .loadCommunity()
        app                = FirebaseApp.getInstance("nunify-fb")
        auth               = FirebaseAuth.getInstance(app)
        database           = FirebaseDatabase.getInstance(
            app, "https://nunify-fb.firebaseio.com/"
        )
        closeImage         = ImageUtils.loadBitmap(
            requireActivity(),
            R.drawable.ic_close_white_24dp,
            themer.getCloseColor()
        )
        posthogService = EventTracker(requireActivity(), level)

        showFab = ChatBotConfig(organisation.findFeatureById(homeScreenId)!!.config)
            .isEnabled()
    }

    /**
     * Pairs with the register call in onViewCreated, so events are received only while the view
     * exists.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Posting to the main looper makes the badge refresh run after the current message is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ConversationId) {
        Handler(Looper.getMainLooper()).post(::refreshSessionSections)
    }

    /**
     * Registering here lets onEvent receive ConversationId events on the main thread.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * The subtitle's background must be a GradientDrawable, or the cast throws.
     */
    override fun applyTheme() {
        themer.styleRoot(binding.root)
        themer.styleBanner(
            binding.cardView,
            listOf(binding.subtitle, binding.title),
            listOf(binding.label)
        )
        themer.setCardColor(
            binding.cardView, ImageUtils.tintList(themer.getAppPrimary()))
        (binding.subtitle.background as GradientDrawable)
            .setColor(themer.getBannerColor())
        binding.subtitle.setTextColor(themer.getTextColor())
        themer.styleButton(binding.title)

        binding.subtitle
            .setText(localiser.getString("session.labels.live_now"))
        binding.title
            .setText(localiser.getString("session.labels.join_now"))
        binding.image.setImageBitmap(closeImage)
        binding.fab.setColorNormal(themer.getAccentColor())
        binding.fab.setColorPressed(themer.getAccentColor())

        val fabIcon = ImageUtils.loadBitmap(
            requireActivity(),
            R.drawable.ic_chat_white_24dp,
            themer.getIconColor()
        )
        binding.fab.setIconDrawable(
            BitmapDrawable(requireActivity().resources, fabIcon)
        )
    }

    /**
     * Reads the showFab flag set in onCreate.
     */
    override fun updateViews() {
        binding.fab.visibility = if (showFab) View.VISIBLE else View.GONE
    }
}
