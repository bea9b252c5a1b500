/*
 * Shows a live room screen. It loads the room record, first looking up an exhibitor whose user
 * list decides who sees video when an exhibitor id is given. It then opens a socket connection
 * that carries the current user's id and token, subscribes to a networking channel and a room
 * channel, and builds chat and attendee panels. Both panels read LiveData fields that socket
 * messages update: joins and leaves edit the shared people list, and chat posts from other users
 * are put at the top of the chat list. When the room channel connects, it builds the video session
 * presenter, which fetches a stream token and joins the video channel named by the room id. A
 * one-second timer counts down to an optional end time, and leaving the page removes the
 * subscriptions, disconnects, stops the timer and resets the video UI.
 */
package app.room

import io.aida.plato.R

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.addisonelliott.segmentedbutton.SegmentedButton
import com.google.gson.Gson
import app.agora.AgoraToken
import app.agora.PreviewController
import app.agora.RtcManager
import app.agora.SessionPresenter
import app.agora.SessionViews
import app.chats.ChatMessageList
import app.chat.ui.BaseBindingFragment
import app.defaults.AppConfig
import app.defaults.PermissionChecker
import app.feature2.EventTracker
import app.feature2.EventsCallback
import app.feature2.ExhibitorAnalytics
import app.feature2.PostFeature2
import app.feature2.ResultCallback
import app.feature2.RoomRemote
import app.feature2.UserService
import app.json.JsonParser
import app.model.Exhibitor
import app.model.ItemCollection
import app.model.Post
import app.model.Room2
import app.model.User2
import app.model.UserList
import app.profile2.UserProfileDialog
import com.google.gson.JsonObject
import app.socket.Connection
import app.socket.ConnectionFactory
import app.socket.StreamChannel
import app.socket.SubscriptionRequest
import java.time.ZonedDateTime
import app.time.getMillis
import java.time.Instant
import java.time.ZoneId
import app.ui.binding.RoomBinding
import utils.BundleUtils
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.PermissionHelper
import app.util.ToastUtils
import session.ui.AttendeesPanel
import session.ui.SessionChatPanel
import java.net.URI
import java.util.Arrays
import java.util.Timer
import java.util.TimerTask

class RoomFragment : BaseBindingFragment<RoomBinding>() {

    private lateinit var featureId: String

    private lateinit var roomId: String
    /**
     * When set, onInitView loads this exhibitor before the room, and applyTheme shows the
     * waiting-for-owner message.
     */
    private var exhibitorId: String? = null
    /**
     * The exhibitor found for exhibitorId; its users decide whether video is shown, both on
     * connect and when someone joins.
     */
    private var session: Exhibitor? = null
    /**
     * Null when no end time was passed; loadRoomDetails then hides the countdown instead of
     * starting the clock.
     */
    private var endTime: ZonedDateTime? = null
    /**
     * When true, bindListeners hides the close button.
     */
    private var noClose = false
    private lateinit var roomsService: RoomRemote
    private lateinit var room: Room2

    // Assets
    private var startIcon: Bitmap? = null
    private lateinit var closeIcon: Bitmap

    private lateinit var posthogService: EventTracker
    private lateinit var postsService: PostFeature2
    private lateinit var exhibitorService: ExhibitorAnalytics

    // Agora
    private var agoraSession: SessionPresenter? = null

    private lateinit var roomSectionChat: SessionChatPanel

    private lateinit var roomSectionPeople: AttendeesPanel
    /**
     * The one mutable attendee list: the room load replaces it, and join and leave messages edit
     * it in place before it is republished through peopleLiveData.
     */
    private var people: UserList = UserList()
    private val peopleLiveData = MutableLiveData<UserList?>()
    /**
     * Observed by the chat panel; new posts from the room channel are written here, newest at
     * index 0.
     */
    private val chatLiveData = MutableLiveData<ChatMessageList?>()
    /**
     * Built once in onCreate and reused by every connectSockets call.
     */
    private lateinit var uri: URI
    private val socketOptions = Connection.Options()
    private var connection: Connection? = null
    private var networkingChannel: StreamChannel? = null
    private var roomChannel: StreamChannel? = null
    /**
     * Replaced on each flashLoadingOverlay call after its pending hide is cleared, so only the
     * latest call's hide stays scheduled.
     */
    private var hideHandler: Handler? = null

    /**
     * Only hideRetryHint is ever posted here, so clearing all its callbacks cancels just the
     * pending hide.
     */
    private var uiHandler = Handler(Looper.getMainLooper())
    private var clockTask: TimerTask? = null
    private var clockTimer: Timer? = null
    /**
     * Set once the video container has been shown, so a later join message does not request a
     * second preview.
     */
    private var chatShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        featureId = args.getString("feature_id")!!
        roomId = args.getString("room_id")!!

        // getLong returns 0 when the key is absent, so 0 is read as having no end time.
        val endTimeMs = args.getLong("end_time")
        if (endTimeMs != 0L) {
            endTime = ZonedDateTime.ofInstant(
                Instant.ofEpochMilli(endTimeMs),
                ZoneId.systemDefault()
            )
        }

        noClose = args.getBoolean("no_close", false)
        roomId = args.getString("room_id")!!
        exhibitorId = args.getString("exhibitor_id")
        // Built here because both loading paths and the token fetch call this service.
        roomsService = RoomRemote(requireActivity(), featureId, level)
        startIcon =
            ImageUtils.tintedBitmap(requireActivity(), R.drawable.image_play, themer.iconColor())
        // Kept non-null because applyTheme sets it on the close button and relies on onCreate
        // having run first.
        closeIcon = ImageUtils.tintedBitmap(
            requireActivity(),
            R.drawable.image_close,
            themer.secondaryIconColor()
        )
        posthogService = EventTracker(requireActivity(), level)
        postsService = PostFeature2(requireActivity(), featureId, level)
        exhibitorService = ExhibitorAnalytics(requireActivity(), level, featureId)

        // The `!!` throws if no auth header is available, so the screen cannot open without one.
        val token = PermissionChecker.getAuthHeader(requireActivity(), level)!!
        var parts = token.split(":")

        // Keeps the text after the last colon, then cuts it at the first double quote; for
        // example, `a:b:xyz"` gives `xyz`. Text with no colon or no quote is kept whole at that
        // step.
        parts = parts.last().split('"')

        val finalToken = parts.first()
        val endpoint = AppConfig.getSocketUrl()
        val uuid = userService.currentUser?.id
        // The user id and the token go into the socket URL as query parameters; a missing current
        // user yields the text "null" for uid.
        uri = URI("$endpoint?uid=$uuid&token=$finalToken")
    }

    override fun inflateBinding(inflater: LayoutInflater): RoomBinding {
        return RoomBinding.inflate(inflater)
    }

    override fun onInitView() {
        val exhibitorId = exhibitorId
        // On the exhibitor path, session is set before the room loads, so the video gate in
        // initAgoraViews and the join handler can use it.
        if (exhibitorId != null) {
            loadExhibitor(exhibitorId)
        } else {
            loadRoomDetails()
        }

    }

    override fun onPageLeave() {
        // The order is: drop the subscriptions and the connection, stop the countdown, then reset
        // the video UI. Fields keep their old references until the next load replaces them.
        unsubscribeChannels()
        cancelTimers()
        agoraSession?.resetRoomUi()
    }

    override fun onContentShown() {
        // Reloads the room each time content is shown, which also opens a new socket connection
        // and rebuilds both panels.
        if (isContentShown()) {
            loadRoomDetails()
        }
    }

    override fun onPageShown() {
    }

    override fun applyTheme() {
        themer.applyBackground(binding.backgroundView)
        themer.applyCardStyle(binding.card, emptyList(),
            emptyList())
        themer.applyTopBarStyle(binding.topBar, emptyList(),
            listOf(binding.countdown))

        themer.applyTabStyle(binding.tabBar, emptyList(),
            emptyList())

        binding.closeButton.setImageBitmap(closeIcon)

        themer.applyButtonStyle(
            listOf(binding.loadingOverlay),
            themer.colorFromHex("#24243a"),
            themer.iconColor(),
            themer.colorFromHex("#24243a")
        )

        themer.applyButtonStyle(
            listOf(binding.joinButton),
            themer.accentColor(),
            themer.accentTextColor(),
            themer.accentColor()
        )

        binding.sectionTabs.setBorder(ImageUtils.dp(1), themer.accentColor(), 0, 0)

        styleSegmentedButton(binding.chatTab)
        styleSegmentedButton(binding.peopleTab)

        themer.applyButtonsStyle(Arrays.asList(binding.errorLayout.retryButton))

        themer.applyTabStyle(binding.errorLayout.errorMessageContainer,
            listOf(binding.errorLayout.errorMessage), ArrayList<View>())

        themer.applyTabStyle(binding.loadingLayout.loadingContainer,
            listOf(binding.loadingLayout.loadingText), ArrayList<View>())

        binding.loadingLayout.progressWheel.setBarColor(themer.textColor())
        binding.chatTab.setDrawable(resources.getDrawable(R.drawable.svg_chat, null))
        binding.peopleTab.setDrawable(resources.getDrawable(R.drawable.svg_people, null))
        binding.joinButton.text = localiser.getString2("session.labels.join")
        // Only the exhibitor flow replaces the waiting message text.
        if (exhibitorId != null) {
            binding.waitingMessage.text = localiser.getString2("table.message.waiting_for_owner")
        }
    }

    override fun bindListeners() {
        binding.closeButton.setOnClickListener { view -> onCloseClick(view) }
        binding.retryButton.setOnClickListener { view -> onRetryClick(view) }
        binding.chatTab.setOnClickListener { view -> onChatTabClick(view) }
        binding.peopleTab.setOnClickListener { view -> onPeopleTabClick(view) }
        if (noClose) {
            binding.closeButton.setVisibility(View.GONE)
        }
    }

    override val screenName: String
        get() = "RoomFragment"

    private fun flashLoadingOverlay() {
        // Each delayed callback here can fire after the view is gone, so every UI step checks
        // attachment first.
        if (!isAttached()) {
            return
        }

        if (hideHandler != null) {
            hideHandler!!.removeCallbacksAndMessages(null)
        }

        hideHandler = Handler(Looper.getMainLooper())
        // Because older callbacks are cleared first, the overlay hides five seconds after the
        // latest call; calls at 0 s and 3 s hide it at 8 s.
        hideHandler!!.postDelayed({ this.hideLoadingOverlay() }, 5000)
        binding.loadingOverlay.setVisibility(View.VISIBLE)
    }

    private fun hideLoadingOverlay() {
        if (!isAttached()) {
            return
        }

        binding.loadingOverlay.setVisibility(View.GONE)
    }

    private fun subscribeNetworkingChannel() {
        // The same map is the subscription parameters and the properties of every tracked channel
        // event.
        val channelParams =
            mapOf<String, Any?>("feature_selection_id" to featureId)

        val subscribeRequest = SubscriptionRequest(
            "NetworkingChannel",
            channelParams
        )

        networkingChannel = connection?.subscriptions?.create(subscribeRequest)

        networkingChannel?.onConnected {
            activity?.runOnUiThread {
                posthogService.trackEvent(screenName, "networking-channel-connected", channelParams)
            }
        }

        // Messages arrive off the main thread and are handled on the UI thread; if the fragment
        // has no activity, the message is dropped.
        networkingChannel?.onReceived { message ->
            activity?.runOnUiThread {
                if (message is JsonObject) {
                    val json = Gson().toJsonTree(message).asJsonObject
                    // Field "c" holds the kind: "l" for a leave and "j" for a join. Any other
                    // kind, or a message that is not a JsonObject, is ignored.
                    val kind: String =
                        json.get("c").asString
                    val left = kind == "l"
                    if (left) {
                        val roomId: String =
                            json.get("r").asString
                        // Events for other rooms are ignored; room is assigned by loadRoomDetails
                        // before the socket is opened.
                        if (roomId == room.id) {
                            val userId: String =
                                json.get("u").asString
                            // Here "u" is a user id, while in a join it is a full user object.
                            people.removeUserById(userId)
                            peopleLiveData.postValue(people)
                        }

                        return@runOnUiThread
                    }

                    val joined = kind == "j"
                    if (joined) {
                        val pid: String =
                            json.get("r").asString
                        if (pid == room.id) {
                            val payload: String =
                                json.get("u").toString()

                            val userJson = JsonParser.parseObject(payload)
                            val user = User2(userJson)

                            // Only users not already present are added, so a repeated join does
                            // not duplicate the entry.
                            people.addMissingUsers(UserList(listOf(user)))
                            peopleLiveData.postValue(people)
                            val session = this@RoomFragment.session
                            // Without an exhibitor session, joins only update the list; the video
                            // start is handled by initAgoraViews.
                            if (session != null) {
                                val users = session.users
                                if (users.isEmpty()) {
                                    return@runOnUiThread
                                }

                                // Video starts only once someone from the session's user list is
                                // in the room. For example, if the session lists A and B and B
                                // joins, the preview is requested muted and the container is
                                // shown.
                                val invited = users.any { people.containsUserId(it) }
                                if (!invited) {
                                    return@runOnUiThread
                                }

                                if (!chatShown) {
                                    chatShown = true
                                    agoraSession?.setStartMuted(true)
                                    agoraSession?.requestPreview()
                                    binding.agoraVideosContainerContainer.setVisibility(View.VISIBLE)
                                }
                            }

                            return@runOnUiThread
                        }
                    }
                }
            }
        }

        networkingChannel?.onDisconnected {
            activity?.runOnUiThread {
                posthogService.trackEvent(screenName, "networking-channel-disconnected", channelParams)
            }
        }

        networkingChannel?.onFailed { _ ->
            activity?.runOnUiThread {
                posthogService.trackEvent(screenName, "networking-channel-failed", channelParams)
            }
        }

        networkingChannel?.onRejected {
            activity?.runOnUiThread {
                posthogService.trackEvent(screenName, "networking-channel-rejected", channelParams)
            }
        }
    }

    private fun subscribeRoomChannel() {
        val channelParams =
            mapOf<String, Any?>("room_id" to roomId)

        val subscribeRequest = SubscriptionRequest(
            "RoomChannel",
            channelParams
        )

        roomChannel = connection?.subscriptions?.create(subscribeRequest)
        roomChannel?.onConnected {
            activity?.runOnUiThread {
                posthogService.trackEvent(screenName, "room-channel-connected", channelParams)
                // Each connected event builds a new video presenter, so a reconnect rebuilds the
                // video session and shows the retry hint again.
                initAgoraViews()
            }
        }

        roomChannel?.onReceived { message ->
            activity?.runOnUiThread {
                if (message is JsonObject) {
                    val json =
                        Gson().toJsonTree(message).asJsonObject
                    val kind: String =
                        json.get("k").asString
                    val chat = kind == "c"
                    if (chat && isAttached()) {
                        val post = JsonParser.parseObject(json.get("d").toString())
                        val deleted = JsonParser.getBoolean(post, "is_deleted", false)
                        if (!deleted) {
                            val receivedPost = Post(post)
                            val user = userService.currentUser
                            // Posts by the current user are skipped, and so is every post when no
                            // user is signed in.
                            if (user != null && user.id != receivedPost.user.id) {
                                var messages: ChatMessageList
                                // The list is rebuilt from the current value, or started empty,
                                // and the new post goes in at index 0, so the newest post comes
                                // first.
                                if (chatLiveData.value != null) {
                                    messages = ChatMessageList(chatLiveData.value!!)
                                } else {
                                    messages = ChatMessageList()
                                }

                                messages.add(0, receivedPost.toShareable())
                                // setValue is used here because this runs on the UI thread, and
                                // scheduleScroll follows so the panel moves to the new top entry.
                                chatLiveData.setValue(messages)
                                roomSectionChat.scheduleScroll()
                            }
                        }
                    }
                }
            }
        }

        roomChannel?.onDisconnected {
            activity?.runOnUiThread {
                posthogService.trackEvent(screenName, "room-channel-disconnected", channelParams)
                // Losing the room channel resets the video UI, because it was built on this
                // channel's connect event.
                agoraSession?.resetRoomUi()
            }
        }

        roomChannel?.onFailed { _ ->
            activity?.runOnUiThread {
                posthogService.trackEvent(screenName, "room-channel-failed", channelParams)
            }
        }

        roomChannel?.onRejected {
            activity?.runOnUiThread {
                posthogService.trackEvent(screenName, "room-channel-rejected", channelParams)
            }
        }
    }

    private fun unsubscribeChannels() {
        // Removes the subscriptions before disconnecting; if no connection was ever made, all
        // three calls do nothing.
        if (networkingChannel != null) {
            connection?.subscriptions?.remove(networkingChannel!!)
        }

        if (roomChannel != null) {
            connection?.subscriptions?.remove(roomChannel!!)
        }

        connection?.disconnect()
    }

    private fun styleSegmentedButton(button: SegmentedButton) {
        button.setBackgroundColor(themer.backgroundColor())
        button.setTextColor(themer.textColor())
        button.setDrawableTint(themer.accentColor())
        button.setSelectedBackgroundColor(themer.accentColor())
        button.setSelectedTextColor(themer.accentTextColor())
        button.setSelectedDrawableTint(themer.accentTextColor())
    }

    private fun onRetryClick(view: View?) {
        showRetryHint()
    }

    private fun onCloseClick(view: View?) {
        activity?.finish()
    }

    private fun loadExhibitor(exhibitorId: String) {
        // The exhibitor must be in the loaded collection; otherwise the activity finishes and the
        // room is never loaded.
        exhibitorService.loadAsync(object : EventsCallback<ItemCollection>(this) {
            override fun onLoaded(success: Boolean, data: ItemCollection) {
                val exhibitor: Exhibitor? = data.findItem(exhibitorId)
                if (exhibitor == null) {
                    requireActivity().finish()
                    return
                }

                session = exhibitor
                loadRoomDetails()
            }
        })
    }

    private fun loadRoomDetails() {
        roomsService.getPublishedRoom(
            roomId,
            object : ResultCallback<Room2>() {
                override fun onSuccess(data: Room2) {
                    // The room is stored before the socket opens, because the channel handlers
                    // compare incoming room ids with room.id.
                    binding!!.loadingLayout.loadingContainer.setVisibility(View.GONE)
                    binding!!.errorLayout.errorContainer.setVisibility(View.GONE)
                    room = data
                    people = data.getUsers()
                    peopleLiveData.postValue(people)
                    // Sockets are opened before the panels are built; the chat handler writes to
                    // roomSectionChat, which setupSectionPresenters creates here.
                    connectSockets()
                    setupSectionPresenters()

                    // A missing end time hides the countdown; otherwise startClock ticks every
                    // second.
                    if (endTime == null) {
                        binding!!.countdown.visibility = View.INVISIBLE
                    } else {
                        startClock()
                    }
                }

                override fun onFailure(response: List<*>?) {
                    binding!!.loadingLayout.loadingContainer.setVisibility(View.GONE)
                    binding!!.errorLayout.errorContainer.setVisibility(View.VISIBLE)
                    // On failure, only the error view is shown; no socket is opened and no panel
                    // is built.
                    revealContent()
                }
            })
    }

    private fun setupSectionPresenters() {
        // Both panels get the room and observe their LiveData, so socket updates reach them
        // without further calls.
        roomSectionChat = SessionChatPanel(
            requireActivity(),
            this,
            level,
            binding.chatSection,
            themer,
            localiser,
            userService,
            postsService,
            room,
            chatLiveData
        )

        roomSectionPeople = AttendeesPanel(
            requireActivity(),
            this,
            level,
            binding.peopleSection,
            themer,
            localiser,
            userService,
            room,
            peopleLiveData
        )

        // The people tab is the default section after each load.
        showSection("RoomPeople")
    }

    private fun cancelTimers() {
        clockTimer?.cancel()
        clockTask?.cancel()
    }

    private fun showSection(name: String?) {
        // Both sections are hidden first; any name other than the two known ones leaves both
        // hidden. The chosen panel is initialised again on every tab switch.
        binding!!.chatContainer.setVisibility(View.GONE)
        binding!!.peopleContainer.setVisibility(View.GONE)
        if (name == "RoomChat") {
            binding!!.chatContainer.setVisibility(View.VISIBLE)
            roomSectionChat.initialise()
        }
        if (name == "RoomPeople") {
            binding!!.peopleContainer.setVisibility(View.VISIBLE)
            roomSectionPeople.initialise()
        }
    }

    fun showUser(user: User2) {
        val activity = activity
        // Opening the profile needs a host activity with a fragment manager, so the call returns
        // when there is none.
        if (activity == null || activity.supportFragmentManager == null) {
            return
        }

        PermissionHelper.check(
            this.context,
            level,
            // Show if not me
            {
                // `me!!` throws if no user is signed in when this branch runs.
                val me =
                    UserService(requireActivity(), level).currentUser
                if (me!!.id != user.id) {
                    showUserDialog(user)
                }
            },
            // Show regardless
            {
                showUserDialog(user)
            }
        )
    }

    /** Show user  */
    private fun showUserDialog(user: User2) {
        val activity = activity ?: return
        val fragmentManager = activity.supportFragmentManager ?: return
        val userName = UserProfileDialog()
        val args = Bundle()
        BundleUtils.putLevel(args, level)
        // The user's string form is passed as the "user" argument, and the user id is the dialog's
        // fragment tag.
        val userJson = user.toString()
        args.putString("user", userJson)
        userName.setArguments(args)
        userName.prepare()
        userName.show(fragmentManager, user.id)
    }

    private fun initAgoraViews() {
        val rtcManager = RtcManager(requireActivity())

        val controller = PreviewController(
            requireActivity(),
            binding.menuControls,
            themer,
            localiser,
            posthogService,
            screenName
        )

        // The two null slots are controls this screen does not have.
        val views = SessionViews(
            binding.joinButton,
            null,
            binding.muteVideoButton,
            binding.muteAudioButton,
            null,
            binding.agoraVideosContainerContainer,
            binding.agoraVideosContainer
        )

        agoraSession = SessionPresenter(
            requireActivity(),
            rtcManager,
            controller,
            views,
            posthogService,
            screenName,
            themer,
            localiser,
            level
        )

        // Given to the presenter as its token callback: on success it fetches a stream token and
        // joins the channel. Failures are ignored.
        val onTokenReceived: ResultCallback<Void?> = object : ResultCallback<Void?>() {
            override fun onFailure(response: List<*>?) {
            }

            override fun onSuccess(data: Void?) {
                fetchStreamToken()
            }
        }

        // When the presenter reports success here, the host activity closes.
        val onFinish: ResultCallback<Void?> = object : ResultCallback<Void?>() {
            override fun onFailure(response: List<*>?) {
            }

            override fun onSuccess(data: Void?) {
                activity?.finish()
            }
        }

        val me =
            userService.currentUser
        // With no signed-in user, the video session is built but never restored, so no token is
        // fetched.
        if (me != null) {
            val users = session
            // Videos are shown when there is no session, or when the user or someone in the room belongs to it
            val invited =
                users == null || users.users.containsUserId(me) || users.users
                    .any { people.containsUserId(it) }

            if (!invited) {
                binding.agoraVideosContainerContainer.setVisibility(View.GONE)
            } else {
                chatShown = true
                binding.agoraVideosContainerContainer.setVisibility(View.VISIBLE)
            }

            agoraSession?.restoreState(
                onTokenReceived,
                null,
                null,
                onFinish,
                false,
                true,
                false,
                invited
            )
        }

        // This runs whether or not restoreState was called, so the hint and the overlay flash show
        // after every connect.
        showRetryHint()
        revealContent()
    }

    private fun showRetryHint() {
        if (!isAttached()) {
            return
        }

        binding.retryHint.setVisibility(View.VISIBLE)

        // Clearing first means the hint hides five seconds after the latest call, not the first.
        uiHandler.removeCallbacksAndMessages(null)

        // Run after 5 seconds
        uiHandler.postDelayed({ this.hideRetryHint() }, 5000)
        flashLoadingOverlay()
    }

    private fun hideRetryHint() {
        if (!isAttached()) {
            return
        }

        binding.retryHint.setVisibility(View.GONE)
    }

    private fun fetchStreamToken() {
        posthogService.trackEvent(screenName, "new-token-for-stream-init")
        // Each step is tracked as an event; on success the presenter joins the channel with the
        // room id as its name.
        val onLoaded: ResultCallback<AgoraToken> = object : ResultCallback<AgoraToken>() {
            override fun onSuccess(data: AgoraToken) {
                val token = data
                posthogService.trackEvent(screenName, "new-token-for-stream-success")
                posthogService.trackEvent(screenName, "new-token-for-join-init")
                agoraSession?.joinChannel(roomId, token)
            }

            override fun onFailure(response: List<*>?) {
                posthogService.trackEvent(screenName, "new-token-for-stream-failure")
                // The failure toast is a fixed English string and is not localised.
                ToastUtils.show(activity, "Failed getting token for stream")
            }
        }

        roomsService.getStreamToken(roomId, onLoaded)
    }

    // Clock

    /** Start clock  */
    fun startClock() {
        // Earlier timers are cancelled first, so only one countdown ever ticks. A new Timer is
        // made because a cancelled Timer cannot be scheduled again.
        cancelTimers()
        clockTask = object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread(
                    Countdown(this@RoomFragment)
                )
            }
        }

        clockTimer = Timer()

        // The first tick runs at once and then every 1000 ms on the timer's thread; each tick
        // hands a Countdown to the UI thread.
        clockTimer!!.scheduleAtFixedRate(clockTask, 0, 1000)
    }

    /**
     * Each tick runs on the UI thread and holds the fragment only to read endTime and to write the
     * countdown label.
     */
    internal class Countdown(private val fragment: RoomFragment) : Runnable {
        override fun run() {
            if (!fragment.isAttached()) {
                return
            }

            // This relies on endTime being set, which holds because loadRoomDetails only starts
            // the clock when it is. An end 90 000 ms away reads 01:30. A past end hides the
            // label.
            val diff = fragment.endTime!!.getMillis() - ZonedDateTime.now().getMillis()
            if (diff < 0) {
                fragment.binding.countdown.visibility = View.INVISIBLE
                return
            }

            fragment.binding.countdown.visibility = View.VISIBLE
            val label = DateFormatter.formatDuration(diff)
            fragment.binding.countdown.text = label
        }
    }

    private fun connectSockets() {
        // Reconnection is turned on in the shared options before each connection is created.
        socketOptions.connection.reconnection = true
        connection = ConnectionFactory.create(uri, socketOptions)
        // If the factory returns no connection, neither channel is subscribed, and the room shows
        // no live updates or video.
        if (connection != null) {
            // The connection is started before the subscriptions are created, and both channels
            // share it.
            connection!!.connect()
            subscribeNetworkingChannel()
            subscribeRoomChannel()
        }
    }

    private fun onPeopleTabClick(view: View?) {
        showSection("RoomPeople")
    }

    private fun onChatTabClick(view: View?) {
        showSection("RoomChat")
    }
}
