/*
 * Shows the rooms of one networking space and keeps their occupants current over a socket
 * subscription. onCreate reads the venue and feature id from the arguments and builds the socket
 * URI once, from the configured socket URL, the current user id and a token cut from the auth
 * header. View init and content-shown open a new connection and subscribe to "NetworkingChannel",
 * and page leave removes the subscription and disconnects. Each connected callback logs an event
 * and fetches the room list, which builds the adapter that later join and leave messages update.
 * Every socket callback is moved to the UI thread through the activity.
 */
package app.networking

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.socket.Connection
import app.socket.ConnectionFactory
import app.socket.StreamChannel
import app.socket.SubscriptionRequest
import app.defaults.AppConfig
import app.defaults.PermissionChecker
import app.json.JsonParser
import com.google.gson.JsonObject
import app.model.RoomList
import app.model.Speaker
import app.model.Venue
import app.room.RoomListAdapter
import app.feature2.AttendeeRepository
import app.feature2.EventTracker
import app.feature2.ListCallback
import app.ui.binding.NetworkingRoomSpaceBinding
import app.util.ToastUtils
import java.net.URI

internal class NetworkingRoomSpaceFragment : BaseBindingFragment<NetworkingRoomSpaceBinding>() {

    private var client: Connection? = null
    private lateinit var uri: URI
    private var subscription: StreamChannel? = null

    private lateinit var networkingSpace: Venue
    private lateinit var featureId: String
    private var adapter: RoomListAdapter? = null
    private lateinit var networkingSpacesService: AttendeeRepository
    private lateinit var posthogService: EventTracker

    /**
     * The same options object is reused by every connection that connectChannel creates.
     */
    private val callbacks = Connection.Options()

    override fun inflateBinding(inflater: LayoutInflater): NetworkingRoomSpaceBinding {
        return NetworkingRoomSpaceBinding.inflate(inflater)
    }

    override val screenName: String get() {
        return "NetworkingRoomSpaceFragment"
    }

    override fun onPageLeave() {
        disconnectChannel()
    }

    override fun onInitView() {
        reconnect()
    }

    /**
     * Reconnects only if the content is still shown, so a hidden page does not open a socket.
     */
    override fun onContentShown() {
        if (isContentShown()) {
            reconnect()
        }
    }

    fun onShow() {
    }

    override fun setupViews() {
        themer.applyTheme(requireView())
    }

    fun onReload() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments, "networking_space", "feature_id" and the auth header are required, and
        // each `!!` throws a NullPointerException when one is absent.
        val bundle = arguments!!
        val jsonParser = JsonParser
        networkingSpace = Venue(jsonParser.parseObject(bundle.getString("networking_space")!!))
        featureId = bundle.getString("feature_id")!!
        networkingSpacesService = AttendeeRepository(requireActivity(), featureId, level)
        posthogService = EventTracker(requireActivity(), level)

        val token = PermissionChecker.getAuthHeader(requireActivity(), level)!!
        // Take the text after the last ':' up to the first quote
        val authToken = token.split(":").last().split('"').first()
        val uriString = AppConfig.getSocketUrl() +
                "?uid=" +
                userService.currentUser()?.id +
                "&token=" +
                authToken

        // Built once per fragment instance, so every later reconnect uses the same uid and token.
        uri = URI(uriString)
    }

    private fun fetchRooms() {
        networkingSpacesService.fetchRooms(networkingSpace, object : ListCallback<RoomList>() {
            override fun onSuccess(page: Int, data: RoomList) {
                // Guards against a result that arrives after the fragment has detached, so the
                // view is only touched while attached.
                if (isAttached) {
                    setupRecyclerView(data)
                    revealContent()
                }
            }

            override fun onFailure(page: Int, errors: List<*>?) {
                if (isAttached) {
                    ToastUtils.show(context, "Unable to fetch rooms")
                }
            }
        })
    }

    private fun reconnect() {
        connectChannel()
    }

    private fun connectChannel() {
        // Reconnection is turned on before each create, so the new connection is built with it
        // enabled.
        callbacks.connection.reconnection = true
        client = ConnectionFactory.create(uri, callbacks)
        client?.let {
            it.connect()
            // The subscription is created only after connect(), and only when the factory returned
            // a connection.
            subscribeChannelCallbacks()
        }
    }

    /**
     * The subscription is removed from the subscriptions before the connection is closed.
     */
    private fun disconnectChannel() {
        subscription?.let {
            client?.subscriptions?.remove(it)
        }
        client?.disconnect()
    }

    private fun subscribeChannelCallbacks() {
        val channelParams: Map<String?, Any?> = mapOf("feature_selection_id" to featureId)
        val request = SubscriptionRequest("NetworkingChannel", channelParams)
        // The subscription field is replaced on every connect, so disconnectChannel removes only
        // the latest one.
        subscription = client?.let { it.subscriptions.create(request) }
        // The same parameter map is sent with the subscription request and reused as the
        // properties of every tracked channel event.
        subscription?.onConnected { onChannelConnected(channelParams) }
        subscription?.onReceived { onChannelMessage(it) }
        subscription?.onDisconnected { onChannelDisconnected(channelParams) }
        subscription?.onFailed {
            onChannelError(channelParams, it) }
        subscription?.onRejected { onChannelRejected(channelParams) }
    }

    private fun onChannelMessage(message: Any?) {
        // If the fragment has no activity, the message is dropped rather than queued.
        activity?.runOnUiThread { handleChannelMessage(message) }
    }

    /**
     * Only JSON object payloads are handled. Action "l" removes a user from a room and "j" adds
     * one. Other actions are ignored. Until the first fetch sets the adapter, updates are dropped.
     */
    private fun handleChannelMessage(message: Any?) {
        if (message is JsonObject) {
            val json = com.google.gson.Gson().toJsonTree(message).asJsonObject
            val ac = json.get("c").asString
            if (ac == "l") {
                val roomId = json.get("r").asString
                val userId = json.get("u").asString
                // For {"c":"l","r":"5","u":"9"} this calls clearRoomUser("5", "9"). Here "u" is a
                // plain id, while a join message carries a full user object.
                adapter?.clearRoomUser(roomId!!, userId!!)
            } else if (ac == "j") {
                val roomId = json.get("r").asString
                val speaker = Speaker(JsonParser.parseObject(json.getAsJsonObject("u").toString()))
                adapter?.setRoomUser(roomId!!, speaker)
            }
        }
    }

    private fun onChannelConnected(channelParams: Map<String?, Any?>) {
        activity?.runOnUiThread { trackChannelConnected(channelParams) }
    }

    private fun trackChannelConnected(channelParams: Map<String?, Any?>) {
        posthogService.trackEvent(screenName, "networking-channel-connected", channelParams)
        // Rooms are fetched on every successful connect, so each reconnect reloads the list and
        // replaces the adapter.
        fetchRooms()
    }

    private fun onChannelDisconnected(channelParams: Map<String?, Any?>) {
        activity?.runOnUiThread { trackChannelDisconnected(channelParams) }
    }

    private fun trackChannelDisconnected(channelParams: Map<String?, Any?>) {
        posthogService.trackEvent(screenName, "networking-channel-disconnected", channelParams)
    }

    private fun onChannelError(channelParams: Map<String?, Any?>, error: Throwable?) {
        activity?.runOnUiThread { trackChannelFailed(channelParams) }
    }

    private fun trackChannelFailed(channelParams: Map<String?, Any?>) {
        posthogService.trackEvent(screenName, "networking-channel-failed", channelParams)
    }

    private fun onChannelRejected(channelParams: Map<String?, Any?>) {
        activity?.runOnUiThread { trackChannelRejected(channelParams) }
    }

    private fun trackChannelRejected(channelParams: Map<String?, Any?>) {
        posthogService.trackEvent(screenName, "networking-channel-rejected", channelParams)
    }

    private fun setupRecyclerView(rooms: RoomList) {
        val layoutManager = LinearLayoutManager(activity)
        // The fragment is handed to the adapter as its last argument.
        val roomAdapter = RoomListAdapter(requireActivity(), rooms, featureId, level, null, this@NetworkingRoomSpaceFragment)
        // Keeps the unwrapped adapter so channel updates reach it, while the RecyclerView gets the
        // wrapped one.
        adapter = roomAdapter
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = wrapAdapter(roomAdapter)
    }
}
