/*
 * Shows a cover screen for a community the user cannot enter. The screen has a cover image, a name
 * and a date range, then either a lock message with a support button or a register or login
 * button. onCreate reads the login-limit argument, builds the repository and caches the
 * access-denied check before any view exists. onInitView applies any pending level key, loads the
 * community and binds the content, and onContentShown binds it again. The call-to-action button
 * queues a PreSplashActivity intent through Plato, starts the resolved activity and then finishes
 * the host activity.
 */
package app.access

import app.dialog.SupportDialog
import app.events.ActivityEvent
import app.model.Community
import app.model.User2
import app.ui.binding.CoverScrollBinding
import app.feature2.FeatureRepository
import app.feature2.UserService
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.IntentBuilder
import app.defaults.AppConfig
import app.defaults.PermissionChecker
import app.chat.ui.BaseBindingFragment
import io.aida.plato.Plato
import io.aida.plato.R
import io.aida.plato.activities.container.splash.PreSplashActivity
import setup.LevelSetup
import app.image.ImageLoader
import dates.DateStyle
import extensions.sameDay
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

// The views of the cover_scroll layout under the names this screen gives them.
private val CoverScrollBinding.eventAccessDeniedMain get() = scrollView
private val CoverScrollBinding.infoCard get() = cardTop
private val CoverScrollBinding.headerContainer get() = middleLayout
private val CoverScrollBinding.eventName get() = titleText
private val CoverScrollBinding.eventDates get() = subtitleText
private val CoverScrollBinding.eventNoAccessContainer get() = constraintLayout
private val CoverScrollBinding.lockIcon get() = imageIcon
private val CoverScrollBinding.userLabel get() = textLeft
private val CoverScrollBinding.noAccessMessage get() = textRight
private val CoverScrollBinding.callToActionContainer get() = cardBottom
private val CoverScrollBinding.callToActionButton get() = actionButton

class EventAccessDeniedFragment : BaseBindingFragment<CoverScrollBinding>() {

    /**
     * Assigned in onCreate and read by onInitView and bindAccessState, so neither may run before
     * onCreate.
     */
    private lateinit var organisationsService: FeatureRepository
    private lateinit var organisation: Community

    /**
     * Computed once in onCreate and not checked again when the content is refreshed, so a change
     * in access shows only after the fragment is recreated.
     */
    private var hasAccessDenied = false
    /**
     * Comes from the "login_limit_exceeded" argument and is false when there are no arguments;
     * when true it overrides every other access state in bindAccessState.
     */
    private var loginLimitExceeded = false
    private var accessNotice: User2? = null

    override fun onInitView() {
        // Runs only while attached to an activity and only when a pending level key exists, and it
        // happens before the community is loaded below.
        activity?.let {
            PermissionChecker.findPendingLevelKey(it)?.let { levelKey ->
                LevelSetup.configure(it, level, levelKey)
            }
        }

        // The community must be loaded before refreshContent, and onContentShown relies on
        // onInitView having set it first.
        organisation = organisationsService.loadCommunity()
        refreshContent()
        revealContent()
    }

    override fun onContentShown() {
        refreshContent()
    }

    override fun inflateBinding(inflater: LayoutInflater): CoverScrollBinding {
        return CoverScrollBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loginLimitExceeded = arguments?.getBoolean("login_limit_exceeded", false) ?: false

        val activity = requireActivity()
        organisationsService = FeatureRepository(activity, level)

        hasAccessDenied = PermissionChecker.checkAccessDenied(activity, AppConfig.currentLevel())

        accessNotice = UserService(activity, AppConfig.currentLevel()).currentUser()
    }

    override fun bindListeners() {}

    override fun loadData() {
    }

    /**
     * Styles the scroll view, header, message and button containers, card and button from the
     * themer, and tints the lock icon with the text colour.
     */
    override fun applyTheme() {
        themer.styleScrollView(
            binding.eventAccessDeniedMain,
            emptyList(),
            emptyList()
        )

        themer.styleHeader(
            binding.headerContainer, listOf(binding.eventDates), listOf(binding.eventName)
        )

        themer.styleContainer(
            binding.eventNoAccessContainer, listOf(binding.userLabel), listOf(binding.noAccessMessage)
        )

        themer.styleContainer(
            binding.callToActionContainer, emptyList(), emptyList()
        )

        binding.infoCard.setCardBackgroundColor(themer.cardColor())

        themer.styleButtons(
            listOf(binding.callToActionButton),
            themer.accentColor(),
            themer.secondaryColor(),
            themer.accentColor()
        )

        binding.lockIcon.setImageBitmap(
            ImageUtils.tintedBitmap(
                requireActivity(), R.drawable.ic_lock, themer.textColor()
            )
        )

        binding.noAccessMessage.setTextColor(themer.textColor())
    }

    private fun refreshContent() {
        bindOrganisationDetails()
        bindAccessState()
    }

    private fun bindOrganisationDetails() {
        ImageLoader.load(binding.coverImage, organisation.storeConfig.coverUrl())

        binding.eventName.text = organisation.displayName

        // The dates line is set only when both start and end dates exist; otherwise it keeps
        // whatever text it had.
        organisation.storeConfig.startDate()?.let { start ->
            organisation.storeConfig.endDate()?.let { end ->
                if (sameDay(start, end)) {
                    // Same-day events show one long date plus only the end time, e.g. "<long date>
                    // - <end time>", while multi-day events show "<long start date> - <long end
                    // date>".
                    val formattedDate = DateFormatter.format(start, DateStyle.LONG)
                    val formattedTime = DateFormatter.formatTime(end)
                    binding.eventDates.text = "$formattedDate - $formattedTime"
                } else {
                    val startDate = DateFormatter.format(start, DateStyle.LONG)
                    val endDate = DateFormatter.format(end, DateStyle.LONG)
                    binding.eventDates.text = "$startDate - $endDate"
                }
            }
        }
    }

    private fun bindAccessState() {
        // Loaded again on every refresh, separately from the community held in the organisation
        // field.
        val org = organisationsService.loadOrganisation()

        // The checks run in priority order: login limit, then cached denial, then the
        // organisation's access restriction, and each earlier case returns before the later ones.
        if (loginLimitExceeded) {
            binding.eventNoAccessContainer.visibility = View.VISIBLE
            binding.noAccessMessage.text = localiser.translate("users.message.login_limit_exceeded")
            return
        }

        if (hasAccessDenied) {
            val activity = requireActivity()
            val appConfig = AppConfig.currentLevel()
            val userService = UserService(activity, appConfig)
            // With no current user this branch changes nothing: the message stays hidden as laid
            // out and no button action is set, yet the method still returns.
            userService.currentUser()?.let { user ->
                binding.eventNoAccessContainer.visibility = View.VISIBLE

                // A restricted organisation gets the "no access" text, and an unrestricted one
                // gets the "no app" text.
                binding.noAccessMessage.text = if (org.appConfig.hasAccessRestriction()) {
                    localiser.translate("init.message.no_access")
                } else {
                    localiser.translate("init.message.no_app")
                }

                binding.userLabel.text = user.email

                showContactSupport()
            }
            return
        }

        // For a user who is not denied, a restricted organisation hides the message and offers
        // register or login, and an unrestricted one shows "no app" with support.
        if (org.appConfig.hasAccessRestriction()) {
            binding.eventNoAccessContainer.visibility = View.GONE
            showCallToAction()
        } else {
            binding.eventNoAccessContainer.visibility = View.VISIBLE
            binding.noAccessMessage.text = localiser.translate("init.message.no_app")
            showContactSupport()
        }
    }

    private fun showCallToAction() {
        binding.callToActionContainer.visibility = View.VISIBLE

        // Organisations with default user fields get a register label, and all others get a login
        // label.
        if (organisation.hasDefaultUserFields()) {
            binding.callToActionButton.text = localiser.translate("register.action")
        } else binding.callToActionButton.text = localiser.translate("login.action")

        // Both this and showContactSupport reuse the same button, so whichever runs last on a
        // refresh decides its label and click action.
        binding.callToActionButton.setOnClickListener(this::onCallToActionClicked)
    }

    private fun showContactSupport() {
        binding.callToActionContainer.visibility = View.VISIBLE

        binding.callToActionButton.text = localiser.translate("register.labels.contact_support")

        binding.callToActionButton.setOnClickListener(this::onContactSupportClicked)
    }

    override fun onEventRefresh(event: ActivityEvent?) {}

    private fun onContactSupportClicked(view: View) {
        val activity = requireActivity()
        SupportDialog.show(activity, level)
    }

    private fun onCallToActionClicked(view: View) {
        val activity = requireActivity()
        val currentLevel = AppConfig.currentLevel()
        // Builds a fresh repository for the current level instead of using the cached
        // organisationsService.
        val organisation = FeatureRepository(activity, currentLevel).loadOrganisation()

        val key = organisation.appConfig.appKey()
        // The target activity class is chosen from the organisation and its app key.
        val clazz = AppConfig.resolveActivity(organisation, key)

        val intent =
            Intent(context, clazz)
        IntentBuilder(intent).withLevel(AppConfig.currentLevel()).build()

        val preSplashIntent =
            Intent(context, PreSplashActivity::class.java)
        IntentBuilder(preSplashIntent).withLevel(level).build()

        // The pre-splash intent is stored as pending in Plato before the target starts, and
        // finishing the host removes this screen from the back stack.
        Plato.setPendingIntent(preSplashIntent)

        requireActivity().startActivity(intent)
        this.activity?.finish()
    }

}
