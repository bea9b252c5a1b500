/*
 * Shows one exhibitor's booth screen inside a modal, with a header card, a bookmark toggle, a
 * contact button, a call-to-action link and five tabbed sections (info, downloads, gallery,
 * people, rooms). The exhibitor is first looked up by itemId in a collection loaded through
 * ExhibitorAnalytics and later fetched again by id. Each time the exhibitor value changes,
 * onExhibitorLoaded redraws the header and rebuilds all five section objects, then reopens the
 * remembered tab. A socket subscription on the feature's networking channel refreshes the
 * exhibitor when it connects and passes room join and leave messages to the rooms section.
 * Bookmark and conversation requests disable their control while pending, and nested callback
 * classes re-enable it only while the fragment is still attached.
 */
package app.booths

import android.content.Intent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.socket.Connection
import app.socket.ConnectionFactory
import app.socket.StreamChannel
import app.socket.SubscriptionRequest
import app.chat.ui.BaseLoadingFragment
import app.comments.list.ItemTypePair
import app.defaults.AppConfig
import app.defaults.Level
import app.defaults.PermissionChecker
import app.events.EventDispatcher
import app.exhibitor.ExhibitorDetailBinder
import app.exhibitor.ExhibitorDownloadsPage
import app.exhibitor.ExhibitorGalleryPage
import app.exhibitor.ExhibitorPeopleSection
import app.exhibitor.ExhibitorRoomsSection
import app.feature2.BookmarkRepository
import app.repository.ConversationRepository
import app.feature2.EventsCallback
import app.feature2.FeatureRepository
import app.feature2.ExhibitorAnalytics
import app.feature2.ResultCallback
import app.image.ImageLoader
import app.json.JsonParser
import app.model.Bookmark
import app.model.Chat
import app.model.Organisation
import app.model.Exhibitor
import app.model.Feature
import app.model.Interaction
import app.model.ItemCollection
import app.model.User2
import com.google.gson.JsonObject
import app.ui.binding.SettingsBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ThreadUtils
import app.util.ToastUtils
import com.addisonelliott.segmentedbutton.SegmentedButton
import com.android.volley.VolleyError
import com.google.gson.Gson
import io.aida.plato.R
import io.aida.plato.activities.chats.ConversationModalActivity
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import java.net.URI

class ExhibitorFragment : BaseLoadingFragment<SettingsBinding>() {
    /**
     * Set by the first successful load, from either the cached collection or fetchById. refresh
     * checks isInitialized before comparing, while toggleBookmark, contactExhibitor and
     * openExhibitorWebsite read it without that check.
     */
    private lateinit var exhibitor: Exhibitor
    private lateinit var exhibitorService: ExhibitorAnalytics
    private lateinit var organisation: Organisation
    /**
     * The five section objects stay null until initSections runs, so showTab, onEvent and the
     * socket handlers reach them through safe calls.
     */
    private var infoSection: ExhibitorDetailBinder? = null
    private var peopleSection: ExhibitorPeopleSection? = null
    private var roomsSection: ExhibitorRoomsSection? = null
    private var downloadsSection: ExhibitorDownloadsPage? = null
    private var gallerySection: ExhibitorGalleryPage? = null
    /**
     * These three bitmaps are created in applyTheme, and onExhibitorLoaded and the bookmark
     * callbacks read them as lateinit fields, so applyTheme has to run first.
     */
    private lateinit var closeIcon: Bitmap
    private lateinit var bookmarkIcon: Bitmap
    private lateinit var bookmarkFilledIcon: Bitmap
    private lateinit var bookmarksService: BookmarkRepository
    private lateinit var conversationsService: ConversationRepository
    /**
     * Holds the last chosen tab, starting at INFO. initSections reopens it after replacing the
     * section objects, so a redraw after refresh keeps the user on the same tab.
     */
    private var currentTab = Tabs.INFO
    private lateinit var exhibitorConfig: ChatSettings
    /**
     * Socket endpoint built once in onCreate from the socket base URL, the current user's id and
     * the token. fetchExhibitor connects to it.
     */
    private lateinit var uri: URI
    /**
     * The options object is shared by every connection that fetchExhibitor creates. The channel
     * and its subscription are kept so that detachChannel can remove and disconnect them.
     */
    private val channelOptions = Connection.Options()
    private var channel: Connection? = null
    private var channelSubscription: StreamChannel? = null
    private lateinit var feature: Feature;

    override fun inflateBinding(inflater: LayoutInflater): SettingsBinding {
        return SettingsBinding.inflate(inflater)
    }

    /**
     * Resolves the feature for featureId from the organisation. If none matches, the host activity
     * is finished and the method returns before the repositories, the config and uri are assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The repository is used here only to read the organisation, whose feature list supplies
        // the feature for featureId.
        val featureService = FeatureRepository(requireActivity(), level)
        organisation = featureService.getOrganisation()
        val foundFeature = organisation.findFeatureById(featureId)

        if (foundFeature != null) {
            this.feature = foundFeature
        } else {
            activity?.finish()
            return
        }

        exhibitorService = ExhibitorAnalytics(requireActivity(), level, featureId)
        conversationsService = ConversationRepository(requireActivity(), level)
        bookmarksService = BookmarkRepository(requireActivity(), level)
        // ChatSettings wraps the feature config, and its isChatEnabled later decides whether the
        // contact button can appear.
        exhibitorConfig = ChatSettings(feature.config)
        // The socket token is cut out of the stored auth header
        val authHeader = PermissionChecker.getAuthHeader(requireActivity(), level)!!
        // Keeps the text after the last colon, then cuts it at the first double quote. For
        // example, a header ending in a:b:xyz"} gives xyz. The !! above throws if no auth header
        // is stored.
        val token = authHeader.split(":").last().split('"').first()
        val winkUri = AppConfig.getSocketUrl()
        // If currentUser is null, string concatenation inserts the text null as the uid.
        val connectUrl = winkUri + "?uid=" + userService.currentUser?.id + "&token=" + token
        uri = URI(connectUrl)
    }

    /**
     * Each time the page is left, the socket subscription is removed and the connection is closed.
     * Each onContentShown call builds a new connection through fetchExhibitor.
     */
    override fun onPageLeave() {
        detachChannel()
    }

    override fun resumePage() {
    }

    /**
     * Applies theme colours to the card, top bar, tab buttons, action button and contact button,
     * and creates the tinted bitmaps that later code swaps in.
     */
    override fun applyTheme() {
        themer.applyBackground(requireView())
        themer.styleCard(binding.card,
            listOf(binding.subtitleText, binding.titleText),
            listOf(binding.badgeText)
        )

        themer.styleTopBar(
            binding.exhibitorTopBar,
            listOf(binding.footerText),
            emptyList()
        )

        closeIcon = ImageUtils.tintedBitmap(
            requireActivity(),
            R.drawable.ic_close,
            themer.iconColor()
        )

        // The thumb image carries the close icon, and setupListeners makes a tap on it finish the
        // activity.
        binding.thumbImage.setImageBitmap(closeIcon)
        binding.footerLayout.setBackgroundColor(themer.secondaryBackgroundColor())

        binding.segmentedGroup.setBorder(
            ImageUtils.dpToPx(1), themer.accentColor(), 0, 0
        )

        // All five tab buttons share the same unselected and selected colours through
        // styleSegmentedButton.
        styleSegmentedButton(binding.exhibitorInfoButton)
        styleSegmentedButton(binding.exhibitorGalleryButton)
        styleSegmentedButton(binding.exhibitorRoomsButton)
        styleSegmentedButton(binding.exhibitorDownloadsButton)
        styleSegmentedButton(binding.exhibitorPeopleButton)

        themer.styleButtons(
            listOf(binding.actionButton), themer.accentColor(),
            themer.accentTextColor(), themer.accentColor()
        )

        // The contact button uses an accent background with the contact icon tinted in the accent
        // text colour, so the icon stays readable against it.
        binding.fab.setColorNormal(themer.accentColor())
        binding.fab.setIconDrawable(
            BitmapDrawable(
                this.activity?.resources, ImageUtils.tintedBitmap(
                    requireActivity(), R.drawable.ic_contact,
                    themer.accentTextColor()
                )
            )
        )

        // Outline and filled bookmark icons share one tint, so switching between them changes only
        // the shape.
        bookmarkIcon = ImageUtils.tintedBitmap(
            requireContext(), R.drawable.ic_bookmark,
            themer.accentColor()
        )

        bookmarkFilledIcon = ImageUtils.tintedBitmap(
            requireContext(), R.drawable.ic_bookmark_filled,
            themer.accentColor()
        )

        themer.applyRoundedBackground(
            themer.accentColor(), listOf(binding.cardView), null,
            floatArrayOf(64F, 64F, 64F, 64F, 64F, 64F, 64F, 64F), 8
        )

        binding.exhibitorInfoButton.setDrawable(
            resources.getDrawable(R.drawable.ic_document, null)
        )

        binding.exhibitorGalleryButton.setDrawable(
            resources.getDrawable(R.drawable.ic_gallery, null)
        )

        binding.exhibitorDownloadsButton.setDrawable(
            resources.getDrawable(R.drawable.ic_download, null)
        )

        binding.exhibitorRoomsButton.setDrawable(
            resources.getDrawable(R.drawable.ic_hdmi, null)
        )

        binding.exhibitorPeopleButton.setDrawable(
            resources.getDrawable(R.drawable.ic_person, null)
        )

        binding.subtitleText.alpha = 0.5f
        binding.footerText.text = localiser.translate("booth.labels.details")
    }

    /**
     * Looks up the exhibitor by itemId in the collection loaded by exhibitorService. If it is
     * missing, refresh(true) shows the loader and fetches it by id. If it is found, it is stored
     * and drawn straight away. revealContent runs in both cases.
     */
    override fun onInitView() {
        exhibitorService.loadAsync(object : EventsCallback<ItemCollection>(this) {
            override fun onData(fromCache: Boolean, data: ItemCollection) {
                val localExhibitor = data.findItem(itemId)

                if (null == localExhibitor) {
                    refresh(true)
                } else {
                    exhibitor = localExhibitor
                    onExhibitorLoaded()
                }

                revealContent()
            }
        })
    }

    /**
     * Each tab button switches the visible row through showTab. The people and rooms handlers go
     * through wrappers that ignore the clicked view.
     */
    override fun setupListeners() {
        binding.exhibitorInfoButton.setOnClickListener { showTab(Tabs.INFO) }
        binding.exhibitorPeopleButton.setOnClickListener { onPeopleTabClick(it) }
        binding.exhibitorRoomsButton.setOnClickListener { onRoomsTabClick(it) }
        binding.exhibitorDownloadsButton.setOnClickListener { showTab(Tabs.DOWNLOADS) }
        binding.exhibitorGalleryButton.setOnClickListener { showTab(Tabs.GALLERY) }
        binding.exhibitorGalleryButton.setOnClickListener { showTab(Tabs.GALLERY) }
        binding.fab.setOnClickListener { contactExhibitor() }
        binding.actionButton.setOnClickListener { openExhibitorWebsite() }
        binding.thumbImage.setOnClickListener { activity?.finish() }
        binding.iconImage.setOnClickListener { toggleBookmark() }
    }

    /**
     * Refreshes silently, without the loading overlay, and then opens the socket whose connect
     * handler refreshes again in the same silent way.
     */
    override fun onContentShown() {
        refresh(false)
        fetchExhibitor()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? FeatureItemModalActivity)?.applyHeaderTint()
        (activity as? FeatureItemModalActivity)?.hideHeaderViews()
        // Registered here and unregistered in onDestroyView, so onEvent reaches this fragment only
        // while its view exists. The two calls have to stay paired.
        EventDispatcher.getInstance().register(this)
    }

    override fun onDestroyView() {
        EventDispatcher.getInstance().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread, so it may touch views. Only events whose type is NOTE reach
     * the info section, and nothing happens before initSections has created it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        if (event.type == "NOTE") {
            infoSection?.updateNotes()
        }
    }

    /**
     * Fetches the exhibitor by itemId and parses the returned JSON string into an Exhibitor. The
     * screen is redrawn only on the first load, or when the new value is not equal to the stored
     * one, so a repeat fetch with equal data leaves the sections and the tab untouched. With
     * showLoader false the overlays are never changed, which is how silent refreshes work.
     */
    override fun refresh(showLoader: Boolean) {
        if (showLoader) {
            retryOverlay.visibility = View.GONE
            loadingOverlay.visibility = View.VISIBLE
            progressWheel.spin()
        }

        exhibitorService.fetchById(this.itemId, object : ResultCallback<String>() {
            override fun onSuccess(data: String) {
                // The reply can arrive after the fragment has been detached, and in that case
                // nothing is stored or drawn.
                if (isAttached) {
                    val localExhibitor = Exhibitor(
                        JsonParser.parseObject(data)
                    )

                    if (this@ExhibitorFragment::exhibitor.isInitialized) {
                        // The != comparison calls Exhibitor's equals, so what counts as a change
                        // is decided there.
                        if (exhibitor != localExhibitor) {
                            exhibitor = localExhibitor
                            onExhibitorLoaded()
                            revealContent()
                        }
                    } else {
                        exhibitor = localExhibitor
                        onExhibitorLoaded()
                        revealContent()
                    }

                    // Only the loading overlay is hidden here. The retry overlay was already
                    // hidden when the loader was shown.
                    if (showLoader) {
                        loadingOverlay.visibility = View.GONE
                    }
                }
            }

            // Errors appear only when the loader was shown. A silent refresh fails with no visible
            // change.
            override fun onError(errors: List<String>?) {
                if (isAttached && showLoader) {
                    loadingOverlay.visibility = View.GONE
                    retryOverlay.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Redraws the header, the bookmark state and the optional controls from exhibitor, then
     * rebuilds the sections. The CTA button, the four optional tab buttons and the footer are
     * first hidden and then shown only for hybrid exhibitors with matching content, so content
     * lost on refresh also removes its button. For example, a hybrid exhibitor with documents only
     * gets the downloads button and the footer, while a non-hybrid one with documents gets
     * neither.
     */
    private fun onExhibitorLoaded() {
        val title = binding.badgeText
        title.text = exhibitor.name

        if (exhibitor.categories.isNotEmpty()) {
            binding.subtitleText.visibility = View.VISIBLE
            binding.subtitleText.text = exhibitor.categoryTitles
        } else {
            binding.subtitleText.visibility = View.GONE
        }

        // The icon reflects the local bookmark lookup by exhibitor id at the time of drawing.
        val bookmark = bookmarksService.getBookmark(exhibitor.id)

        if (bookmark != null) {
            binding.iconImage.setImageBitmap(bookmarkFilledIcon)
        } else {
            binding.iconImage.setImageBitmap(bookmarkIcon)
        }

        val image = binding.footerImage
        ImageLoader.loadLogo(image, exhibitor.companyEmail, exhibitor.name)
        val boothName = exhibitor.boothNo

        // A null booth number hides the title line instead of showing empty text.
        if (boothName != null) {
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = boothName
        } else {
            binding.titleText.visibility = View.GONE
        }

        binding.actionButton.visibility = View.GONE
        binding.exhibitorGalleryButton.visibility = View.GONE
        binding.exhibitorDownloadsButton.visibility = View.GONE
        binding.exhibitorPeopleButton.visibility = View.GONE
        binding.exhibitorRoomsButton.visibility = View.GONE
        binding.footerLayout.visibility = View.GONE

        if (exhibitor.isHybrid) {
            if (exhibitor.hasCta()) {
                binding.actionButton.visibility = View.VISIBLE
                binding.actionButton.text = exhibitor.ctaText
            }

            if (exhibitor.hasGalleryItems()) {
                binding.exhibitorGalleryButton.visibility = View.VISIBLE
            }

            if (exhibitor.hasDocuments()) {
                binding.exhibitorDownloadsButton.visibility = View.VISIBLE
            }

            if (exhibitor.hasUsers()) {
                binding.exhibitorPeopleButton.visibility = View.VISIBLE
            }

            if (exhibitor.hasRooms()) {
                binding.exhibitorRoomsButton.visibility = View.VISIBLE
            }

            // The footer appears when at least one of the four optional tab buttons is shown. The
            // info button has no such condition.
            if (exhibitor.hasGalleryItems() || exhibitor.hasDocuments() || exhibitor.hasUsers() || exhibitor.hasRooms()) {
                binding.footerLayout.visibility = View.VISIBLE
            }
        }

        // The bookmark card shows only when bookmarks are enabled for the organisation.
        if (organisation.eventAppConfig.isBookmarksEnabled()) {
            binding.cardView.visibility = View.VISIBLE
        } else {
            binding.cardView.visibility = View.GONE
        }

        // The contact button can appear only in the first block, and only for a hybrid exhibitor
        // with chat enabled in the feature config whose user list does not contain the current
        // user. The second block always hides it.
        PermissionHelper.check(activity, level, {
            // The local val copies the lateinit field, so every check inside the lambda reads the
            // same value.
            val exhibitor = exhibitor

            if (exhibitor.isHybrid && exhibitorConfig.isChatEnabled && !exhibitor.containsUser(userService.currentUser)) {
                binding.fab.visibility = View.VISIBLE
            } else {
                binding.fab.visibility = View.GONE
            }
        }, {
            binding.fab.visibility = View.GONE
        })

        // Runs last so that the sections are built around the exhibitor stored just before.
        initSections()
    }

    /**
     * Each call replaces all five section objects with new ones bound to the current exhibitor and
     * feature, then reapplies currentTab. The previous section objects are no longer referenced
     * from this fragment.
     */
    private fun initSections() {
        infoSection = ExhibitorDetailBinder(
            requireActivity(),
            this,
            level,
            binding.exhibitorInfo,
            themer,
            localiser,
            exhibitor,
            feature
        )

        peopleSection = ExhibitorPeopleSection(
            requireActivity(),
            this,
            featureId,
            level,
            binding.exhibitorPeople,
            themer,
            localiser,
            exhibitor
        )

        roomsSection = ExhibitorRoomsSection(
            requireActivity(),
            this,
            featureId,
            level,
            binding.exhibitorRooms,
            themer,
            localiser,
            exhibitor
        )

        downloadsSection = ExhibitorDownloadsPage(
            requireActivity(),
            this,
            level,
            binding.exhibitorDownloads,
            themer,
            localiser,
            exhibitor
        )

        gallerySection = ExhibitorGalleryPage(
            requireActivity(),
            this,
            level,
            binding.exhibitorGallery,
            themer,
            localiser,
            featureId,
            exhibitor
        )

        showTab(currentTab)
    }

    private fun onPeopleTabClick(view: View) {
        showTab(Tabs.PEOPLE)
    }

    private fun onRoomsTabClick(view: View) {
        showTab(Tabs.ROOMS)
    }

    /**
     * Looks up the local bookmark to choose between removing and adding. The icon is disabled and
     * dimmed until a callback runs, and the callbacks are the only place it is re-enabled, so a
     * disabled icon takes no further taps meanwhile. The filled icon is shown at once.
     * BookmarkRemoveCallback switches to the outline on success, and BookmarkAddCallback does so
     * on error.
     */
    private fun toggleBookmark() {
        var bookmark = bookmarksService.getBookmark(exhibitor.id)
        binding.iconImage.isEnabled = false
        binding.iconImage.alpha = 0.5f
        binding.iconImage.setImageBitmap(bookmarkFilledIcon)

        if (bookmark != null) {
            bookmarksService.removeBookmark(
                feature,
                bookmark,
                BookmarkRemoveCallback(this)
            )
        } else {
            bookmarksService.addBookmark(
                feature,
                exhibitor.id,
                BookmarkAddCallback(this)
            )
        }
    }

    /**
     * Removes the stored subscription from the channel, then disconnects. When fetchExhibitor has
     * never run, both fields are null and nothing happens.
     */
    private fun detachChannel() {
        val subscription = channelSubscription

        if (subscription != null) {
            channel?.subscriptions?.remove(subscription)
        }

        channel?.disconnect()
    }

    /**
     * Hides all five rows, then shows the row that matches the tab and binds or shows its section:
     * INFO uses thirdRow, DOWNLOADS firstRow, GALLERY secondRow, PEOPLE fourthRow and ROOMS
     * fifthRow. currentTab is stored first, so a call made before initSections still remembers the
     * choice. A value matching no key leaves every row hidden.
     */
    private fun showTab(tab: String) {
        currentTab = tab
        binding.thirdRow.visibility = View.GONE
        binding.firstRow.visibility = View.GONE
        binding.secondRow.visibility = View.GONE
        binding.fourthRow.visibility = View.GONE
        binding.fifthRow.visibility = View.GONE

        if (tab == Tabs.INFO) {
            binding.thirdRow.visibility = View.VISIBLE
            infoSection?.bind()
        }

        if (tab == Tabs.DOWNLOADS) {
            binding.firstRow.visibility = View.VISIBLE
            downloadsSection?.show()
        }

        if (tab == Tabs.GALLERY) {
            binding.secondRow.visibility = View.VISIBLE
            gallerySection?.show()
        }

        if (tab == Tabs.PEOPLE) {
            binding.fourthRow.visibility = View.VISIBLE
            peopleSection?.bind()
        }

        if (tab == Tabs.ROOMS) {
            binding.fifthRow.visibility = View.VISIBLE
            roomsSection?.bind()
        }
    }

    /**
     * Turns on reconnection in the shared options and builds a connection to uri. It subscribes
     * before connecting, so the subscription and its handlers already exist when connect runs.
     */
    private fun fetchExhibitor() {
        channelOptions.connection.reconnection = true
        channel = ConnectionFactory.create(
            uri,
            channelOptions
        )

        channel?.apply {
            subscribeToChannel()
            connect()
        }
    }

    /**
     * Subscribes to NetworkingChannel, filtered by this feature's id. Every handler moves to the
     * UI thread through runOnUiThread and does nothing once activity is null. On connect, a silent
     * refresh brings the exhibitor up to date.
     */
    private fun subscribeToChannel() {
        val subscriptionRequest = SubscriptionRequest(
            "NetworkingChannel", mapOf(
                "feature_selection_id" to featureId
            )
        )

        channelSubscription = channel?.subscriptions?.create(subscriptionRequest)
        channelSubscription?.onConnected { activity?.runOnUiThread { refresh(false) } }
        channelSubscription?.onReceived { data ->
            activity?.runOnUiThread {
                // Only JSON object payloads are handled. They are turned into a JSON tree so the
                // short keys can be read.
                if (data is JsonObject) {
                    // The c key selects the message kind. asString throws when c is a JSON object
                    // or array, and a missing c makes get return null, so reading it fails as
                    // well.
                    val payload = Gson().toJsonTree(data).asJsonObject
                    val type = payload.get("c").asString

                    // "l": a user left a room, "j": a user joined one
                    if (type == "l") {
                        // A leave message carries both the room and the user as plain strings.
                        val room = payload.get("r").asString
                        val user = payload.get("u").asString
                        roomsSection?.removeUserFromRoom(room, user)
                    } else if (type == "j") {
                        val room = payload.get("r").asString
                        // A join message carries the user as a nested object, which is turned back
                        // into text and parsed into a User2 before being assigned to the room.
                        val userData = payload.getAsJsonObject("u").toString()
                        val user = User2(JsonParser.parseObject(userData))
                        roomsSection?.assignUser(room, user)
                    }
                }
            }
        }

        channelSubscription?.onDisconnected {
            activity?.runOnUiThread {
                ThreadUtils.execute {
                }
            }
        }

        channelSubscription?.onFailed {
            activity?.runOnUiThread {
                ThreadUtils.execute {
                }
            }
        }

        channelSubscription?.onRejected {
            activity?.runOnUiThread {
                ThreadUtils.execute {
                }
            }
        }
    }

    /**
     * Disables the contact button and asks the conversation repository for the exhibitor's
     * conversation, with entity type exhibitor. ConversationStartCallback re-enables the button
     * when attached and, on success, opens the chat.
     */
    private fun contactExhibitor() {
        disableView(binding.fab)
        conversationsService.openEntityConversation(
            exhibitor.id,
            "exhibitor",
            ConversationStartCallback(this, level)
        )
    }

    /**
     * Gives the view the same disabled, half-faded look that toggleBookmark gives the bookmark
     * icon. The callbacks restore enabled state and alpha 1.0.
     */
    private fun disableView(view: View) {
        view.isEnabled = false
        view.alpha = 0.5f
    }

    /**
     * Acts only when the exhibitor has a call to action. It records a click interaction with the
     * user id, feature id and exhibitor identity, then opens the link through an ACTION_VIEW
     * intent.
     */
    private fun openExhibitorWebsite() {
        val exhibitor = exhibitor

        if (exhibitor.hasCta()) {
            analyticsService.recordItem(
                Interaction.create(
                    "EXHIBITOR-CTA-CLICK", PermissionChecker.getUserId(
                        requireActivity(), level
                    ), featureId, exhibitor.identity
                )
            )

            val url = if (!exhibitor.ctaLink.startsWith("http://") && !exhibitor.ctaLink.startsWith("https://")) {
                "http://" + exhibitor.ctaLink
            } else {
                exhibitor.ctaLink
            }

            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * Unselected buttons take the page background and text colours, while selected buttons take
     * the accent background with the accent text colour for both text and icon.
     */
    private fun styleSegmentedButton(button: SegmentedButton) {
        button.setBackgroundColor(themer.backgroundColor())
        button.setTextColor(themer.textColor())
        button.setDrawableTint(themer.accentColor())
        button.setSelectedBackgroundColor(themer.accentColor())
        button.setSelectedTextColor(themer.accentTextColor())
        button.setSelectedDrawableTint(themer.accentTextColor())
    }

    /**
     * A nested class that holds the fragment explicitly and checks isAttached before touching
     * binding. On success it shows the outline icon and a removed toast. On error it re-enables
     * the icon and shows an error toast.
     */
    class BookmarkRemoveCallback(private val fragment: ExhibitorFragment) : ResultCallback<Bookmark>() {
        override fun onError(errors: List<String>?) {
            if (fragment.isAttached) {
                fragment.binding.iconImage.isEnabled = true
                fragment.binding.iconImage.alpha = 1.0f

                ToastUtils.showError(fragment.context, fragment.localiser.translate("global.message.error"))
            }
        }

        override fun onSuccess(data: Bookmark) {
            if (fragment.isAttached) {
                fragment.binding.iconImage.isEnabled = true
                fragment.binding.iconImage.alpha = 1.0f
                fragment.binding.iconImage.setImageBitmap(fragment.bookmarkIcon)

                ToastUtils.showSuccess(fragment.context, fragment.localiser.translate("my_bookmarks.message.removed_from_bookmarks"))
            }
        }
    }

    /**
     * On success the filled icon is set again with an added toast. On error the outline icon comes
     * back to match the unchanged bookmark state. Both paths re-enable the icon and remove the
     * dimming first.
     */
    class BookmarkAddCallback(private val fragment: ExhibitorFragment) : ResultCallback<Bookmark>() {
        override fun onError(errors: List<String>?) {
            if (fragment.isAttached) {
                fragment.binding.iconImage.setImageBitmap(fragment.bookmarkIcon)
                fragment.binding.iconImage.isEnabled = true
                fragment.binding.iconImage.alpha = 1.0f

                ToastUtils.showError(fragment.context, fragment.localiser.translate("global.message.error"))
            }
        }

        override fun onSuccess(data: Bookmark) {
            if (fragment.isAttached) {
                fragment.binding.iconImage.isEnabled = true
                fragment.binding.iconImage.alpha = 1.0f
                fragment.binding.iconImage.setImageBitmap(fragment.bookmarkFilledIcon)

                ToastUtils.showSuccess(fragment.context, fragment.localiser.translate("my_bookmarks.message.added_to_bookmarks"))
            }
        }
    }


    /**
     * On success, the chat's string form and the level go into an intent for
     * ConversationModalActivity, which is started from the fragment's context. Both paths restore
     * the contact button, but only while the fragment is attached.
     */
    class ConversationStartCallback(private val fragment: ExhibitorFragment, private val level: Level) : ResultCallback<Chat>() {
        override fun onSuccess(data: Chat) {
            if (fragment.isAttached) {
                val intent = Intent(fragment.context, ConversationModalActivity::class.java)
                IntentBuilder(intent).withLevel(level).putExtra("conversation", data.toString()).build()
                fragment.context?.startActivity(intent)
                fragment.binding.fab.isEnabled = true
                fragment.binding.fab.alpha = 1.0f
            }
        }

        override fun onError(errors: List<String>?) {
            if (fragment.isAttached) {
                ToastUtils.showError(fragment.requireActivity(), fragment.localiser.translate("global.message.error"))
                fragment.binding.fab.isEnabled = true
                fragment.binding.fab.alpha = 1.0f
            }
        }
    }

    /**
     * String keys compared by equality in showTab. currentTab always holds one of them, and
     * nothing in this class reassigns them.
     */
    private object Tabs {
        var DOWNLOADS = "ExhibitorDownloads"
        var GALLERY = "ExhibitorGallery"
        var INFO = "ExhibitorInfo"
        var PEOPLE = "ExhibitorPeople"
        var ROOMS = "ExhibitorRooms"
    }
}
