/*
 * Shows the signed-in user's profile card and a list of menu groups in a bottom sheet, or a guest
 * menu when the user has no access to the current level. onCreate loads the organisation and
 * current user; onInitView, onPageShown, the ticket-type callback and the EventBus profile event
 * all go through loadProfile. loadProfile picks bindProfile or bindGuestProfile, and each one
 * rebuilds the adapter from JSON-built Question2 groups. The EventBus subscription is kept between
 * onViewCreated and onDestroyView, so onEvent can rebuild the list only while the view exists.
 */
package app.profile

import io.aida.plato.R

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingBottomSheetFragment
import app.comments.list.ItemTypePair
import app.defaults.AppConfig
import app.defaults.PermissionChecker
import app.dialog.LevelWrapper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.image.AvatarLoader
import app.image.ImageLoader
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Question2
import app.model.SectionList6
import app.model.ProfileItem
import app.model.Organisation
import app.model.TicketTypeList
import app.model.User2
import decoration.EventDecorator
import app.ui.binding.ScrollBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import io.aida.plato.activities.networking.ScanConnectionModalActivity
import io.aida.plato.activities.profile.EditProfileModalActivity
import java.util.UUID

/**
 * Most members dereference organisation, imageLoader and themer with !!, so they rely on onCreate
 * and the base class having set these first.
 */
internal class ProfileFragment : BaseBindingBottomSheetFragment<ScrollBinding>() {

    /**
     * Replaced on every list rebuild; the decoration is built around the current instance.
     */
    private var adapter: ProfileAdapter? = null
    private var imageLoader: AvatarLoader? = null
    /**
     * Loaded once in onCreate and not refreshed here, although bindPoints and bindBadge read a
     * freshly loaded organisation for the badges flag.
     */
    private var organisation: Organisation? = null
    /**
     * Starts empty, so the upgrade entry carries no ticket types until loadTicketTypes succeeds
     * and rebinds.
     */
    private var ticketTypes = TicketTypeList()
    /**
     * Kept so the previous decoration can be removed before a rebuilt list adds a new one.
     */
    private var decoration: EventDecorator? = null
    private var profile: User2? = null

    /**
     * observeOrganisation may start an async ticket-type load that rebinds later, while
     * loadProfile binds at once with whatever ticketTypes holds.
     */
    override fun onInitView() {
        this.observeOrganisation()
        this.loadProfile()
        this.showContent()
    }

    override fun onContentReady() {

        // The scan button is only reachable when the organisation has contacts enabled.
        if (organisation!!.eventAppConfig.isContactsEnabled) {
            binding.scanBtnContainer.visibility = View.VISIBLE
        } else {
            binding.scanBtnContainer.visibility = View.GONE
        }
    }

    override fun onPageShown() {
        this.observeOrganisation()
        // Errors are ignored here, so the sheet keeps showing the last bound profile.
        this.userService.refreshUser(object : ResultCallback<User2>() {
            override fun onError(errors: List<String>?) {

            }

            override fun onSuccess(data: User2) {
                // The response can arrive after the fragment is detached, and binding then would
                // touch a view that is gone.
                if (isAttached) {
                    handleResult(data)
                }
            }

            // The returned user is not used; loadProfile rebinds from userService.currentUser
            // instead.
            internal fun handleResult(data: User2) {
                loadProfile()
            }
        })
    }

    override fun setupClickListeners() {

        binding.avatar.setOnClickListener { v -> onEditProfileClicked(v) }

        binding.scanBtnContainer.setOnClickListener { v -> onScanClicked(v) }

    }

    private fun onEditProfileClicked(v: View) {

        // A user who is not logged in to this level gets a LevelWrapper event on the bus instead
        // of the editor.
        if (!PermissionChecker.isLoggedIn(requireActivity(), this.level)) {
            EventBus.getDefault().post(LevelWrapper(this.level))
            return
        }

        val intent = Intent(activity, EditProfileModalActivity::class.java)
        IntentBuilder(intent).withLevel(this.level).build()
        activity?.startActivity(intent)
    }

    private fun onScanClicked(v: View) {

        val intent = Intent(activity, ScanConnectionModalActivity::class.java)
        // Both flags are passed as true, so the scan screen opens without toolbar or status bar;
        // unlike editing, there is no login check.
        IntentBuilder(intent).withLevel(level).putBoolean("hide_toolbar", true)
                .putBoolean("hide_status_bar", true)
                .build()
        requireActivity().startActivity(intent)

    }

    private fun observeOrganisation() {

        // Ticket types are only fetched when upgrading is enabled; otherwise ticketTypes stays at
        // its empty default.
        if (this.organisation!!.appConfig.upgradeTicketEnabled) {
            this.userService.loadTicketTypes(object : ResultCallback<TicketTypeList>() {
                override fun onError(errors: List<String>?) {
                    if (isAttached) {
                        // Only load failures show a toast; the menu is not rebuilt, so the
                        // previous ticket types stay in place.
                        ToastUtils.show(context, localiser.getString("global.message.error"))
                    }
                }

                override fun onSuccess(data: TicketTypeList) {
                    if (isAttached) {
                        handleResult(data)
                    }
                }

                internal fun handleResult(data: TicketTypeList) {
                    // Stored before loadProfile so that buildMenuItems serialises the new list
                    // into the upgrade entry.
                    ticketTypes = data
                    loadProfile()
                }
            })
        }
    }

    private fun loadProfile() {
        // The first lambda runs when access to the level is granted and the second otherwise, so
        // exactly one of the two menus replaces the current list.
        PermissionHelper.withPermission(activity, level, {
            bindProfile()
        }, {
            bindGuestProfile()
        })
    }

    private fun bindProfile() {

        // Reread on each bind so that refreshed user data reaches the card and menu.
        this.profile = this.userService.currentUser

        binding.nameText.visibility = View.VISIBLE
        binding.nameText.text = this.profile!!.displayName

        val badge = this.profile!!.badge
        // The banner uses the chosen badge, else the first earned badge; with neither, the banner
        // view is left as it was.
        if (badge != null) {
            this.loadBanner(badge.imageUrl)
        } else if (this.profile!!.badges.size != 0) {
            this.loadBanner(this.profile!!.badges[0].imageUrl)
        }

        this.bindPoints(this.profile!!)
        this.bindBadge(this.profile!!)

        // The display name goes with the photo URL, presumably for a fallback when there is no
        // photo.
        this.imageLoader!!.load(binding.avatar, this.profile!!.photoUrl, this.profile!!.displayName)
        this.buildMenuItems()
    }

    private fun bindGuestProfile() {

        this.buildGuestMenu()
        this.imageLoader!!.load(binding.avatar, organisation!!.storeConfig.getLogo(), organisation!!.name)
        binding.nameText.visibility = View.GONE
    }

    private fun loadBanner(url: String?) {
        binding.avatarImage.visibility = View.VISIBLE

        // A null or empty URL shows the bundled top_banner placeholder instead of loading.
        if (StringUtils.isNotEmpty(url)) {
            ImageLoader.load(binding.avatarImage, url)
        } else {
            ImageLoader.setPlaceholder(binding.avatarImage, R.drawable.top_banner)
        }
    }

    private fun bindPoints(user: User2) {

        val points = user.points

        // The badges flag comes from a newly loaded organisation rather than the cached field.
        // Example: points 120, redeemed 30, badges on gives "120 <points label>" plus a visible
        // net-points line and divider.
        if (this.level.createSettingsLoader(requireActivity()).loadOrganisation().eventAppConfig.isBadgesEnabled) {

            // With nothing redeemed, net points would equal the total, so the second line and
            // divider are hidden.
            if (user.redeemedPoints != 0) {
                binding.usernameText.text = points.toString() + " " + localiser.getString("profile.labels.points")
                binding.bioText.visibility = View.VISIBLE
                binding.bioText.text = user.netPoints + " " + localiser.getString("profile.labels.redeemable")
                binding.divider.visibility = View.VISIBLE
            } else {
                binding.usernameText.text = points.toString() + " " + localiser.getString("profile.labels.points")
                binding.bioText.visibility = View.GONE
                binding.divider.visibility = View.GONE
            }
        } else {
            // With badges off, the whole points block is hidden, not just the redeem line.
            binding.usernameText.visibility = View.GONE
            binding.bioText.visibility = View.GONE
            binding.divider.visibility = View.GONE
        }
    }

    /**
     * Hides both the badge pill and the banner image; nothing in this class calls it.
     */
    fun hideBadges() {
        binding.badgeLayout.visibility = View.GONE
        binding.avatarImage.visibility = View.GONE
    }


    private fun bindBadge(user: User2) {

        val category = user.standing

        // The pill needs both the badges flag and a standing; a null standing hides it even when
        // badges are on.
        if (!this.level.createSettingsLoader(requireActivity()).loadOrganisation().eventAppConfig.isBadgesEnabled || category == null) {
            binding.badgeLayout.visibility = View.GONE
        } else {
            binding.badgeLayout.visibility = View.VISIBLE

            ImageLoader.load(binding.badgeImage, category.imageUrl)
            binding.statusText.text = category.title

            (binding.badgeLayout.background as GradientDrawable).setColor(themer!!.colorFor(category.color))
        }
    }

    private fun buildMenuItems() {

        // The organisation's own field groups come first; the synthetic groups below use negative
        // positions and are added around them.
        val fieldGroups = organisation!!.getFieldGroupsForUser(this.profile!!)

        val config = organisation!!.eventAppConfig

        val details = this.profile!!.ticket

        val ticket = details?.ticket

        // True when the user holds a non-default ticket, upgrading is enabled, or any upgrade
        // exists. Example: default ticket, upgrades off, no upgrades gives false.
        val hasTicketUpgradeSession = (ticket != null && !ticket.isDefaultTicket) || organisation!!.appConfig.upgradeTicketEnabled || (details?.upgrades?.size ?: 0) > 0

        // Upgrade and tickets entries share one group; if neither applies, the group is still
        // added with an empty array.
        val ticketFields = JsonArrayBuilder()

        if (hasTicketUpgradeSession) {
            // Every entry gets a random UUID, so entry ids change on every rebuild and cannot be
            // used to match entries between builds.
            ticketFields.add(JsonBuilder().putString("id", UUID.randomUUID().toString())
                    .putString("name", localiser.getString("profile.labels.upgrade_ticket"))
                    .putArray("ticket_types", JsonParser.parseArray(this.ticketTypes.toString()))
                    .putInt("data_type", ProfileFragment2.typeUpgrade)
                    .build())
        }

        if (profile!!.ticket != null) {
            ticketFields.add(JsonBuilder().putString("id", UUID.randomUUID().toString())
                    .putString("name", localiser.getString("profile.labels.tickets"))
                    .putInt("data_type", ProfileFragment2.typeTickets)
                    .build())
        }

        val field = JsonBuilder().putString("id", "tickets")
                .putInt("kind", 1)
                .putString("name", "")
                .putArray("additional_user_fields", ticketFields.build())
                .putInt("position", -3).build()

        // Inserted at index 0 so the ticket group leads the list; all later groups are appended.
        fieldGroups.add(0, Question2(field))

        val showSessions = config.isAgendaEnabled()
        val showInterests = organisation!!.hasInterests()
        var showBriefcase = false
        if (organisation!!.hasBriefcaseFields()) {
            // The briefcase entry needs both briefcase fields on the organisation and a value for
            // them on this profile.
            showBriefcase = this.profile!!.hasBriefcaseValue(organisation!!.briefcaseFields)
        }
        val showContacts = organisation!!.eventAppConfig.isContactsEnabled
        val showBookmarks = organisation!!.eventAppConfig.isBookmarksEnabled
        val showNotes = organisation!!.eventAppConfig.isNotesEnabled

        // The group is skipped entirely when no flag is set, so an empty group is never added
        // here.
        if (showSessions || showInterests || showBriefcase || showContacts || showBookmarks || showNotes) {

            val calconFields = JsonArrayBuilder()

            // Entries appear in this order: briefcase, interests, contacts, sessions, bookmarks,
            // notes.
            if (showBriefcase) {
                calconFields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.my_briefcase")).putInt("data_type", ProfileFragment2.typeBriefcase).build())
            }
            if (showInterests) {
                calconFields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.my_interests")).putInt("data_type", ProfileFragment2.typeInterests).build())
            }
            if (showContacts) {
                calconFields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.my_contacts")).putInt("data_type", ProfileFragment2.typeContacts).build())
            }
            if (showSessions) {
                calconFields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.my_sessions")).putInt("data_type", ProfileFragment2.typeSessions).build())
            }
            if (showBookmarks) {
                calconFields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.my_bookmarks")).putInt("data_type", ProfileFragment2.typeBookmarks).build())
            }
            if (showNotes) {
                calconFields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.my_notes")).putInt("data_type", ProfileFragment2.typeNotes).build())
            }

            val calconField = JsonBuilder().putString("id", "calconal")
                    .putInt("kind", 1)
                    .putString("name", "")
                    .putArray("additional_user_fields", calconFields.build())
                    .putInt("position", -2).build()

            fieldGroups.add(Question2(calconField))
        }

        run {
            // The badge picker appears only once the user has earned at least one badge.
            if (this.profile!!.badges.size > 0) {

                val fields = JsonArrayBuilder()

                fields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.pick_badge")).putInt("data_type", ProfileFragment2.typeBadge).build())

                val badgeField = JsonBuilder().putString("id", "badgeedit")
                        .putInt("kind", 1)
                        .putString("name", "")
                        .putArray("additional_user_fields", fields.build())
                        .putInt("position", -1).build()

                fieldGroups.add(Question2(badgeField))
            }
        }

        run {
            // The medals entry appears only when the user has at least one game medal.
            if (this.profile!!.userMedals.size > 0) {

                val fields = JsonArrayBuilder()

                fields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("offline_game_medals.action")).putInt("data_type", ProfileFragment2.typeGameMedals).build())

                val medalsField = JsonBuilder().putString("id", "gamemedals")
                        .putInt("kind", 1)
                        .putString("name", "")
                        .putArray("additional_user_fields", fields.build())
                        .putInt("position", -1).build()

                fieldGroups.add(Question2(medalsField))
            }
        }

        // Edit and settings are always offered to signed-in users.
        run {

            val fields = JsonArrayBuilder()

            fields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.edit")).putInt("data_type", ProfileFragment2.typeEdit).build())

            fields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.settings")).putInt("data_type", ProfileFragment2.typeSettings).build())

            val badgeField = JsonBuilder().putString("id", "badgeedit")
                    .putInt("kind", 1)
                    .putString("name", "")
                    .putArray("additional_user_fields", fields.build())
                    .putInt("position", -1).build()

            fieldGroups.add(Question2(badgeField))
        }

        run {

            val fields = JsonArrayBuilder()

            // Exit is offered only away from the default level; at the default level this group is
            // added with no entries.
            if (this.level != AppConfig.defaultLevel()) {
                fields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.exit_to_container")).putInt("data_type", ProfileFragment2.typeExitContainer).build())
            }

            val badgeField = JsonBuilder().putString("id", "exit")
                    .putInt("kind", 1)
                    .putString("name", "")
                    .putArray("additional_user_fields", fields.build())
                    .putInt("position", -1).build()

            fieldGroups.add(Question2(badgeField))
        }

        // Without this removal, each rebuild would stack another decoration on the same
        // RecyclerView.
        if (this.decoration != null) {
            binding.recyclerView.removeItemDecoration(this.decoration!!)
        }

        val lm = LinearLayoutManager(activity)

        // A new adapter and layout manager are built on each call instead of updating the old
        // ones.
        this.adapter = ProfileAdapter(requireActivity(), fieldGroups, this.level, this.themer!!, this.localiser, this.profile!!, childFragmentManager)
        binding.recyclerView.layoutManager = lm
        // The adapter is installed through wrapAdapter, not set directly.
        binding.recyclerView.adapter = this.wrapAdapter(this.adapter!!)

        // The decoration is tied to this adapter, which is why it is rebuilt along with it.
        this.decoration = EventDecorator(this.adapter!!)
        binding.recyclerView.addItemDecoration(this.decoration!!)
    }

    // Menu shown when the user is not signed in to the current level
    private fun buildGuestMenu() {

        // Unlike the signed-in menu, these groups carry no "id" key and start from an empty list,
        // not the organisation's field groups.
        val fieldGroups = SectionList6()

        val categoryFields = JsonArrayBuilder()

        // Without app languages, the first group is still added but holds no entries.
        if (this.organisation!!.hasAppLanguages()) {
            categoryFields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.change_language")).putInt("data_type", ProfileFragment2.typeLanguage).build())
        }

        val categoryField = JsonBuilder()
                .putInt("kind", 1)
                .putString("name", "")
                .putArray("additional_user_fields", categoryFields.build())
                .putInt("position", -1).build()

        fieldGroups.add(Question2(categoryField))

        run {
            val fields = JsonArrayBuilder()

            fields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.terms_of_service")).putInt("data_type", ProfileFragment2.typeTerms).build())

            fields.add(JsonBuilder().putString("id", UUID.randomUUID().toString()).putString("name", localiser.getString("profile.labels.privacy_policy")).putInt("data_type", ProfileFragment2.typePrivacy).build())

            val terms = JsonBuilder()
                    .putInt("kind", 1)
                    .putString("name", "")
                    .putArray("additional_user_fields", fields.build())
                    .putInt("position", -1).build()

            fieldGroups.add(Question2(terms))
        }

        run {

            val fields = JsonArrayBuilder()

            // As in the signed-in menu, this group is empty at the default level.
            if (this.level != AppConfig.defaultLevel()) {
                fields.add(JsonBuilder()
                        .putString("id", UUID.randomUUID().toString())
                        .putString("name", localiser.getString("profile.labels.exit_to_container"))
                        .putInt("data_type", ProfileFragment2.typeExitContainer).build())
            }

            val field = JsonBuilder()
                    .putInt("kind", 1)
                    .putString("name", "")
                    .putArray("additional_user_fields", fields.build())
                    .putInt("position", -1).build()

            fieldGroups.add(Question2(field))
        }

        run {

            val fields = JsonArrayBuilder()

            // The entry is labelled with the login action but uses the sign-out data type.
            fields.add(JsonBuilder()
                    .putString("id", UUID.randomUUID().toString())
                    .putString("name", localiser.getString("login.action"))
                    .putInt("data_type", ProfileFragment2.typeSignOut).build())

            val field = JsonBuilder()
                    .putInt("kind", 1)
                    .putString("name", "")
                    .putArray("additional_user_fields", fields.build())
                    .putInt("position", -1).build()

            fieldGroups.add(Question2(field))
        }

        // Same removal as in buildMenuItems, since the two menus can replace each other on the
        // same RecyclerView.
        if (this.decoration != null) {
            binding.recyclerView.removeItemDecoration(this.decoration!!)
        }

        val lm = LinearLayoutManager(activity)

        // Guests have no current user, so the adapter gets a placeholder User2 holding only a
        // random id.
        this.adapter = ProfileAdapter(requireActivity(), fieldGroups, this.level, this.themer!!, this.localiser, User2(JsonBuilder().putString("id", UUID.randomUUID().toString()).build()), childFragmentManager)
        binding.recyclerView.layoutManager = lm
        binding.recyclerView.adapter = this.wrapAdapter(this.adapter!!)

        this.decoration = EventDecorator(this.adapter!!)
        binding.recyclerView.addItemDecoration(this.decoration!!)
    }

    override fun applyTheme() {

        // Every themer call dereferences it with !!, so theming has to run after the base class
        // sets themer.
        themer!!.applyBackground(binding.background)

        themer!!.applyProfileCard(binding.profileCard, listOf(binding.usernameText, binding.bioText), listOf(binding.nameText))

        // The scan label is passed as the only text to theme, with no secondary views.
        themer!!.applyScanButton(binding.scanBtnContainer, emptyList(), listOf(binding.countText))

        (binding.separator.background as GradientDrawable).setColor(themer!!.accentColor)
        // The separator takes the accent colour at 20% opacity, so it shows as a faint line.
        binding.separator.alpha = 0.2f

        binding.statusText.setTextColor(themer!!.accentColor)

        binding.divider.setBackgroundColor(themer!!.dividerColor)

        binding.countText.text = localiser.getString("profile.labels.scan")

        // The scan icon is tinted as a bitmap with the theme's icon colour.
        binding.iconImage.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_profile_scan_btn, themer!!.iconColor))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.imageLoader = AvatarLoader()

        // Must succeed before onInitView, which dereferences organisation with !!.
        this.organisation = FeatureRepository(requireActivity(), level).loadOrganisation()
        this.profile = this.userService.currentUser
    }

    override fun onDestroyView() {
        // Unregistering here matches registering in onViewCreated, so onEvent never rebinds a
        // destroyed view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        // Other item types on the bus are ignored; only profile events rebuild the card and menu.
        if (event.type == ProfileItem.profileId) {
            this.loadProfile()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered after the view exists, since onEvent binds straight into it.
        EventBus.getDefault().register(this)
    }

    override fun inflateBinding(inflater: LayoutInflater): ScrollBinding {
        return ScrollBinding.inflate(inflater)
    }
}
