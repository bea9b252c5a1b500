package app.chat.ui

import io.aida.plato.R

import app.bus.EventHub
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.defaults.Level
import app.defaults.PermissionChecker as UserAccount
import app.feature.ScreenEvent
import app.feature2.AnalyticsReporter
import app.model.Interaction
import compat.StatusBarAppearance
import compat.InsetsHelper
import androidx.core.view.WindowInsetsCompat
import app.adapters.AdapterWrapper
import app.graphics.ColorUtil
import app.json.JsonParser
import app.model.Community

abstract class BaseActivity : AppCompatActivity() {
    @get:JvmName("levelValue") @set:JvmName("levelValue")
    protected lateinit var level: Level
    @get:JvmName("themerValue")
    protected lateinit var themer: Themer
    @get:JvmName("localiserValue")
    protected lateinit var localiser: Localiser
    protected var extras: Bundle? = null

    // The launch extras under the other names that screens read them by.
    protected var extras2: Bundle?
        get() = extras
        set(value) { extras = value }
    protected val launchExtras: Bundle?
        get() = extras
    protected val thisLevel: Level
        get() = level

    @JvmName("putExtras")
    protected fun setExtras(bundle: Bundle?) { extras = bundle }

    fun getLevel(): Level = level
    fun setLevel(value: Level) { level = value }
    fun getThemer(): Themer = themer
    fun getLocaliser(): Localiser = localiser
    protected fun level(): Level = level
    protected fun themer(): Themer = themer
    protected fun localiser(): Localiser = localiser

    /**
     * The level and settings this screen was launched with (the "level" extra, read in onCreate).
     */
    protected fun getLaunchArgs(): BaseActivity = this

    protected fun getCommunity(): Community = level.createSettingsLoader(this).community

    // Screen hooks, run in this order once onCreate has finished.
    protected open fun setupLayout() {}
    protected open fun setupText() {}
    protected open fun setupListeners() {}

    protected open fun applyTheme() {}
    open fun onReload() {}
    protected open fun onEmptyHook() {}

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setupLayout()
        setupText()
        setupListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Retrieve and store the level.
        extras = intent.extras
        // The intent must carry extras with a "level" JSON string. If the extras or that key are
        // missing, the !! calls throw and the activity fails to start.
        level = Level.fromJson(JsonParser.parseObject(extras!!.getString("level")!!))

        // Close any existing notification if it exists.
        val notificationId: Int =
            extras!!.getInt(
                "close_notification_id",
                -1
            )

        // -1 is the default for a missing "close_notification_id", so only an explicitly passed id
        // cancels a notification.
        if (notificationId != -1) {
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            nm?.cancel(notificationId)
        }

        val trackPush =
            extras!!.getBoolean("track_push", false)
        val notificationSource =
            extras!!.getString("notification_id", null)

        // The open is recorded only when "track_push" is true and a "notification_id" string is
        // present.
        if (trackPush && notificationSource != null) {
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            val rep = AnalyticsReporter(this, level)
            val notificationItem =
                Interaction.create(
                    "Notification",
                    UserAccount.getUserId(this, level),
                    null,
                    notificationSource
                )
            rep.recordItem(notificationItem)

            // If only one notification of this level's group is left, cancel the group notification.
            var parentNotifications: MutableList<StatusBarNotification> = ArrayList()
            var notifications = nm?.activeNotifications
            if (notifications != null) {
                for (notification in notifications) {
                    if (level.getId() == notification.notification.group) {
                        parentNotifications.add(notification)
                    }
                }

                // Exactly one remaining notification in the level's group means the group is down
                // to its last entry. The notification posted with id level.id.hashCode() is then
                // cancelled.
                if (parentNotifications.size == 1) {
                    nm?.cancel(level.getId().hashCode())
                }
            }
        }

        // Built after level is assigned, because both take it in their constructors.
        themer = Themer(this, level)
        localiser = Localiser(this, level)
    }

    // Screen events need no handling here.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScreenEvent) {
    }

    override fun onStart() {
        super.onStart()
        // The activity receives hub events only between onStart and onStop. It unregisters before
        // super.onStop.
        EventHub.getDefault().register(this)
    }

    override fun onStop() {
        EventHub.getDefault().unregister(this)
        super.onStop()
    }

    fun wrapAdapter(adapter: RecyclerView.Adapter<*>): AdapterWrapper {
        return AdapterWrapper(adapter)
    }

    fun applyInsets(screen: View) {
        InsetsHelper.setInsetsListener(
            screen
        ) { root: View, windowInsets: WindowInsetsCompat -> this.applyWindowInsets(root, windowInsets) }
    }

    private fun applyWindowInsets(
        root: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // The bottom inset is the larger of nav bar and keyboard. For example, a 48px bar with an
        // 800px keyboard gives 800.
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

        // The bottom inset includes the keyboard when it is open.
        val bottomInset = Math.max(systemInsets.bottom, imeInsets.bottom)

        // Apply window insets to the body as margins.
        val bodyView = root.findViewById<View?>(R.id.body)
        if (bodyView != null) {
            // This cast throws if the body's parent does not use margin layout params.
            val bodyParams = bodyView.layoutParams as ViewGroup.MarginLayoutParams

            bodyParams.leftMargin = systemInsets.left
            bodyParams.rightMargin = systemInsets.right
            bodyParams.topMargin = systemInsets.top
            bodyParams.bottomMargin = bottomInset

            bodyView.layoutParams = bodyParams
        }

        val topPaddingView = root.findViewById<View?>(R.id.top_padding)
        if (topPaddingView != null) {
            // True logical height of the status bar in pixels.
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top

            // Match the height of the padding view to the status bar.
            val params = topPaddingView.layoutParams
            // Layout is requested only on a change. Otherwise every inset dispatch would trigger
            // another layout pass.
            if (params.height != statusBarHeight) {
                params.height = statusBarHeight
                topPaddingView.requestLayout()
            }

            // Update the status bar color to match the current theme.
            val statusBarColor =
                if (level.isGlobalLevel()) this.themer.nightColor else this.themer.dayColor

            topPaddingView.setBackgroundColor(statusBarColor)

            // Use light status bar appearance on bright backgrounds.
            val statusBar = StatusBarAppearance(
                window,
                window.decorView
            )
            // Luminance above 0.5 selects dark status bar icons, so they stay visible on a bright
            // color.
            statusBar.setLightStatusBars(ColorUtil.getLuminance(statusBarColor) > 0.5)
        }

        val bottomPaddingView = root.findViewById<View?>(R.id.bottom_padding)
        if (bottomPaddingView != null) {
            // True logical height of the navigation bar in pixels.
            var navBarHeight: Int

            // The body margin already includes the keyboard height, so the bottom padding drops to
            // 0 to avoid counting it twice.
            if (imeInsets.bottom > 0) {
                // Keyboard is open.
                navBarHeight = 0
            } else {
                navBarHeight = systemInsets.bottom
            }

            val params = bottomPaddingView.layoutParams
            if (params.height != navBarHeight) {
                params.height = navBarHeight
                bottomPaddingView.requestLayout()
            }

            // Update the nav bar color to match the current theme.
            val navBarColor = themer.dayColor
            bottomPaddingView.setBackgroundColor(navBarColor)
        }

        // Consume the insets.
        return WindowInsetsCompat.CONSUMED
    }
}
