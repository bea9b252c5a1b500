/*
 * Shows an event's home screen: it fetches the event's community once, then fills a header, a
 * description card and three horizontal lists (agenda, speakers as pairs, exhibitors), while the
 * sponsors section is always hidden. The community fetch in onInitView stores the result and looks
 * up the four enabled features. Only after that does it call bindContent, which binds the header
 * and starts one request per list. Each list request either rebinds its section when the result
 * changes or, when its feature is missing, hides the section at once. Click handlers read the same
 * organisation and feature fields to build intents, each carrying the current level. Anything that
 * reads organisation therefore depends on that first fetch having succeeded.
 */
package app.access

import app.list.AdapterBuilder
import app.list.ItemList
import app.list.PageElementAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import app.adapter.BindingSpec
import app.defaults.AppConfig
import app.defaults.PermissionChecker
import app.ui.binding.HomeBinding
import app.ui.binding.SpeakerItemBinding
import app.ui.binding.ThumbnailCardBinding
import app.utils.DateRanges
import app.dialog.LevelWrapper
import dates.DateStyle
import app.image.AvatarLoader
import app.image.ImageLoader
import io.aida.plato.Plato
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.container.splash.PreSplashActivity
import io.aida.plato.activities.event_registration.EventRegistrationFormModalActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import io.aida.plato.activities.navigation.FeatureModalActivity
import io.aida.plato.activities.profile.MyProfileModalActivity
import app.bus.AppEventBus
import app.model.AgendaItemList
import app.model.Community
import app.model.Exhibitor
import app.model.Feature
import app.model.ItemCollection
import app.model.SponsorCategoryList
import app.model.User2
import app.model.UserList
import app.levels.StartupRouter
import app.feature2.ExhibitorAnalytics
import app.feature2.FeatureRepository
import app.feature2.LoadSpeakersTask
import app.feature2.ResultCallback
import app.feature2.SessionApi
import app.feature2.UserService
import app.agenda.SessionsAdapter
import app.events.ActivityEvent
import startup.StartupStore
import app.util.DateFormatter
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ToastUtils

/**
 * The speakers two by two, the last pair half empty when their number is odd.
 */
private fun UserList.pairs(): List<ElementPair> = chunked(2).map { ElementPair(it[0], it.getOrNull(1)) }

/**
 * Home fragment for one community at the inherited level. Its state is written by the fetch and
 * load callbacks and read by the binding and click methods.
 */
class EventHomeFragment : BaseBindingFragment<HomeBinding>() {

    /**
     * Created in onCreate for this fragment's level. The fetch in onInitView and the hidden-login
     * check in bindHeader both use it.
     */
    private lateinit var organisationsService: FeatureRepository
    /**
     * Assigned only in the fetch's onSuccess. Reading it earlier, from bindContent, openLogin,
     * continueToHome or openRegistrationForm, throws UninitializedPropertyAccessException.
     */
    private lateinit var organisation: Community

    /**
     * Each stays null when the community has no enabled feature of that type. A null feature makes
     * its load method hide the section and its see-all click do nothing.
     */
    private var agendaFeature: Feature? = null
    private var speakersFeature: Feature? = null
    private var exhibitorsFeature: Feature? = null
    private var sponsorsFeature: Feature? = null

    /**
     * Start empty, so the first successful load always rebinds. Each load's onSuccess then
     * compares the new result against the list held here.
     */
    private var agendaItems = AgendaItemList()
    private var speakers = UserList()
    private var exhibitors = ItemCollection()
    private var exhibitorsCache = SponsorCategoryList()

    /**
     * Holds the adapter that bindAgenda creates for the agenda list. Every agenda rebind replaces
     * it with a new one.
     */
    private var exhibitorsAdapter: SessionsAdapter? = null

    /**
     * One loader instance serves every speaker avatar bound by bindSpeakerPairContent.
     */
    private val imageLoader = AvatarLoader()

    /**
     * Width in pixels that bindSpeakerRow gives each speaker-pair card. It stays 0 until onCreate
     * computes it.
     */
    private var cardWidth = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
        }

        // requireActivity() throws if the fragment has no activity, but onCreate only runs once
        // the fragment is attached.
        organisationsService = FeatureRepository(requireActivity(), level)

        val displayMetrics = DisplayMetrics()
        // The context is cast to Activity so its window manager can report the display size.
        val display = (context as Activity).windowManager.defaultDisplay
        display.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        // Card width is 80% of the screen width, truncated: 1080 px gives 864, and 1081 px gives
        // 864.8, which becomes 864.
        cardWidth = (width * 0.8).toInt()

    }


    override fun onInitView() {

        // When PermissionChecker returns a startup target for the host activity, that target is
        // saved under this fragment's level. With no target, nothing is stored.
        activity?.let { activity ->
            PermissionChecker.getStartupTarget(activity)?.let {
                StartupStore.store(activity, level, it)
            }
        }

        // Single entry point for content: nothing is bound until this fetch answers.
        organisationsService.fetch(object : ResultCallback<Community>() {
            override fun onError(messages: List<String>?) {
                // The callback can arrive after the fragment is detached. Without this guard, the
                // activity and localiser calls would run against a fragment that is gone.
                if (isAttached()) {
                    ToastUtils.show(activity, localiser.translate("global.message.error"))
                    // On failure the host activity is closed, so the screen never stays open
                    // without an organisation.
                    activity?.finish()
                }
            }

            override fun onSuccess(data: Community) {
                if (isAttached()) {
                    // organisation is lateinit and bindContent reads it, so it must be assigned
                    // before bindContent runs. The feature lookups also have to come first,
                    // because the load methods branch on them.
                    this@EventHomeFragment.organisation = data
                    this@EventHomeFragment.agendaFeature = organisation.findEnabledFeatureByType("Agenda")
                    this@EventHomeFragment.speakersFeature = organisation.findEnabledFeatureByType("Speakers")
                    this@EventHomeFragment.exhibitorsFeature = organisation.findEnabledFeatureByType("Exhibitors")
                    this@EventHomeFragment.sponsorsFeature = organisation.findEnabledFeatureByType("Sponsors")

                    bindContent()

                    // Runs after bindContent, so the header and description are filled before
                    // content is revealed. The list sections still fill in later, as their own
                    // requests answer.
                    revealContent()
                }
            }
        })


    }

    /**
     * bindContent reads the lateinit organisation, so this relies on the load in onInitView having
     * already succeeded.
     */
    override fun onContentShown() {
        bindContent()
    }

    override fun revealContent() {
        super.revealContent()
    }

    override fun onEventRefresh(event: ActivityEvent?) {

    }

    /**
     * A RecyclerView holds only one OnFlingListener, and LinearSnapHelper throws if another
     * listener is already set. The null check lets this hook run more than once safely. The
     * exhibitors list never gets a snap helper.
     */
    override fun onEmptyHook() {
        // attach a snap helper only when none is attached yet
        if (binding.agendaList.onFlingListener == null) {
            LinearSnapHelper().attachToRecyclerView(binding.agendaList)
        }

        if (binding.speakersList.onFlingListener == null) {
            LinearSnapHelper().attachToRecyclerView(binding.speakersList)
        }

    }


    override fun applyTheme() {
        // Applies theme colours and localised labels to static views. It sets no data from the
        // organisation.
        themer.stylePage(binding.eventHomeMain, listOf(), listOf())
        themer.styleHeader(binding.headerContainer, listOf(binding.eventDates), listOf(binding.eventName))
        themer.styleLabelPair(listOf(binding.agendaSeeAll), listOf(binding.agendaTitle))
        themer.styleLabelPair(listOf(binding.speakersSeeAll), listOf(binding.speakersTitle))
        themer.styleLabelPair(listOf(binding.exhibitorsSeeAll), listOf(binding.exhibitorsTitle))
        themer.styleLabelPair(listOf(binding.sponsorsSeeAll), listOf(binding.sponsorsTitle))

        themer.styleCard(binding.eventDescriptionContainer, listOf(binding.eventDescription), listOf())
        themer.styleCard(binding.callToActionContainer, listOf(binding.alreadyRegisteredText), listOf(binding.loginLink))

        // section background color
        for (each in listOf<View>(binding.agendaSection, binding.speakersSection, binding.exhibitorsSection, binding.sponsorsSection)) {
            each.setBackgroundColor(themer.backgroundColor)
        }

        themer.styleButton(listOf(binding.loginButton), themer.primaryColor, themer.accentColor, themer.primaryColor)
        binding.eventCard.setCardBackgroundColor(themer.cardColor)

        binding.speakersSeeAll.setTextColor(themer.primaryColor)
        binding.agendaSeeAll.setTextColor(themer.primaryColor)
        binding.exhibitorsSeeAll.setTextColor(themer.primaryColor)
        binding.sponsorsSeeAll.setTextColor(themer.primaryColor)

        binding.loginLink.setTextColor(themer.primaryColor)

        // The register button is styled like the login button. Its text is set again later by
        // bindHeader and, if registration is closed, by bindContent.
        themer.styleButton(listOf(binding.registerButton), themer.primaryColor, themer.accentColor, themer.primaryColor)

        // All four see-all labels share one translation key.
        binding.agendaSeeAll.text = localiser.translate("global.labels.see_all")
        binding.speakersSeeAll.text = localiser.translate("global.labels.see_all")
        binding.exhibitorsSeeAll.text = localiser.translate("global.labels.see_all")
        binding.sponsorsSeeAll.text = localiser.translate("global.labels.see_all")

        binding.alreadyRegisteredText.text = localiser.translate("home.message.already_registered")
        binding.registerButton.text = localiser.translate("register.action")
        binding.loginLink.text = localiser.translate("login.action")
        binding.loginButton.text = localiser.translate("login.action")

        // The read-more label is translated and drawn in the primary colour.
        binding.eventDescription.setReadMore(localiser.translate("global.labels.read_more"), themer.primaryColor, 5)

    }


    override fun inflateBinding(inflater: LayoutInflater): HomeBinding {
        return HomeBinding.inflate(inflater)
    }

    override fun setupListeners() {
        // Each see-all opens its feature only when that feature was found enabled. Otherwise the
        // tap does nothing.
        binding.speakersSeeAll.setOnClickListener { openSpeakersFeature(it) }
        binding.agendaSeeAll.setOnClickListener { openAgendaFeature(it) }
        binding.exhibitorsSeeAll.setOnClickListener { openExhibitorsFeature(it) }
        binding.sponsorsSeeAll.setOnClickListener { openSponsorsFeature(it) }

        binding.registerButton.setOnClickListener { onRegisterButtonClicked(it) }

        // Both login buttons lead to the same openLogin path.
        binding.secondaryLoginButton.setOnClickListener { onSecondaryLoginClicked(it) }
        binding.loginButton.setOnClickListener { onLoginButtonClicked(it) }
    }


    /**
     * Called from the fetch's onSuccess and again from onContentShown. Each call rebinds the
     * header and description and starts fresh agenda, speaker and exhibitor requests.
     */
    private fun bindContent() {
        bindHeader()

        // about
        bindEventDescription()

        // agenda
        loadAgenda()

        // speakers
        loadSpeakers()

        // exhibitors
        loadExhibitors()

        // sponsors
        hideSponsorsSection()

        // Should disable registration
        if (!organisation.registrationOpen) {
            // This runs after bindHeader, which set isEnabled from the ticket types. So a closed
            // registration always disables the button and shows the sold-out label, even when
            // ticket types exist.
            binding.registerButton.isEnabled = false
            binding.registerButton.alpha = 0.5f
            binding.registerButton.text = localiser.translate("register.labels.sold_out")
        }
    }

    /**
     * Fills the cover, name and dates, and decides which login and register controls show.
     */
    private fun bindHeader() {
        ImageLoader.loadCover(binding.coverImage, organisation.storeConfig.coverUrl)
        binding.eventName.text = organisation.displayName

        // format dates based on same or different days
        val startDate = organisation.storeConfig.startDate
        val endDate = organisation.storeConfig.endDate
        // Dates are written only when both ends exist. If either is null, eventDates keeps
        // whatever text it already had.
        if (startDate != null && endDate != null) {
            // On a single day, the end appears in the short date form after the long start. Over
            // several days, both ends use the long style.
            if (DateRanges.isSameDay(startDate, endDate)) {
                binding.eventDates.text = DateFormatter.format(startDate, DateStyle.LONG) + " - " + DateFormatter.formatShortDate(endDate)
            } else {
                binding.eventDates.text = DateFormatter.format(startDate, DateStyle.LONG) + " - " + DateFormatter.format(endDate, DateStyle.LONG)
            }
        }

        // Both login buttons are hidden or shown together, depending on the repository's hidden
        // check for this organisation.
        if (organisationsService.isHidden(organisation)) {
            // remove signup/login buttons
            binding.secondaryLoginButton.visibility = View.GONE
            binding.loginButton.visibility = View.GONE
        } else {
            binding.secondaryLoginButton.visibility = View.VISIBLE
            binding.loginButton.visibility = View.VISIBLE
        }

        // Which of the two blocks runs is decided by PermissionHelper for this level. The first
        // relabels register as enter and hides both login buttons. The second only relabels it as
        // register. Both remove the button's compound drawables.
        PermissionHelper.checkAndRun(context, level, {
            binding.registerButton.text = localiser.translate("home.labels.enter")
            binding.registerButton.setCompoundDrawables(null, null, null, null)

            binding.secondaryLoginButton.visibility = View.GONE
            binding.loginButton.visibility = View.GONE
        }, {
            binding.registerButton.text = localiser.translate("home.labels.register")
            binding.registerButton.setCompoundDrawables(null, null, null, null)
        })

        // enable/disable registration based on ticket types
        binding.registerButton.isEnabled = organisation.ticketTypes.isNotEmpty()

    }

    private fun bindEventDescription() {
        // Null, empty and whitespace-only descriptions all hide the card.
        if (organisation.storeConfig.description.isNullOrBlank()) {
            binding.eventDescriptionContainer.visibility = View.GONE
        } else {
            binding.eventDescriptionContainer.visibility = View.VISIBLE
            binding.eventDescription.text = organisation.storeConfig.description
        }
    }

    private fun bindAgenda() {
        // A new layout manager and a new adapter are set on every call, so each rebind replaces
        // the list's contents completely.
        binding.agendaList.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        binding.agendaList.setHasFixedSize(true)

        exhibitorsAdapter = SessionsAdapter(requireActivity(), agendaItems, level)
        binding.agendaList.adapter = exhibitorsAdapter

        // An empty result hides both the header and the section. A non-empty result shows them,
        // with the title taken from the agenda feature's name.
        if (agendaItems.isEmpty()) {
            binding.agendaHeader.visibility = View.GONE
            binding.agendaSection.visibility = View.GONE
        } else {
            binding.agendaTitle.text = agendaFeature?.name
            binding.agendaHeader.visibility = View.VISIBLE
            binding.agendaSection.visibility = View.VISIBLE
        }
    }

    private fun bindSpeakers() {
        binding.speakersList.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        // Speakers are bound as pairs: five speakers become three cards, and the last card holds
        // the fifth speaker and null. The second callback styles a row and wires its clicks. The
        // fourth fills it with one pair.
        AdapterBuilder.Builder(this)
                .withItems(ItemList.of(speakers.pairs(), 0))
                .withSpec(BindingSpec<SpeakerItemBinding, ElementPair>(
                        requireActivity(),
                        0,
                        { viewGroup, layoutInflater -> inflateSpeakerBinding(viewGroup, layoutInflater) },
                        { viewHolder, item, _ -> bindSpeakerRow(viewHolder, item) },
                        { _, _, _ -> },
                        { viewHolder, binding, element -> bindSpeakerPairContent(viewHolder, binding, element) }
                )).attachTo(binding.speakersList)

        if (speakers.isEmpty()) {
            binding.speakersSection.visibility = View.GONE
            binding.speakersHeader.visibility = View.GONE
        } else {
            binding.speakersTitle.text = speakersFeature?.name
            binding.speakersSection.visibility = View.VISIBLE
            binding.speakersHeader.visibility = View.VISIBLE
        }
    }

    private fun inflateSpeakerBinding(viewGroup: ViewGroup, layoutInflater: LayoutInflater): SpeakerItemBinding {
        return SpeakerItemBinding.inflate(layoutInflater, viewGroup, false)
    }

    /**
     * Every pair card gets the fixed cardWidth computed in onCreate.
     */
    private fun bindSpeakerRow(viewHolder: PageElementAdapter.PageViewHolder, binding: SpeakerItemBinding) {
        binding.root.layoutParams.width = cardWidth

        themer.styleCard(binding.speaker1Container, listOf(binding.speaker1Title), listOf(binding.speaker1Name))
        themer.styleCard(binding.speaker2Container, listOf(binding.speaker2Title), listOf(binding.speaker2Name))

        // The handlers read the pair from the holder when tapped, not when wired. A recycled
        // holder therefore opens whichever pair bindSpeakerPairContent last stored on it.
        binding.speaker1Container.setOnClickListener { onSpeakerOneClick(viewHolder, it) }
        binding.speaker2Container.setOnClickListener { onSpeakerTwoClick(viewHolder, it) }
    }

    private fun onSpeakerOneClick(viewHolder: PageElementAdapter.PageViewHolder, it: View) {
        // This relies on bindSpeakerPairContent having stored an "element" extra on this holder.
        // If it is missing, the cast throws.
        val elementPair = viewHolder.getExtra("element") as ElementPair
        elementPair.first?.let {
            openSpeaker(it)
        }
    }

    private fun onSpeakerTwoClick(viewHolder: PageElementAdapter.PageViewHolder, it: View) {
        val elementPair = viewHolder.getExtra("element") as ElementPair
        elementPair.second?.let {
            openSpeaker(it)
        }
    }

    private fun bindSpeakerPairContent(viewHolder: PageElementAdapter.PageViewHolder, binding: SpeakerItemBinding, element: ElementPair) {
        // The pair is stored first, so both click handlers can find it.
        viewHolder.putExtra("element", element)
        val firstUser = element.first
        if (firstUser != null) {
            binding.speaker1Container.visibility = View.VISIBLE
            imageLoader.load(binding.speaker1Image, firstUser.photoUrl, firstUser.displayName)
            binding.speaker1Name.text = firstUser.displayName
            binding.speaker1Title.text = firstUser.titleAndCompany
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space. A half-empty last card then
            // keeps the same layout as a full one.
            binding.speaker1Container.visibility = View.INVISIBLE
        }

        val secondUser = element.second
        if (secondUser != null) {
            binding.speaker2Container.visibility = View.VISIBLE
            imageLoader.load(binding.speaker2Image, secondUser.photoUrl, secondUser.displayName)
            binding.speaker2Name.text = secondUser.displayName
            binding.speaker2Title.text = secondUser.titleAndCompany
        } else {
            binding.speaker2Container.visibility = View.INVISIBLE
        }
    }

    private fun bindExhibitors() {
        // Same pattern as bindSpeakers, but with one exhibitor per card and no fixed card width.
        binding.exhibitorsList.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        AdapterBuilder.Builder(this)
                .withItems(ItemList.of(exhibitors))
                .withSpec(BindingSpec<ThumbnailCardBinding, Exhibitor>(
                        requireActivity(),
                        0,
                        { viewGroup, layoutInflater -> inflateExhibitorBinding(viewGroup, layoutInflater) },
                        { viewHolder, item, _ -> styleExhibitorCard(viewHolder, item) },
                        { _, _, _ -> },
                        { viewHolder, binding, item -> bindExhibitorItem(viewHolder, binding, item) }
                )).attachTo(binding.exhibitorsList)

        // An empty result hides the section and header. Otherwise the title comes from the
        // exhibitors feature's name.
        if (exhibitors.isEmpty()) {
            binding.exhibitorsSection.visibility = View.GONE
            binding.exhibitorsHeader.visibility = View.GONE
        } else {
            binding.exhibitorsTitle.text = exhibitorsFeature?.name
            binding.exhibitorsSection.visibility = View.VISIBLE
            binding.exhibitorsHeader.visibility = View.VISIBLE
        }
    }

    private fun inflateExhibitorBinding(viewGroup: ViewGroup, layoutInflater: LayoutInflater): ThumbnailCardBinding {
        return ThumbnailCardBinding.inflate(layoutInflater, viewGroup, false)
    }

    private fun styleExhibitorCard(viewHolder: PageElementAdapter.PageViewHolder, binding: ThumbnailCardBinding) {
        themer.styleCard(binding.cardView, listOf(), listOf(binding.titleText))
    }

    private fun bindExhibitorItem(viewHolder: PageElementAdapter.PageViewHolder, binding: ThumbnailCardBinding, element: Exhibitor) {
        binding.titleText.text = element.name
        ImageLoader.load(binding.thumbnailImage, element.companyEmail, element.name)
    }

    /**
     * Sponsors are never loaded: the section and header are always hidden, whatever
     * sponsorsFeature holds.
     */
    private fun hideSponsorsSection() {
        binding.sponsorsSection.visibility = View.GONE
        binding.sponsorsHeader.visibility = View.GONE
    }

    /**
     * There are three outcomes: a request starts, or the section is hidden at once when the
     * feature is null or the fragment has no activity. A non-null feature must have a non-null id,
     * or the !! throws.
     */
    private fun loadExhibitors() {
        exhibitorsFeature?.let { exhibitorsFeature ->
            this.activity?.let { activity ->
                ExhibitorAnalytics(activity, level, exhibitorsFeature.id!!).load(object : ResultCallback<ItemCollection>() {
                    override fun onError(messages: List<String>?) {
                        // An error only shows a toast. The held list and the section stay exactly
                        // as they were.
                        if (isAttached()) {
                            ToastUtils.show(this@EventHomeFragment.activity, localiser.translate("global.message.error"))
                        }
                    }

                    override fun onSuccess(items: ItemCollection) {
                        if (this@EventHomeFragment.isAttached()) {
                            // Rebinds only when the result differs from the held collection or the
                            // held one is empty. Repeated bindContent calls, such as from
                            // onContentShown, then keep the existing adapter. An empty held list
                            // always rebinds, so an empty result still hides the section.
                            if (this@EventHomeFragment.exhibitors != items || this@EventHomeFragment.exhibitors.isEmpty()) {
                                exhibitors = items
                                bindExhibitors()
                            }
                        }
                    }
                })
                // Returning here skips the hide lines below, which must run only when no request
                // was started.
                return
            }
        }

        binding.exhibitorsSection.visibility = View.GONE
        binding.exhibitorsHeader.visibility = View.GONE
    }


    private fun loadSpeakers() {
        // Same three outcomes as loadExhibitors, applied to the speakers feature and list.
        speakersFeature?.let { speakersFeature ->
            this.activity?.let { activity ->
                LoadSpeakersTask(activity, speakersFeature.id!!, level).load(object : ResultCallback<UserList>() {
                    override fun onError(messages: List<String>?) {
                        if (isAttached()) {
                            ToastUtils.show(this@EventHomeFragment.activity, localiser.translate("global.message.error"))
                        }
                    }

                    override fun onSuccess(userList: UserList) {
                        if (this@EventHomeFragment.isAttached()) {
                            // The result is compared with the held UserList through !=, meaning
                            // equals. Equal, non-empty results leave the existing adapter in
                            // place.
                            if (speakers != userList || speakers.isEmpty()) {
                                speakers = userList
                                bindSpeakers()
                            }
                        }
                    }
                })
                return
            }
        }

        binding.speakersHeader.visibility = View.GONE
        binding.speakersSection.visibility = View.GONE
    }

    private fun loadAgenda() {
        // Same three outcomes, applied to the agenda feature and agendaItems. A feature with a
        // null id throws at the !!.
        agendaFeature?.let { agendaFeature ->
            this.activity?.let { activity ->
                SessionApi(activity, agendaFeature.id!!, level).load(object : ResultCallback<AgendaItemList>() {
                    override fun onError(messages: List<String>?) {
                        if (isAttached()) {
                            ToastUtils.show(this@EventHomeFragment.activity, localiser.translate("global.message.error"))
                        }
                    }

                    override fun onSuccess(data: AgendaItemList) {
                        if (this@EventHomeFragment.isAttached()) {
                            // A new, differing or first agenda result replaces agendaItems, and
                            // bindAgenda then builds a new adapter from it.
                            if (agendaItems != data || agendaItems.isEmpty()) {
                                agendaItems = data
                                bindAgenda()
                            }
                        }
                    }
                })
                return
            }
        }

        binding.agendaHeader.visibility = View.GONE
        binding.agendaSection.visibility = View.GONE
    }

    /**
     * Does nothing when the feature is null. Otherwise it starts FeatureModalActivity with the
     * level and the feature's id under "feature_id". The Intent that is started is the same object
     * handed to the builder, and build()'s return value is not used.
     */
    private fun openSpeakersFeature(it: View) {
        this.speakersFeature?.let { speakersItem: Feature ->
            val intent = Intent(context, FeatureModalActivity::class.java)
            val builder = IntentBuilder(intent)
                    .withLevel(level)
            builder.put("feature_id", speakersItem.id)
            builder.build()
            activity?.startActivity(intent)
        }
    }

    /**
     * Same as openSpeakersFeature, for the agenda feature.
     */
    private fun openAgendaFeature(it: View) {
        this.agendaFeature?.let { agendaFeature: Feature ->
            val intent = Intent(context, FeatureModalActivity::class.java)
            val builder = IntentBuilder(intent)
                    .withLevel(level)
            builder.put("feature_id", agendaFeature.id)
            builder.build()
            activity?.startActivity(intent)
        }
    }

    /**
     * Same as openSpeakersFeature, for the exhibitors feature.
     */
    private fun openExhibitorsFeature(it: View) {
        this.exhibitorsFeature?.let { exhibitorsFeature: Feature ->
            val intent = Intent(context, FeatureModalActivity::class.java)
            val builder = IntentBuilder(intent)
                    .withLevel(level)
            builder.put("feature_id", exhibitorsFeature.id)
            builder.build()
            activity?.startActivity(intent)
        }
    }

    /**
     * Same as openSpeakersFeature, for the sponsors feature, even though the sponsors section
     * itself is always hidden.
     */
    private fun openSponsorsFeature(it: View) {
        this.sponsorsFeature?.let { sponsorsFeature: Feature ->
            val intent = Intent(context, FeatureModalActivity::class.java)
            val builder = IntentBuilder(intent)
                    .withLevel(level)
            builder.put("feature_id", sponsorsFeature.id)
            builder.build()
            activity?.startActivity(intent)
        }
    }

    private fun onRegisterButtonClicked(view: View) {
        startRegistration()
    }

    private fun onSecondaryLoginClicked(view: View) {
        openLogin()
    }

    private fun onLoginButtonClicked(view: View) {
        openLogin()
    }

    /**
     * Reads organisation, so it relies on the fetch having succeeded before a login button is
     * tapped.
     */
    private fun openLogin() {
        if (organisation.appConfig.usesBottomNavigation()) {

            val loginTarget: String? = organisation.appConfig.getLoginTarget()
            // The target activity is resolved from the organisation's own organisation value and
            // its app config's login target, which may be null.
            val targetActivity = AppConfig.resolveActivity(organisation.organisation, loginTarget);
            val intent = Intent(context, targetActivity)
            val builder = IntentBuilder(intent)
                    .withLevel(level)
            builder.build()

            requireActivity().startActivity(intent)

        } else {
            // Without bottom navigation, login goes to the access-denied route for this level.
            StartupRouter.showAccessDenied(requireActivity(), level)
        }
    }

    /**
     * Runs only while an activity is attached. The local organisationsService and organisation
     * declared below shadow the fields and describe the default level, not this fragment's level.
     */
    private fun startRegistration() {
        activity?.let { activity ->
            if (level != AppConfig.defaultLevel()) {
                val organisationsService = FeatureRepository(requireActivity(), AppConfig.defaultLevel());
                val organisation = organisationsService.organisation;
                // If the default level's community is a standalone app and the user has no access
                // at the default level, a PreSplash intent carrying this fragment's level is
                // parked in Plato.pendingIntent. The default level is then posted on the event
                // bus, and the method returns without registering.
                if (organisation.isStandaloneApp() && !PermissionChecker.hasAccess(activity, AppConfig.defaultLevel())) {
                    val intent = Intent(context, PreSplashActivity::class.java)
                    val builder = IntentBuilder(intent)
                            .withLevel(level)
                    builder.build()
                    Plato.pendingIntent = intent


                    AppEventBus.getInstance().post(LevelWrapper(AppConfig.defaultLevel()))

                    return;
                }
            }

            // In every other case, including when the level already is the default one,
            // PermissionHelper chooses between going to the home screen and opening the
            // registration form.
            PermissionHelper.checkAndRun(activity, level, {
                continueToHome(activity)
            }, {
                openRegistrationForm(activity)
            })
        }
    }

    private fun continueToHome(activity: FragmentActivity) {
        // Same bottom-navigation test as openLogin. Here it leads to BottomNavigationActivity
        // instead of a resolved login target.
        if (organisation.appConfig.usesBottomNavigation()) {

            val intent = Intent(context, BottomNavigationActivity::class.java)
            val builder = IntentBuilder(intent)
                    .withLevel(level)
            builder.build()

            activity.startActivity(intent)

        } else {
            StartupRouter.showAccessDenied(activity, level)
        }
    }

    private fun openRegistrationForm(activity: FragmentActivity) {
        // The form is opened with the community's display name under "title", along with the
        // level.
        val intent = Intent(context, EventRegistrationFormModalActivity::class.java)
        val builder = IntentBuilder(intent)
                .withLevel(level)
        builder.put("title", organisation.displayName)
        builder.build()

        activity.startActivity(intent)
    }

    private fun openSpeaker(speaker: User2) {
        val activity = activity
        // The speaker opens only while an activity with a fragment manager is present.
        // PermissionHelper then chooses between the profile path and the plain user modal.
        if (activity != null && activity.supportFragmentManager != null) {
            PermissionHelper.checkAndRun(context, level, {
                openUserProfile(speaker)
            }, {
                openUserModal(speaker)
            })
        }
    }

    private fun openUserProfile(speaker: User2) {

        val userService = UserService(requireActivity(), level)
        // The !! assumes a current user exists on this path. If currentUser() returns null, it
        // throws.
        val currentUser = userService.currentUser()!!

        // A user who taps their own speaker card gets their own profile modal. Any other speaker
        // opens in the user modal.
        if (currentUser.id == speaker.id) {
            val intent = Intent(context, MyProfileModalActivity::class.java)
            val builder = IntentBuilder(intent)
                    .withLevel(level)
            builder.build()

            requireActivity().startActivity(intent)

        } else {
            openUserModal(speaker)
        }
    }

    private fun openUserModal(speaker: User2) {
        val intent = Intent(context, UserModalActivity::class.java)
        val builder = IntentBuilder(intent)
                .withLevel(level)
        // The speaker is passed as its toString() text under "user", along with the level.
        builder.put("user", speaker.toString())
        builder.build()

        requireActivity().startActivity(intent)
    }


}
