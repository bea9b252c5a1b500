/*
 * A base activity for modal screens hosted in a bottom-sheet layout. onCreate reads the
 * hide_toolbar, hide_status_bar and no_close flags from extras2, inflates the shared sheet layout
 * and has the subclass inflate its own content into contentFrame. onPostCreate themes the screen
 * and runs handleParameters then initComponent. onResume sets the title, runs listenToEvents and
 * starts a sync limited to once a minute. bindMenuItem fills up to two toolbar action icons, and
 * both icons share one gate: a click blocks further actions until the matching callback reopens
 * it.
 */
package io.aida.plato.activities.navigation

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.graphics.ColorUtils
import com.flipboard.bottomsheet.BottomSheetLayout
import app.feature2.ContentSyncer
import app.feature2.ResultCallback
import app.ui.binding.ActivityBottomSheetBinding
import io.aida.plato.R
import app.model.Community
import app.defaults.PermissionChecker
import app.chat.ui.BaseActivity
import app.chat.ui.FragmentActions
import ui.OverlayActivity
import app.util.ImageUtils
import app.util.ThreadUtils
import views.ViewUtils
import java.util.Date

abstract class BaseBottomSheetActivity : BaseActivity(), OverlayActivity {

    private lateinit var binding: ActivityBottomSheetBinding
    /**
     * Shared gate for both action icons. While an action from either icon is pending, taps on both
     * icons are ignored until a Reset*IconCallback sets this back to true.
     */
    private var actionsEnabled = true
    /**
     * These three flags are set once in onCreate from extras and default to false when the key is
     * absent.
     */
    private var hideToolbar = false
    private var hideStatusBar = false
    private var noClose = false

    @DrawableRes
    protected fun getIconResId(): Int = R.drawable.no_pic

    protected abstract fun getTitleText(): String
    /**
     * Null until onPostCreate assigns it from the binding.
     */
    protected var bottomSheet: BottomSheetLayout? = null
    protected var backgroundImage: ImageView? = null
        private set
    /**
     * The platform content root, used only to hide the keyboard; the non-null assertion throws if
     * it is missing.
     */
    private val contentView: View
        get() = findViewById<View>(android.R.id.content)!!
    /**
     * By default this inflates getLayoutResId() with attachToRoot set to true, so Android returns
     * the parent rather than the inflated layout's own root.
     */
    open fun inflateContent(layoutInflater: LayoutInflater, parent: ViewGroup): View {
        return layoutInflater.inflate(getLayoutResId(), parent, true)
    }

    @LayoutRes
    protected abstract fun getLayoutResId(): Int
    /**
     * Filled in onCreate from level.forContext(this).community() and null before that.
     */
    protected var presenter: Community? = null
        private set

    // Hooks of the modal screens; each does nothing unless a screen overrides it. onPostCreate runs
    // handleParameters and initComponent, onResume runs listenToEvents.
    protected open fun handleParameters() {}
    protected open fun initComponent() {}
    protected open fun listenToEvents() {}
    open fun setupViews() {}
    open fun setListeners() {}
    open fun findViews() {}
    open fun bindViews() {}
    open fun bindData() {}
    open fun bindListeners() {}
    open fun setupContent() {}
    open fun setupCallbacks() {}
    open fun resetActions() {}
    open fun initViews() {}
    open fun onInitView() {}
    open fun onInitViews() {}
    open fun onSetupViews() {}

    /** A player shown in the sheet is ready, failed, or closed. */
    open fun onPlayerReady() {}
    open fun onPlayerError() {}
    open fun onPlayerClosed() {}
    open fun onPrepareContent() {}
    open fun onContentReady() {}
    open fun loadData() {}
    open fun onLoadData() {}
    open fun onDataLoaded() {}
    open fun onLoadStarted() {}
    open fun onLoadFinished() {}
    open fun onLoadFailed() {}
    open fun onEmptyState() {}
    open fun showLoading() {}
    open fun hideLoading() {}
    open fun refresh() {}
    open fun onRefresh() {}
    open fun onRetry() {}
    open fun onScreenRetry() {}
    open fun onScreenRefresh() {}
    open fun onScreenClear() {}
    open fun onFragmentAttached() {}
    open fun onFragmentDetached() {}
    open fun onShow() {}
    open fun onHide() {}
    open fun onDismissed() {}
    open fun onSheetExpanded() {}
    open fun onSheetCollapsed() {}
    open fun onSheetHidden() {}

    /**
     * INVISIBLE keeps the space the buttons occupy, so the header layout does not shift.
     */
    fun hideHeaderViews() {
        binding.closeButton.visibility = View.INVISIBLE
        binding.floatingCloseButton.visibility = View.INVISIBLE
    }

    // Hide system bars, we want to use the complete screen
    protected fun enterImmersiveMode() {
        // The flags are applied through ThreadUtils.runOnMainThread, because Android views may
        // only be changed on the main thread.
        ThreadUtils.runOnMainThread {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * Swaps the toolbar for the floating close button and tints the background at half the header
     * colour's alpha. The tint is skipped if the background is not a GradientDrawable.
     */
    fun applyHeaderTint() {
        binding.toolbar.visibility = View.GONE
        binding.floatingCloseButton.visibility = View.VISIBLE
        (binding.backgroundImage.background as? GradientDrawable)?.setColor(
            ImageUtils.Colors.withAlpha(
                themer.headerColor(),
                .5f
            )
        )
    }

    protected fun disableActions() {
        actionsEnabled = false
    }

    /**
     * The keyboard is hidden before finish, and the exit animation is overridden after finish.
     */
    protected open fun closeScreen() {
        ImageUtils.Colors.hideKeyboard(this, contentView)
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right)
    }

    protected fun enableActions() {
        actionsEnabled = true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // extras2 is asserted non-null, so starting this screen without extras throws here.
        hideToolbar = extras2!!.getBoolean("hide_toolbar", false)

        hideStatusBar = extras2!!.getBoolean("hide_status_bar", false)

        noClose = extras2!!.getBoolean("no_close", false)

        // Immersive mode is requested before the content view is set.
        if (hideStatusBar) {
            enterImmersiveMode()
        }

        binding = ActivityBottomSheetBinding.inflate(LayoutInflater.from(this))
        applyInsets(binding.root)
        setContentView(binding.root)
        presenter = level.forContext(this).community()
        backgroundImage = binding.backgroundImage
        // The returned view is ignored; the subclass content only needs to be attached to
        // contentFrame.
        inflateContent(layoutInflater, binding.contentFrame)
        binding.closeButton.setOnClickListener { closeScreen() }
        binding.floatingCloseButton.setOnClickListener { closeScreen() }
        if (hideToolbar) {
            applyHeaderTint()
        }
        // This runs after applyHeaderTint, so when hide_toolbar and no_close are both true, the
        // floating close button that applyHeaderTint made VISIBLE ends up INVISIBLE.
        if (noClose) {
            hideHeaderViews()
        }
        // Created last, and maybeShowPrompt dereferences it with !!. This is safe only because
        // onResume always follows onCreate.
        promptHelper = ContentSyncer()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The theme is applied here rather than in onCreate, once the binding and window are in
        // place.
        applyTheme()
        bottomSheet = binding.bottomSheet
        handleParameters()
        initComponent()
    }

    override fun onResume() {
        super.onResume()
        // The title is read again on every resume, so a subclass can return a changed title.
        setTitleText(getTitleText())
        listenToEvents()
        maybeShowPrompt()
    }

    fun setTitleText(titleText: String) {
        binding.title.text = titleText
    }

    private var promptHelper: ContentSyncer? = null

    fun maybeShowPrompt() {
        //do not show if already shown less than a minute ago
        val lastShown =
            PermissionChecker.ContextHelperCompanion.getLastPromptTime(
                this,
                level
            )
        // A value of 0 means no prompt was ever recorded. Otherwise, with lastShown 30,000 ms ago,
        // 30,000 < 60,000 and the method returns; with 90,000 ms ago it continues.
        if ((lastShown != 0L) && (Date().time - lastShown < 60 * 1000)) {
            return
        }
        // The timestamp is stored before syncAll runs, so a sync that fails still suppresses
        // prompts for the next minute.
        PermissionChecker.ContextHelperCompanion.setLastPromptTime(this, level, Date().time)
        promptHelper!!.syncAll(this, level)
    }

    /**
     * Each icon slot is shown only when the item supplies an icon, and is GONE otherwise.
     */
    fun bindMenuItem(item: FragmentActions) {
        val firstIcon = item.getPrimaryIcon()
        if (firstIcon != null) {
            binding.firstActionContainer.visibility = View.VISIBLE
            binding.firstActionIcon.setImageBitmap(
                ImageUtils.tintedBitmap(
                    this,
                    firstIcon,
                    if (level.useAlternateIcons()) themer.alternateIconColor() else themer.iconColor()
                )
            )
            // A click closes the gate and dims the icon to 0.5. The callback restores full alpha
            // and reopens the gate on both result and failure.
            binding.firstActionIcon.setOnClickListener { if (actionsEnabled) {
                disableActions()
                binding.firstActionIcon.alpha = .5f
                item.onPrimaryAction(ResetFirstIconCallback(this))
            } }
            // The badge is evaluated only when the menu item is bound, not on every resume.
            binding.firstActionBadge.visibility = if (item.isPrimaryHighlighted(this, level)) View.VISIBLE else View.GONE
        } else {
            binding.firstActionContainer.visibility = View.GONE
        }
        val secondIcon = item.getSecondaryIcon()
        if (secondIcon != null) {
            binding.secondActionContainer.visibility = View.VISIBLE
            binding.secondActionIcon.setImageBitmap(
                ImageUtils.tintedBitmap(
                    this,
                    secondIcon,
                    if (level.useAlternateIcons()) themer.alternateIconColor() else themer.iconColor()
                )
            )
            binding.secondActionIcon.setOnClickListener { if (actionsEnabled) {
                disableActions()
                binding.secondActionIcon.alpha = .5f
                item.onSecondaryAction(ResetSecondIconCallback(this))
            } }
            binding.secondActionBadge.visibility = if (item.isSecondaryHighlighted(this, level)) View.VISIBLE else View.GONE
        } else {
            binding.secondActionContainer.visibility = View.GONE
        }
    }

    override fun applyTheme() {
        window.statusBarColor = themer.statusBarColor()
        // A luminance above 0.5 means a light bar, so dark status icons are requested. The flag is
        // only ever added here and never cleared.
        if (ColorUtils.calculateLuminance(themer.statusBarColor()) > .5) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // No icon views are passed to styleToolbar; only the title view is styled.
        themer.styleToolbar(
            binding.toolbar,
            ArrayList(),
            ViewUtils.asList(binding.title)
        )
        binding.closeButton.setImageBitmap(
            ImageUtils.tintedBitmap(
                this,
                getIconResId(),
                themer.iconColor()
            )
        )
        (binding.firstActionBadge.background as? GradientDrawable)?.setColor(themer.badgeColor())
        (binding.secondActionBadge.background as? GradientDrawable)?.setColor(themer.badgeColor())
    }

    protected fun showToolbar() {
        binding.toolbar.visibility = View.VISIBLE
    }

    /**
     * Both outcomes undo exactly what the first icon's click handler set.
     */
    private class ResetFirstIconCallback(private val activity: BaseBottomSheetActivity) : ResultCallback<Boolean>() {
        override fun onFailure(errors: List<*>?) {
            activity.enableActions()
            activity.binding.firstActionIcon.alpha = 1f
        }

        override fun onResult(data: Boolean) {
            activity.enableActions()
            activity.binding.firstActionIcon.alpha = 1f
        }
    }

    /**
     * This mirrors ResetFirstIconCallback for the second icon's slot.
     */
    private class ResetSecondIconCallback(private val activity: BaseBottomSheetActivity) : ResultCallback<Boolean>() {
        override fun onFailure(errors: List<*>?) {
            activity.enableActions()
            activity.binding.secondActionIcon.alpha = 1f
        }

        override fun onResult(data: Boolean) {
            activity.enableActions()
            activity.binding.secondActionIcon.alpha = 1f
        }
    }
}
