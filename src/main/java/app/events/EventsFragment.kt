/*
 * Shows event organisations in two tabs, "MyEvents" and "Upcoming", plus a search mode that looks
 * up one organisation by code and a QR scan that adds one. onCreate builds the services and reads
 * the feature config from the cached community. setupViews and setupListeners style the screen and
 * wire up search, tabs and login. onContentShown fetches the cover banner and calls updateTabs,
 * which picks loadMyEvents or loadUpcomingEvents by selectedTab. The async callbacks share
 * selectedTab, searchActive and the ContainerList fields, and most of them check isAttached and
 * the current mode before touching views, so late replies for a mode no longer showing are
 * dropped.
 */
package app.events

import org.greenrobot.eventbus.EventBus
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.addisonelliott.segmentedbutton.SegmentedButton
import app.defaults.AppConfig
import app.defaults.Level
import app.defaults.PermissionChecker
import app.ui.binding.EventsBinding
import app.dialog.LevelWrapper
import io.aida.plato.R
import io.aida.plato.activities.container.splash.PreSplashActivity
import io.aida.plato.components.search.ScanQrCodeModalActivity
import app.model.BannerList
import app.model.Community
import app.model.ContainerList
import app.search.SearchListener
import app.search.SearchableComponent
import app.feature2.EventsCallback
import app.feature2.FeatureRepository
import app.feature2.MyEventsFeature
import app.feature2.ResultCallback
import app.feature2.SubOrganisationsService
import app.chat.ui.BaseBindingFragment
import app.chat.ui.Themer
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.ToastUtils

class EventsFragment : BaseBindingFragment<EventsBinding>() {
    /**
     * Created in setupListeners; showSearchList, addEventOrganisation and onPageLeave all use it,
     * so they must not run before setupListeners.
     */
    lateinit var searchableComponent: SearchableComponent

    /**
     * The last banner list applied to the cover. onBannerListLoaded compares each fetched list
     * with it and skips redrawing when they are equal. It starts as an empty BannerList, so the
     * first non-equal fetch always applies.
     */
    var cachedContainer: BannerList = BannerList()

    lateinit var organisationsService: FeatureRepository
    /**
     * Both adapters are rebuilt on every showSubOrganisations or showSearchList call rather than
     * updated in place.
     */
    lateinit var subOrganisationsListAdapter: SubOrganisationsAdapter
    lateinit var subOrganisationsSearchAdapter: SubOrganisationsAdapter
    lateinit var subOrganisationsService: SubOrganisationsService

    lateinit var containerMyEventsService: MyEventsFeature

    lateinit var containerMyEventsConfig: ContainerMyEventsConfig

    /**
     * Holds either "MyEvents" or "Upcoming". Every callback compares against these same literals,
     * so a change of spelling must be made everywhere at once.
     */
    private var selectedTab = "MyEvents"

    /**
     * True between onSearchOpened and onSearchClosed. The tab-list callbacks check it so that
     * results arriving during a search don't overwrite the search view.
     */
    private var searchActive = false
    /**
     * Guards loadSubOrganisations. It is cleared on both success and error, so a failed refresh
     * doesn't block later ones.
     */
    private var requestInFlight = false

    lateinit var featureId: String

    /**
     * Holds the last list delivered to loadOrganisationList. The search lookup builds its own
     * local list in onSearchResult and does not touch this field.
     */
    private var searchResults = ContainerList()
    /**
     * Both tab lists are kept between tab switches, so each tab can show its previous list at once
     * while a new request runs.
     */
    private var myEventsList = ContainerList()
    private var upcomingList = ContainerList()

    /**
     * The cached community read in onCreate. screenName checks isInitialized before reading it;
     * the other methods assume onCreate has already run.
     */
    lateinit var container: Community

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "feature_id" argument is required: the !! operators throw if the arguments or the
        // key are missing.
        featureId = arguments!!.getString("feature_id")!!
        organisationsService = FeatureRepository(requireActivity(), level)
        subOrganisationsService = SubOrganisationsService(requireActivity(), level.organisationId, level)

        containerMyEventsService = MyEventsFeature(requireActivity(), featureId, level)

        container = organisationsService.getCached()

        val feature = container.findFeatureById(featureId)
        // If the feature isn't found in the cached community, config is null and that null is
        // passed to ContainerMyEventsConfig.
        val config = feature?.config

        containerMyEventsConfig = ContainerMyEventsConfig(config)
    }

    override val screenName: String? get() {
        // Returns the label key only for a non-standalone container, and null otherwise, including
        // when container is not yet set.
        return if (this::container.isInitialized && !container.isStandaloneApp()) "container.labels.create_event" else null
    }

    override fun inflateBinding(inflater: LayoutInflater): EventsBinding {
        return EventsBinding.inflate(inflater)
    }

    override fun onInitView() {
        revealContent()
    }

    override fun setupViews() {
        val view = requireView()

        themer.applyTheme(
            view,
            listOf(
                binding.messageText,
                binding.noResultsText
            ),
            emptyList()
        )

        themer.styleButtons(listOf(binding.loginButton))

        val layoutParams = binding.searchBar.topSpacer.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(16, 32, 16, 32)
        binding.searchBar.topSpacer.layoutParams = layoutParams

        val editContainer = binding.searchBar.searchInputContainer
        // The radii here (0F, 16F) switch to 16F/16F in onSearchOpened and back to these values in
        // onSearchClosed.
        themer.roundCorners(editContainer, 0F, 16F, themer.surfaceColor())

        binding.progressWheel.setBarColor(themer.accentColor())
        binding.progressWheel.spin()

        // The initial styling matches the default selectedTab "MyEvents". Upcoming is styled as
        // the first segment in every call.
        styleTabButton(binding.upcomingTab, active = false, first = true)
        styleTabButton(binding.myEventsTab, active = true)

        binding.upcomingTab.text = localiser.translate("events.labels.upcoming")
        binding.myEventsTab.text = localiser.translate("events.labels.my_events")
        binding.loginButton.text = localiser.translate("login.action")
        binding.noResultsText.text = localiser.translate("container.message.no_upcoming")
    }

    /**
     * An active button gets a LayerDrawable: the base layer fills the button with corners rounded
     * on one side only, and the top layer is a pill in the text colour at 10% alpha. An inactive
     * button gets a plain square background in the background colour.
     */
    fun styleTabButton(button: SegmentedButton, active: Boolean, first: Boolean = false) {
        button.setBackgroundColor(themer.backgroundColor())
        button.setTextColor(themer.textColor())

        if (active) {
            val container = GradientDrawable()
            container.shape = GradientDrawable.RECTANGLE
            container.setColor(themer.backgroundColor())
            // cornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. With first, the top-right and bottom-right corners are rounded;
            // otherwise the top-left and bottom-left are.
            container.cornerRadii = if (first) {
                floatArrayOf(0f, 0f, 16f, 16f, 16f, 16f, 0f, 0f)
            }
            else {
                floatArrayOf(16f, 16f, 0f, 0f, 0f, 0f, 16f, 16f)
            }

            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            background.setColor(ImageUtils.withAlpha(themer.textColor(), 0.1f))
            background.cornerRadius = 16f

            val gradient = LayerDrawable(arrayOf(
                container,
                background
            ))
            // Layer index 1 is the pill. It is inset 16 px left and right and 12 px top and
            // bottom, so it sits inside the base layer.
            gradient.setLayerInset(1, 16, 12, 16, 12)
            button.background = gradient
        }
        else {
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            background.setColor(themer.backgroundColor())
            button.background = background
        }
    }

    override fun setupListeners() {
        // With the search bar visible, the card's second radius is 0F; with the bar gone, both
        // radii are 16F.
        if (containerMyEventsConfig.isSearchEnabled()) {
            binding.searchBar.root.visibility = View.VISIBLE
            themer.roundCorners(binding.cardBackground, 16F, 0F, themer.cardColor())
        }
        else {
            binding.searchBar.root.visibility = View.GONE
            themer.roundCorners(binding.cardBackground, 16F, 16F, themer.cardColor())
        }

        searchableComponent = SearchableComponent()
        searchableComponent.attach(
            requireActivity(),
            view,
            themer,
            localiser,
            true,
            1000,
            localiser.translate("container.labels.search_placeholder"),
            object : SearchListener() {
                override fun onQueryChanged(query: String) {
                    // Each query shows the loader, hides the no-results view and clears the list
                    // before the lookup starts. The query is trimmed and upper-cased first, so "
                    // ab1 " is searched as "AB1".
                    binding.loadingContainer.visibility = View.VISIBLE
                    binding.noResultsContainer.visibility = View.GONE
                    showSearchList(ContainerList())

                    subOrganisationsService.find(query.trim().uppercase(), object : ResultCallback<Any?>() {
                        override fun onSuccess(obj: Any?) {
                            onSearchResult(obj as Community)
                        }

                        override fun onError(errors: List<String>?) {
                            if (!isAttached) {
                                return
                            }

                            binding.loadingContainer.visibility = View.GONE

                            // binding.noResultsContainer is only revealed on error if search is
                            // still open; closing search hides it again.
                            if (searchActive) {
                                binding.noResultsContainer.visibility = View.VISIBLE
                            }
                        }

                        private fun onSearchResult(container: Community) {
                            if (!isAttached) {
                                return
                            }

                            binding.loadingContainer.visibility = View.GONE

                            // A successful lookup always shows exactly one row, the found
                            // community's organisation.
                            val searchResults = ContainerList()
                            searchResults.add(container.organisation)

                            showSearchList(searchResults)
                        }
                    })
                }

                // Hides the normal page and shows an empty results list. searchActive is set only
                // after the list is cleared.
                override fun onSearchOpened() {
                    binding.coverImage.visibility = View.GONE
                    binding.eventsList.visibility = View.GONE
                    binding.tabsContainer.visibility = View.GONE
                    binding.loadingContainer.visibility = View.GONE
                    binding.searchResultsList.visibility = View.VISIBLE
                    binding.noResultsContainer.visibility = View.GONE
                    binding.messageContainer.visibility = View.GONE

                    val editContainer = binding.searchBar.searchInputContainer
                    themer.roundCorners(editContainer, 16F, 16F, themer.surfaceColor())

                    showSearchList(ContainerList())
                    searchActive = true
                }

                override fun onSearchClosed() {
                    // searchActive is cleared first, so the reload that updateTabs starts at the
                    // end is allowed to show its results.
                    searchActive = false

                    binding.coverImage.visibility = View.VISIBLE
                    binding.tabsContainer.visibility = View.VISIBLE
                    binding.loadingContainer.visibility = View.GONE
                    binding.eventsList.visibility = View.VISIBLE
                    binding.searchResultsList.visibility = View.GONE
                    binding.noResultsContainer.visibility = View.GONE

                    val editContainer = binding.searchBar.searchInputContainer
                    themer.roundCorners(editContainer, 0F, 16F, themer.surfaceColor())

                    updateTabs()
                }

                // The search bar's action icon is the QR-code drawable, tinted with the theme icon
                // colour.
                override fun actionIcon(context: Context, themer: Themer): Bitmap {
                    return ImageUtils.tintedBitmap(
                        context,
                        R.drawable.ic_qr_code,
                        themer.iconColor()
                    )
                }

                override fun onActionClicked(searchableComponent: SearchableComponent) {
                    // IntentBuilder adds the current level to the intent before launch. Request
                    // code 1010 must match the check in onActivityResult.
                    val intent = Intent(activity, ScanQrCodeModalActivity::class.java)
                    IntentBuilder(intent)
                        .withLevel(level)
                        .build()
                    // The scanned code comes back in onActivityResult
                    startActivityForResult(intent, 1010)
                }
            }
        )

        // Tab clicks only set selectedTab. updateTabs then restyles both buttons and reloads the
        // chosen list.
        binding.upcomingTab.setOnClickListener {
            selectedTab = "Upcoming"
            updateTabs()
        }

        binding.myEventsTab.setOnClickListener {
            selectedTab = "MyEvents"
            updateTabs()
        }

        binding.loginButton.setOnClickListener {
            // Posts a LevelWrapper for the current level to the default EventBus; any subscriber
            // to that event handles the login.
            EventBus.getDefault().post(LevelWrapper(level))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for request 1010 is handled. The scanned text is read from the
        // "data" extra, defaulting to "". A RESULT_OK reply with no intent or no extras throws at
        // the !! operators.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            val organisationId = data!!.extras!!.getString("data", "")

            addEventOrganisation(organisationId)
        }
    }

    override fun onContentShown() {
        // The fetch is called with empty arguments. Errors are ignored, so the cover keeps its
        // current image. updateTabs runs right away without waiting for this fetch.
        containerMyEventsService.fetch("", "", null, emptyMap(), emptyMap(), object : ResultCallback<Any?>() {
            override fun onSuccess(obj: Any?) {
                onBannerListLoaded(obj as BannerList)
            }

            override fun onError(errors: List<String>?) {}

            private fun onBannerListLoaded(bannerList: BannerList) {
                if (!isAttached) {
                    return
                }

                // Equality here follows BannerList's equals. A repeated identical fetch leaves the
                // cover untouched.
                if (cachedContainer == bannerList) {
                    return
                }

                cachedContainer = bannerList

                // If getSingle returns null, cachedContainer is still updated but the cover image
                // stays as it was.
                val banner = cachedContainer.getSingle()

                if (banner != null) {
                    binding.coverImage.setCover(banner.cover)
                }
            }
        })

        updateTabs()
    }

    /**
     * Tab visibility is reapplied from the config on every call. messageContainer is hidden before
     * loading, so a message from the other tab doesn't linger.
     */
    private fun updateTabs() {
        if (containerMyEventsConfig.isTabsEnabled()) {
            binding.tabsContainer.visibility = View.VISIBLE
        }
        else {
            binding.tabsContainer.visibility = View.GONE
        }

        binding.messageContainer.visibility = View.GONE

        if (selectedTab == "MyEvents") {
            styleTabButton(binding.myEventsTab, active = true)
            styleTabButton(binding.upcomingTab, active = false, first = true)

            loadMyEvents()
        }
        else {
            styleTabButton(binding.upcomingTab, active = true, first = true)
            styleTabButton(binding.myEventsTab, active = false)

            loadUpcomingEvents()
        }
    }

    /**
     * Installs a fresh adapter each time, so passing an empty ContainerList clears the results.
     * Unlike the main list, this adapter receives the level, featureId and searchableComponent.
     */
    private fun showSearchList(searchResults: ContainerList) {
        val layoutManager = LinearLayoutManager(activity)

        subOrganisationsSearchAdapter = SubOrganisationsAdapter(requireActivity(), searchResults, level, featureId, searchableComponent)

        binding.searchResultsList.layoutManager = layoutManager
        binding.searchResultsList.setHasFixedSize(true)
        binding.searchResultsList.adapter = wrapAdapter(subOrganisationsSearchAdapter)
    }

    /**
     * On success with true, the list is reloaded through loadOrganisationList(false). The false
     * flag stops that reload from starting another refresh.
     */
    private fun loadSubOrganisations(organisations: ContainerList) {
        // Only one refresh may run at a time
        if (requestInFlight) {
            return;
        }

        requestInFlight = true

        subOrganisationsService.refresh(organisations, object : ResultCallback<Any?>() {
            override fun onSuccess(obj: Any?) {
                onSubOrganisationsLoaded(obj as Boolean)
            }

            override fun onError(errors: List<String>?) {
                requestInFlight = false
            }

            private fun onSubOrganisationsLoaded(loaded: Boolean) {
                // requestInFlight is cleared before the attachment check, so a detached fragment
                // never leaves the guard set.
                requestInFlight = false

                if (!isAttached) {
                    return
                }

                if (loaded) {
                    loadOrganisationList(false)
                }
            }
        })
    }

    /**
     * Standalone apps first show the cached myEventsList, then, if the user is logged in, request
     * "min"="true" results; logged-out users get a message and the login button. Non-standalone
     * apps go through loadOrganisationList(true), which also starts a refresh.
     */
    private fun loadMyEvents() {
        if (container.isStandaloneApp()) {
            showSubOrganisations(myEventsList)

            if (PermissionChecker.isLoggedIn(requireActivity(), level)) {
                binding.loadingContainer.visibility = View.VISIBLE

                subOrganisationsService.loadMyEvents(mapOf("min" to "true"), object : ResultCallback<Any?>() {
                    override fun onSuccess(obj: Any?) {
                        onMyEventsLoaded(obj as ContainerList)
                    }

                    override fun onError(errors: List<String>?) {
                        // As a fallback after an error, only a result loaded from disk is used,
                        // and only while MyEvents is still selected and search is closed.
                        subOrganisationsService.load(object : EventsCallback<ContainerList>(this@EventsFragment) {
                            override fun onLoaded(fromDisk: Boolean, organisations: ContainerList) {
                                if (fromDisk && !searchActive && selectedTab == "MyEvents") {
                                    binding.loadingContainer.visibility = View.GONE
                                    myEventsList = organisations
                                    showSubOrganisations(myEventsList)
                                }
                            }
                        })
                    }

                    private fun onMyEventsLoaded(organisations: ContainerList) {
                        if (!isAttached) {
                            return
                        }

                        // If the tab changed or search opened meanwhile, the result is dropped and
                        // myEventsList keeps its old value.
                        if (!searchActive && selectedTab == "MyEvents") {
                            binding.loadingContainer.visibility = View.GONE

                            // An empty result still replaces the cached list below. The message is
                            // shown and binding.loginButton is hidden, since the user is already
                            // permitted.
                            if (organisations.isEmpty()) {
                                binding.messageContainer.visibility = View.VISIBLE
                                binding.messageText.text = localiser.translate("events.message.not_registered_event")
                                binding.loginButton.visibility = View.GONE
                            }

                            myEventsList = organisations
                            showSubOrganisations(myEventsList)
                        }
                    }
                })
            }
            else {
                binding.messageContainer.visibility = View.VISIBLE
                binding.messageText.text = localiser.translate("events.message.not_logged_in")
                binding.loginButton.visibility = View.VISIBLE
            }
        }
        else {
            loadOrganisationList(true)
        }
    }

    private fun loadUpcomingEvents() {
        // Shows the cached upcomingList at once. On success the list is replaced; on error the
        // loader is hidden and an error toast is shown.
        showSubOrganisations(upcomingList)

        binding.loadingContainer.visibility = View.VISIBLE

        subOrganisationsService.loadUpcoming(object : ResultCallback<Any?>() {
            override fun onError(errors: List<String>?) {
                if (isAttached) {
                    binding.loadingContainer.visibility = View.GONE
                    ToastUtils.showError(activity, "Failed to fetch organisations")
                }
            }

            override fun onSuccess(obj: Any?) {
                onUpcomingLoaded(obj as ContainerList)
            }

            private fun onUpcomingLoaded(organisations: ContainerList) {
                // The loader is hidden whenever the fragment is attached. The list is replaced
                // only while Upcoming is selected and search is closed.
                if (isAttached) {
                    binding.loadingContainer.visibility = View.GONE

                    if (!searchActive && selectedTab == "Upcoming") {
                        upcomingList = organisations
                        showSubOrganisations(upcomingList)
                    }
                }
            }
        })
    }

    /**
     * Makes eventsList visible and installs a fresh adapter built from the list only, with no
     * level or search component.
     */
    private fun showSubOrganisations(organisations: ContainerList) {
        val layoutManager = LinearLayoutManager(activity)

        binding.eventsList.visibility = View.VISIBLE

        subOrganisationsListAdapter = SubOrganisationsAdapter(requireActivity(), organisations)
        binding.eventsList.layoutManager = layoutManager
        binding.eventsList.setHasFixedSize(true)
        binding.eventsList.adapter = wrapAdapter(subOrganisationsListAdapter)
    }

    /**
     * Every onLoaded result is stored in searchResults and shown. With loadSubOrgs true it also
     * starts loadSubOrganisations, whose success calls back here with false.
     */
    private fun loadOrganisationList(loadSubOrgs: Boolean) {
        val callback: EventsCallback<Any?> = object : EventsCallback<ContainerList>(this) {
            override fun onLoaded(fromDisk: Boolean, organisations: ContainerList) {
                searchResults = organisations
                showSubOrganisations(searchResults)

                if (loadSubOrgs) {
                    loadSubOrganisations(searchResults)
                }
            }
        }

        subOrganisationsService.load(callback)
    }

    /**
     * Looks up the scanned code. On success the community is stored in the sub-organisation list,
     * replacing the entry at its index when the organisation is already present and adding it
     * otherwise, and is then saved at its own level. Search closes and the splash opens right
     * after the load starts, without waiting for onLoaded.
     */
    private fun addEventOrganisation(organisationId: String) {
        binding.addOrganisationProgress.visibility = View.VISIBLE

        subOrganisationsService.find(organisationId, object : ResultCallback<Any?>() {
            override fun onSuccess(obj: Any?) {
                onOrganisationAdded(obj as Community)
            }

            override fun onError(errors: List<String>?) {
                if (isAttached) {
                    binding.addOrganisationProgress.visibility = View.GONE
                }
                ToastUtils.showError(activity, "Unable to add app, please try again")
            }

            private fun onOrganisationAdded(container: Community) {
                if (!isAttached) {
                    return
                }

                binding.addOrganisationProgress.visibility = View.GONE

                // The community's type is the Level used both to save it and to build the splash
                // intent.
                val organisationLevel = container.communityType

                val callback: EventsCallback<Any?> = object : EventsCallback<ContainerList>(this@EventsFragment) {
                    override fun onLoaded(fromDisk: Boolean, organisations: ContainerList) {
                        if (organisations.containsOrganisation(container.organisation)) {
                            subOrganisationsService.replace(container, organisations.indexOfOrganisation(container.organisation), false)
                        }
                        else {
                            subOrganisationsService.add(container, false)
                        }

                        FeatureRepository(requireActivity(), organisationLevel).save(container)
                    }
                }

                subOrganisationsService.load(callback)
                searchableComponent.close()

                openOrganisationSplash(organisationLevel)
            }
        })
    }

    private fun openOrganisationSplash(organisationLevel: Level) {
        val intent = Intent(activity, PreSplashActivity::class.java)
        // The level travels as a JSON string under "level". The splash is started from the host
        // activity.
        IntentBuilder(intent).put("level", organisationLevel.toJsonString()).build()
        requireActivity().startActivity(intent)
    }

    override fun onPageShown() {

    }

    /**
     * Opens the event-creation web page in a browser, with the community code lower-cased in the
     * query string. It reads container, so it needs onCreate to have run.
     */
    override fun refresh() {
        val url = "https://cms.eventhost.example/create-new-event?utm_source=app&utm_term=${container.code.lowercase()}"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(browserIntent)
    }

    /**
     * Leaving the page closes an open search, so the next visit starts on the tab view.
     */
    override fun onPageLeave() {
        if (searchActive) {
            searchableComponent.close()
        }
    }
}
