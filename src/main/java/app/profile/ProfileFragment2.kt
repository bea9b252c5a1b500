/*
 * Shows the user's profile screen: a header with avatar, name, points and rank, and a RecyclerView
 * menu made of sections built as JSON objects, or a smaller guest menu when loadProfile takes the
 * organisation path. Setup fetches ticket types and builds the menu. onContentShown,
 * onEventRefresh, a profile ItemTypePair on the event bus and each ticket-type result then rebuild
 * it through loadProfile. Each rebuild replaces the adapter and the item decoration. The menu
 * reads the shared ticketTypes field at build time, so a menu built before the ticket types arrive
 * carries an empty list until the next rebuild.
 */
package app.profile

import android.content.Intent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.bus.EventHub
import app.ui.binding.ProfileBinding
import decoration.EventDecorator
import app.dialog.LevelWrapper
import app.image.AvatarLoader
import app.image.ImageLoader
import io.aida.plato.R
import io.aida.plato.activities.networking.ScanConnectionModalActivity
import io.aida.plato.activities.profile.EditProfileModalActivity
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.json.JsonParser
import levels.Levels
import app.defaults.PermissionChecker
import app.events.ActivityEvent
import app.comments.list.ItemTypePair
import app.model.Badge
import app.model.Organisation
import app.model.ProfileItem
import app.model.Question2
import app.model.SectionList6
import app.model.Speaker
import app.model.TicketTypeList
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.common.Size
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import java.util.UUID

class ProfileFragment2 : BaseBindingFragment<ProfileBinding>() {

    /**
     * Loads the header avatar from the user's photo URL and display name, or from the organisation
     * logo and name on the guest path.
     */
    private lateinit var imageLoader: AvatarLoader
    private lateinit var organisation: Organisation
    private var featureId: String? = null
    private var profile: Speaker? = null
    /**
     * Replaced on every menu build; the RecyclerView receives it through wrapAdapter rather than
     * directly.
     */
    private var adapter: ProfileAdapter? = null
    /**
     * Kept so the next menu build can remove the old decoration before adding one bound to the new
     * adapter.
     */
    private var eventDecorator: EventDecorator? = null
    /**
     * Starts empty and is replaced by handleTicketTypes; buildFullMenu serialises whatever it
     * holds at build time into the upgrade entry.
     */
    private var ticketTypes = TicketTypeList()

    /**
     * Caches the organisation and the current user before any view exists; arguments must be set
     * before this runs, or the force-unwrap throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageLoader = AvatarLoader()
        organisation = FeatureRepository(requireActivity(), level).getOrganisation()
        featureId = arguments!!.getString("feature_id")
        profile = userService.getCurrentUser()
    }

    /**
     * Registration is paired with onDestroyView, so onEvent, which rebuilds views through binding,
     * only runs while the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventHub.instance().register(this)
    }

    /**
     * Unregisters before the base class tears down the view, so no bus event reaches a destroyed
     * binding.
     */
    override fun onDestroyView() {
        EventHub.instance().unregister(this)
        super.onDestroyView()
    }

    override fun inflateBinding(inflater: LayoutInflater): ProfileBinding {
        return ProfileBinding.inflate(inflater)
    }

    /**
     * Starts the ticket-type request first, then builds the menu from the current state; when the
     * ticket types arrive, handleTicketTypes rebuilds the menu again.
     */
    override fun onInitView() {
        fetchTicketTypes()
        loadProfile()
        revealContent()
    }

    /**
     * Avatar taps open profile editing only for logged-in users; the scan button opens the scanner
     * with the two boolean extras that hide the toolbar and status bar.
     */
    override fun onViewReady() {
        binding.avatarView.setOnClickListener { view ->
            if (!PermissionChecker.isLoggedIn(requireActivity(), level)) {
                // Guests get a LevelWrapper posted on the event bus instead, and no activity is
                // started.
                EventHub.instance().post(LevelWrapper(level))
                return@setOnClickListener
            }
            val intent = Intent(activity, EditProfileModalActivity::class.java)
            IntentBuilder(intent).putLevel(level).build()
            activity?.startActivity(intent)
        }
        binding.scanBtnContainer.setOnClickListener { view ->
            val intent = Intent(activity, ScanConnectionModalActivity::class.java)
            IntentBuilder(intent).putLevel(level).putBoolean("hide_toolbar", true).putBoolean("hide_status_bar", true).build()
            requireActivity().startActivity(intent)
        }
    }

    /**
     * Refreshes both ticket types and the current user each time the content is shown; each
     * success ends in a full menu rebuild, so two rebuilds may run back to back.
     */
    override fun onContentShown() {
        fetchTicketTypes()
        userService.refreshUser(object : ResultCallback<Speaker>() {
            override fun onSuccess(data: Speaker) {
                // The callback can arrive after the fragment is detached, when there is no view to
                // rebuild; the refreshed user is then ignored.
                if (!isAttached) return
                refreshProfile()
            }

            // A failed user refresh leaves the current header and menu as they are.
            override fun onError(errors: List<String>?) {
                // NOOP
            }
        })
    }

    /**
     * The scan button follows the contacts flag of the event-app config, the same flag that adds
     * the contacts entry to the full menu.
     */
    override fun onContentRendered() {
        if (organisation.eventAppConfig.isContactsEnabled()) {
            binding.scanBtnContainer.visibility = View.VISIBLE
        } else {
            binding.scanBtnContainer.visibility = View.GONE
        }
    }

    /**
     * Any activity event is treated as a request to reload ticket types and the user.
     */
    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    /**
     * The footer and background image start hidden; bindRank and loadBackground show them only
     * when there is a rank or badge to display.
     */
    override fun setupViews() {
        binding.footerLayout.visibility = View.GONE
        binding.avatarImage.visibility = View.GONE
    }

    /**
     * Colours the background, card and scan button from the theme, sets the localised scan label,
     * and tints the QR icon with the icon colour.
     */
    override fun applyTheme() {
        themer.applyBackground(binding.background)
        themer.applyCardTheme(binding.profileCard, listOf(binding.subtitleText, binding.emailText), listOf(binding.nameText))
        themer.applyButtonTheme(binding.scanBtnContainer, emptyList(), listOf(binding.countText))
        (binding.separatorView.background as GradientDrawable).setColor(themer.getAccentColor())
        binding.separatorView.alpha = 0.2f
        binding.footerText.setTextColor(themer.getAccentColor())
        binding.dividerView.setBackgroundColor(themer.getDividerColor())
        binding.countText.text = localiser.getString("profile.labels.scan")
        binding.iconImage.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_ion_ios_qr_scanner_large, themer.getIconColor()))
    }

    /**
     * Ticket types are requested only when the organisation has ticketing; otherwise ticketTypes
     * stays empty and the upgrade entry gets an empty list.
     */
    private fun fetchTicketTypes() {
        if (organisation.ticketing) {
            userService.loadTicketTypes(object : ResultCallback<TicketTypeList>() {
                override fun onSuccess(data: TicketTypeList) {
                    // The attach check for a successful result happens inside handleTicketTypes.
                    handleTicketTypes(data)
                }

                override fun onError(errors: List<String>?) {
                    // A failed request shows the generic localised error toast, but only while
                    // attached, since the toast needs a context.
                    if (!isAttached) return
                    ToastUtils.show(context, localiser.getString("global.message.error"))
                }
            })
        }
    }

    private fun loadProfile() {
        // Hands PermissionHelper.runForUser two alternatives: bindProfile, which fills the header
        // and full menu from the current user, and bindOrganisation, which shows the organisation
        // and the guest menu. Every rebuild in this class goes through here.
        PermissionHelper.runForUser(activity, level, Runnable { bindProfile() }, Runnable { bindOrganisation() })
    }

    private fun bindProfile() {
        // Re-reads the current user on each call, so the header and menu show the latest refresh;
        // the user must be non-null, because every access below is force-unwrapped.
        profile = userService.getCurrentUser()
        binding.nameText.visibility = View.VISIBLE
        binding.nameText.text = profile!!.displayName
        // The background comes from the selected badge, or else from the first earned badge; with
        // neither, loadBackground is not called and the background image keeps its previous
        // visibility.
        val badge: Badge? = profile!!.badge
        if (badge != null) {
            loadBackground(badge.imageUrl)
        } else if (profile!!.badges.size != 0) {
            loadBackground(profile!!.badges.get(0).imageUrl)
        }
        bindPoints(profile!!)
        bindRank(profile!!)
        imageLoader.load(binding.avatarView, profile!!.getPhotoUrl(), profile!!.getDisplayName())
        // Runs last because buildFullMenu reads profile, which was just updated above.
        buildFullMenu()
    }

    private fun bindOrganisation() {
        // Guest header: the organisation logo and name go on the avatar, and the name text is
        // hidden.
        buildGuestMenu()
        imageLoader.load(binding.avatarView, organisation.storeConfig.getLogo(), organisation.name)
        binding.nameText.visibility = View.GONE
    }

    /**
     * Every call shows the background image; a blank or null URL falls back to the bundled
     * placeholder, so a badge whose imageUrl is "" shows the placeholder.
     */
    private fun loadBackground(url: String?) {
        binding.avatarImage.visibility = View.VISIBLE
        if (StringUtils.isNotBlank(url)) {
            ImageLoader.loadUrl(binding.avatarImage, url)
        } else {
            ImageLoader.loadResource(binding.avatarImage, R.drawable.background_profile_placeholder)
        }
    }

    private fun bindPoints(speaker: Speaker) {
        val points = speaker.points
        val eventAppConfig = organisation.eventAppConfig
        // Points need both gamification and points enabled; otherwise the subtitle, second line
        // and divider are all hidden.
        if (eventAppConfig.isGamificationEnabled() && eventAppConfig.isPointsEnabled()) {
            // Once some points are redeemed, a second line shows the net balance. With points 120
            // and netPoints 100, the subtitle reads "120 " plus the points label and the second
            // line reads "100 " plus the redeemable label, with the divider visible. With nothing
            // redeemed, only the first line is set.
            if (speaker.redeemedPoints != 0) {
                binding.subtitleText.text = "$points " + localiser.getString("profile.labels.points")
                binding.emailText.visibility = View.VISIBLE
                binding.emailText.text = "${speaker.netPoints} " + localiser.getString("profile.labels.redeemable")
                binding.dividerView.visibility = View.VISIBLE
                return
            }
            binding.subtitleText.text = "$points " + localiser.getString("profile.labels.points")
            binding.emailText.visibility = View.GONE
            binding.dividerView.visibility = View.GONE
            return
        }
        binding.subtitleText.visibility = View.GONE
        binding.emailText.visibility = View.GONE
        binding.dividerView.visibility = View.GONE
    }

    /**
     * Shows the rank footer only when gamification is on and the user has a standing; the footer's
     * image, title and colour all come from that standing.
     */
    private fun bindRank(speaker: Speaker) {
        val rank = speaker.standing
        // This check reads the organisation from a fresh settings loader for the level, not from
        // the cached organisation field.
        if (level.createSettingsLoader(requireActivity()).getOrganisation().eventAppConfig.isGamificationEnabled() && rank != null) {
            binding.footerLayout.visibility = View.VISIBLE
            ImageLoader.loadUrl(binding.rankImage, rank.imageUrl)
            binding.footerText.text = rank.title
            (binding.footerLayout.background as GradientDrawable).setColor(themer.parseColor(rank.color))
            return
        }
        binding.footerLayout.visibility = View.GONE
    }

    /**
     * Builds the signed-in menu and installs a new adapter. The order is: ticket section first,
     * then the user's field groups, the actions section if any action applies, the badge and
     * game-medal sections when the user has any, settings, and exit last. Each fixed section is a
     * kind-1 object with an empty name, wrapped in Question2. Its additional_user_fields array
     * holds entries, each with a random UUID id, a localised name and a negative data_type.
     */
    private fun buildFullMenu() {
        // The field groups are computed for this user, and the fixed sections below are added to
        // that same list.
        val fieldData: SectionList6 = organisation.getFieldGroupsForUser(profile!!)
        val eventAppConfig = organisation.eventAppConfig
        // A non-default ticket always shows the upgrade entry; a default ticket, or none, shows it
        // only when ticketing is enabled or the ticket has at least one upgrade.
        val ticketType = profile!!.ticket?.ticket
        val showMyTicket = if (ticketType == null || ticketType.isDefaultTicket) {
            // A default ticket with ticketing off and two upgrades shows the entry; the same
            // ticket with no upgrades list counts as 0 and hides it.
            organisation.ticketing || (profile!!.ticket?.upgrades?.size ?: 0) > 0
        } else {
            true
        }
        // The ticket section can end up with neither entry and is still inserted as an empty
        // section.
        val myTicketSection = JsonArrayBuilder()
        if (showMyTicket) {
            // The current ticketTypes is copied in as a JSON array through its string form, so the
            // entry holds the list as it stood when this menu was built.
            myTicketSection.add(
                JsonBuilder()
                    .putString("id", UUID.randomUUID().toString())
                    .putString("name", localiser.getString("profile.labels.upgrade_ticket"))
                    .putArray("ticket_types", JsonParser.parseArray(ticketTypes.toString()))
                    .putInt("data_type", TYPE_UPGRADE)
                    .build()
            )
        }
        // The tickets entry depends only on the user having a ticket, not on showMyTicket.
        if (profile!!.ticket != null) {
            myTicketSection.add(
                JsonBuilder()
                    .putString("id", UUID.randomUUID().toString())
                    .putString("name", localiser.getString("profile.labels.tickets"))
                    .putInt("data_type", TYPE_TICKETS)
                    .build()
            )
        }
        // Uses the fixed id "tickets" and position -3, the lowest position given to any section
        // here; the other fixed sections use -2 or -1.
        val myTicket = JsonBuilder()
            .putString("id", "tickets")
            .putInt("kind", 1)
            .putString("name", "")
            .putArray("additional_user_fields", myTicketSection.build())
            .putInt(POSITION, -3)
            .build()
        // Inserted at index 0, so the ticket section comes before the user's field groups; every
        // later section is appended.
        fieldData.add(0, Question2(myTicket))
        val showAgenda = eventAppConfig.isAgendaEnabled()
        val showInterests = organisation.hasInterests()
        // Briefcase needs both configured briefcase fields and a value stored for them on the
        // user.
        val showBriefcase = organisation.hasBriefcaseFields() && profile!!.hasBriefcaseValue(organisation.briefcaseFields)
        val showContacts = organisation.eventAppConfig.isContactsEnabled()
        val showBookmarks = organisation.eventAppConfig.isBookmarksEnabled()
        val showNotes = organisation.eventAppConfig.isNotesEnabled()
        // The actions section is added only when at least one flag is set, so it never holds zero
        // entries. Inside it, entries always follow the order briefcase, interests, contacts,
        // sessions, bookmarks, notes.
        if (showAgenda || showInterests || showBriefcase || showContacts || showBookmarks || showNotes) {
            val actions = JsonArrayBuilder()
            if (showBriefcase) {
                actions.add(
                    JsonBuilder()
                        .putString("id", UUID.randomUUID().toString())
                        .putString("name", localiser.getString("profile.labels.my_briefcase"))
                        .putInt("data_type", TYPE_BRIEFCASE)
                        .build()
                )
            }
            if (showInterests) {
                actions.add(
                    JsonBuilder()
                        .putString("id", UUID.randomUUID().toString())
                        .putString("name", localiser.getString("profile.labels.my_interests"))
                        .putInt("data_type", TYPE_INTERESTS)
                        .build()
                )
            }
            if (showContacts) {
                actions.add(
                    JsonBuilder()
                        .putString("id", UUID.randomUUID().toString())
                        .putString("name", localiser.getString("profile.labels.my_contacts"))
                        .putInt("data_type", TYPE_CONTACTS)
                        .build()
                )
            }
            if (showAgenda) {
                actions.add(
                    JsonBuilder()
                        .putString("id", UUID.randomUUID().toString())
                        .putString("name", localiser.getString("profile.labels.my_sessions"))
                        .putInt("data_type", TYPE_SESSIONS)
                        .build()
                )
            }
            if (showBookmarks) {
                actions.add(
                    JsonBuilder()
                        .putString("id", UUID.randomUUID().toString())
                        .putString("name", localiser.getString("profile.labels.my_bookmarks"))
                        .putInt("data_type", TYPE_BOOKMARKS)
                        .build()
                )
            }
            if (showNotes) {
                actions.add(
                    JsonBuilder()
                        .putString("id", UUID.randomUUID().toString())
                        .putString("name", localiser.getString("profile.labels.my_notes"))
                        .putInt("data_type", TYPE_NOTES)
                        .build()
                )
            }
            // The actions section alone uses position -2.
            val actionSection = JsonBuilder()
                .putString("id", "calconal")
                .putInt("kind", 1)
                .putString("name", "")
                .putArray("additional_user_fields", actions.build())
                .putInt(POSITION, -2)
                .build()
            fieldData.add(Question2(actionSection))
        }
        // The badge picker appears only for users with at least one badge.
        if (profile!!.badges.size > 0) {
            val badgeSection = JsonArrayBuilder()
            badgeSection.add(
                JsonBuilder()
                    .putString("id", UUID.randomUUID().toString())
                    .putString("name", localiser.getString("profile.labels.pick_badge"))
                    .putInt("data_type", TYPE_BADGE)
                    .build()
            )
            val badgeEdit = JsonBuilder()
                .putString("id", "badgeedit")
                .putInt("kind", 1)
                .putString("name", "")
                .putArray("additional_user_fields", badgeSection.build())
                .putInt(POSITION, -1)
                .build()
            fieldData.add(Question2(badgeEdit))
        }
        // The medal section appears only when the user has medals; like the badge section, it uses
        // position -1.
        if (profile!!.userMedals.size > 0) {
            val gameMedalsSection = JsonArrayBuilder()
            gameMedalsSection.add(
                JsonBuilder()
                    .putString("id", UUID.randomUUID().toString())
                    .putString("name", localiser.getString("offline_game_medals.action"))
                    .putInt("data_type", TYPE_GAME_MEDALS)
                    .build()
            )
            val gameMedalsEdit = JsonBuilder()
                .putString("id", "gamemedals")
                .putInt("kind", 1)
                .putString("name", "")
                .putArray("additional_user_fields", gameMedalsSection.build())
                .putInt(POSITION, -1)
                .build()
            fieldData.add(Question2(gameMedalsEdit))
        }

        // Settings always holds two entries: edit, then settings.
        val settingsSection = JsonArrayBuilder()
        settingsSection.add(
            JsonBuilder()
                .putString("id", UUID.randomUUID().toString())
                .putString("name", localiser.getString("profile.labels.edit"))
                .putInt("data_type", TYPE_EDIT)
                .build()
        )
        settingsSection.add(
            JsonBuilder()
                .putString("id", UUID.randomUUID().toString())
                .putString("name", localiser.getString("profile.labels.settings"))
                .putInt("data_type", TYPE_SETTINGS)
                .build()
        )
        val settings = JsonBuilder()
            .putString("id", "settings")
            .putInt("kind", 1)
            .putString("name", "")
            .putArray("additional_user_fields", settingsSection.build())
            .putInt(POSITION, -1)
            .build()
        fieldData.add(Question2(settings))

        // Exit container should be the last menu item and be a separate section
        val exitSection = JsonArrayBuilder()
        if (level != Levels.rootLevel()) {  // Don't display  to root level
            exitSection.add(
                JsonBuilder()
                    .putString("id", UUID.randomUUID().toString())
                    .putString("name", localiser.getString("profile.labels.exit_to_container"))
                    .putInt("data_type", TYPE_EXIT_CONTAINER)
                    .build()
            )
        }
        // At root level the exit section is appended with an empty array, so it still takes the
        // last slot in the list.
        val exit = JsonBuilder()
            .putString("id", "exit")
            .putInt("kind", 1)
            .putString("name", "")
            .putArray("additional_user_fields", exitSection.build())
            .putInt(POSITION, -1)
            .build()
        fieldData.add(Question2(exit))
        // Without removing the previous decoration, each rebuild would stack another decoration on
        // the RecyclerView.
        eventDecorator?.let { binding.recyclerView.removeItemDecoration(it) }
        val layoutManager = LinearLayoutManager(activity)
        // A new adapter receives the whole section list, the level, theme, localiser, user and
        // child fragment manager; nothing from the previous adapter is reused.
        adapter = ProfileAdapter(requireActivity(), fieldData, level, themer, localiser, profile!!, childFragmentManager)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = wrapAdapter(adapter!!)
        // The decoration is built from this adapter, which is why it is recreated along with it.
        eventDecorator = EventDecorator(adapter!!)
        binding.recyclerView.addItemDecoration(eventDecorator!!)
    }

    /**
     * Builds the guest menu: a language section, terms and privacy, exit, then a login entry,
     * installed the same way as the full menu. Unlike the full menu, these sections carry no "id"
     * key, all use position -1, and none depends on a user.
     */
    private fun buildGuestMenu() {
        val fieldData = SectionList6()
        val myTicketSection = JsonArrayBuilder()

        // if enabled, add 'change language'
        if (organisation.hasAppLanguages()) {
            myTicketSection.add(
                JsonBuilder()
                    .putString("id", UUID.randomUUID().toString())
                    .putString("name", localiser.getString("profile.labels.change_language"))
                    .putInt("data_type", TYPE_LANGUAGE)
                    .build()
            )
        }
        // The language section is added even when app languages are off, leaving an empty section
        // at the top.
        val settings = JsonBuilder()
            .putInt("kind", 1)
            .putString("name", "")
            .putArray("additional_user_fields", myTicketSection.build())
            .putInt(POSITION, -1)
            .build()
        fieldData.add(Question2(settings))

        // Add terms of service and privacy policy
        val privacySection = JsonArrayBuilder()
        // Terms and privacy are always both present, in that order.
        privacySection.add(
            JsonBuilder()
                .putString("id", UUID.randomUUID().toString())
                .putString("name", localiser.getString("profile.labels.terms_of_service"))
                .putInt("data_type", TYPE_TERMS)
                .build()
        )
        privacySection.add(
            JsonBuilder()
                .putString("id", UUID.randomUUID().toString())
                .putString("name", localiser.getString("profile.labels.privacy_policy"))
                .putInt("data_type", TYPE_PRIVACY)
                .build()
        )
        val privacy = JsonBuilder()
            .putInt("kind", 1)
            .putString("name", "")
            .putArray("additional_user_fields", privacySection.build())
            .putInt(POSITION, -1)
            .build()
        fieldData.add(Question2(privacy))

        // Exit container should be the last menu item and be a separate section
        val exitSection = JsonArrayBuilder()
        if (level != Levels.rootLevel()) { // Don't display  to root level
            exitSection.add(
                JsonBuilder()
                    .putString("id", UUID.randomUUID().toString())
                    .putString("name", localiser.getString("profile.labels.exit_to_container"))
                    .putInt("data_type", TYPE_EXIT_CONTAINER)
                    .build()
            )
        }
        // Like the full menu's exit section, this one is added even when empty at root level.
        val exit = JsonBuilder()
            .putInt("kind", 1)
            .putString("name", "")
            .putArray("additional_user_fields", exitSection.build())
            .putInt(POSITION, -1)
            .build()
        fieldData.add(Question2(exit))

        val signInSection = JsonArrayBuilder()
        signInSection.add(
            JsonBuilder()
                .putString("id", UUID.randomUUID().toString())
                .putString("name", localiser.getString("login.action"))
                .putInt("data_type", TYPE_SIGN_OUT)
                .build()
        )
        val signIn = JsonBuilder()
            .putInt("kind", 1)
            .putString("name", "")
            .putArray("additional_user_fields", signInSection.build())
            .putInt(POSITION, -1)
            .build()
        fieldData.add(Question2(signIn))
        eventDecorator?.let { binding.recyclerView.removeItemDecoration(it) }
        val layoutManager = LinearLayoutManager(activity)
        // ProfileAdapter takes a Speaker, so guests get a throwaway one built from JSON holding
        // only a random id.
        adapter = ProfileAdapter(
            requireActivity(),
            fieldData,
            level,
            themer,
            localiser,
            Speaker(JsonBuilder().putString("id", UUID.randomUUID().toString()).build()),
            childFragmentManager
        )
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = wrapAdapter(adapter!!)
        eventDecorator = EventDecorator(adapter!!)
        binding.recyclerView.addItemDecoration(eventDecorator!!)
    }

    /**
     * Delivered on the main thread because it rebuilds views; events of any other type are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        if (event.type == ProfileItem.profileId) {
            loadProfile()
        }
    }

    /**
     * At this point the user is already loaded into the user service so
     * we refresh the displayed profile.
     */
    private fun refreshProfile() {
        loadProfile()
    }

    private fun handleTicketTypes(results: TicketTypeList) {
        // Results that arrive after detach are dropped; otherwise the list is stored before the
        // rebuild, so buildFullMenu picks it up.
        if (!isAttached) return
        ticketTypes = results
        refreshProfile()
    }

    companion object {
        const val DEFAULT_SPAN = 8

        /**
         * Item kinds written as data_type into menu entries; every value is negative and no two
         * are equal.
         */
        private const val TYPE_TICKETS = -1
        private const val TYPE_SESSIONS = -2
        private const val TYPE_ACHIEVEMENTS = -4
        private const val TYPE_BADGE = -5
        private const val TYPE_EDIT = -6
        private const val TYPE_LANGUAGE = -7
        private const val TYPE_TERMS = -8
        private const val TYPE_PRIVACY = -9
        private const val TYPE_EXIT_CONTAINER = -10
        private const val TYPE_LOGOUT = -11
        private const val TYPE_SETTINGS = -12
        private const val TYPE_INTERESTS = -14
        private const val TYPE_CONTACTS = -15
        private const val TYPE_BRIEFCASE = -16
        private const val TYPE_PROFILE = -17
        private const val TYPE_SIGN_OUT = -18
        private const val TYPE_UPGRADE = -19
        private const val TYPE_GAME_MEDALS = -20
        private const val TYPE_BOOKMARKS = -21
        private const val TYPE_NOTES = -22
        private const val POSITION = "position"
        /**
         * Each getter returns the private constant of the same kind, giving other code read access
         * to the data_type values.
         */
        val typeTickets: Int
            get() = TYPE_TICKETS
        val typeSessions: Int
            get() = TYPE_SESSIONS
        val typeAchievements: Int
            get() = TYPE_ACHIEVEMENTS
        val typeBadge: Int
            get() = TYPE_BADGE
        val typeEdit: Int
            get() = TYPE_EDIT
        val typeLanguage: Int
            get() = TYPE_LANGUAGE
        val typeTerms: Int
            get() = TYPE_TERMS
        val typePrivacy: Int
            get() = TYPE_PRIVACY
        val typeExitContainer: Int
            get() = TYPE_EXIT_CONTAINER
        val typeLogout: Int
            get() = TYPE_LOGOUT
        val typeSettings: Int
            get() = TYPE_SETTINGS
        val typeInterests: Int
            get() = TYPE_INTERESTS
        val typeContacts: Int
            get() = TYPE_CONTACTS
        val typeBriefcase: Int
            get() = TYPE_BRIEFCASE
        val typeProfile: Int
            get() = TYPE_PROFILE
        val typeUpgrade: Int
            get() = TYPE_UPGRADE
        val typeGameMedals: Int
            get() = TYPE_GAME_MEDALS
        val typeBookmarks: Int
            get() = TYPE_BOOKMARKS
        val typeNotes: Int
            get() = TYPE_NOTES
        val typeSignOut: Int
            get() = TYPE_SIGN_OUT
    }
}
