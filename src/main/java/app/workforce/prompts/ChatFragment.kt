/*
 * Shows a chat with a bot, loads its history, sends the user's text and shows live replies pushed
 * over a socket channel. onCreate reads the feature id, the organisation and the current user, and
 * builds the socket URI from the auth header. onInitView fetches the conversation config and then
 * its latest messages, fetches suggested prompts and sets up the list. Every message path writes
 * one newest-first list in messagesLiveData, which the list delegate also receives. onResume opens
 * the socket each time and onPause closes it, so onCreate must have set uri before either runs.
 */
package app.workforce.prompts

import io.aida.plato.R

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import app.chats.ChatMessage
import app.chats.ChatMessageList
import app.chats.SessionChatDelegates
import app.defaults.AppConfig
import app.defaults.PermissionChecker
import app.feature2.BotConversationFeature
import app.feature2.ResultCallback
import app.image.AvatarLoader
import app.model.BotMessages
import app.model.BotUserFactory
import app.model.ChatbotConfig
import app.model.Message
import app.model.Organisation
import app.model.Speaker
import app.ui.binding.FragmentChatBinding
import com.google.gson.Gson
import java.net.URI
import java.util.ArrayList
import java.util.Date
import java.util.UUID
import org.json.JSONObject
import com.google.gson.JsonObject
import app.socket.Connection
import app.socket.ConnectionFactory
import app.socket.StreamChannel
import app.socket.SubscriptionRequest
import app.util.ImageUtils
import app.util.ToastUtils

class ChatFragment : BaseBindingFragment<FragmentChatBinding>() {

    private lateinit var uri: URI
    private lateinit var botUser: Speaker
    private lateinit var settings: Organisation
    private lateinit var chatbotServices: BotConversationFeature
    /**
     * Passed only to the list delegate in setupRecycler and not used elsewhere here.
     */
    private val messageBuffer = AvatarLoader()
    /**
     * Set by setupRecycler from the delegate; while it is null the notify calls in
     * notifyMessageChanged and notifyMessageInserted do nothing.
     */
    private var adapter: RecyclerView.Adapter<*>? = null
    /**
     * Kept newest first: index 0 is the latest message, which the reversed layout draws at the
     * bottom. Every update builds a new list and sets it here instead of changing the old list in
     * place.
     */
    private val messagesLiveData = MutableLiveData<List<ChatMessage>>()
    private var channel: StreamChannel? = null
    private var socket: Connection? = null
    /**
     * One options object is reused for every connection; connectSocket sets reconnection on it
     * each time before creating a connection.
     */
    private val socketOptions = Connection.Options()

    private lateinit var currentUser: Speaker
    private lateinit var conversation: ChatbotConfig
    private lateinit var featureId: String
    private var history: BotMessages? = null
    /**
     * Bound to the main looper, so delayed scrolls run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True from showSendingState until hideSendingState or a detached callback, and the send
     * button is ignored while it is set. Prompt taps call sendMessage directly and do not check
     * it.
     */
    private var loading = false
    /**
     * Stops a second older-page request from starting while one is in flight.
     */
    private var loadingMore = false

    override fun onResume() {
        super.onResume()
        connectSocket()
    }

    override fun onPause() {
        disconnectSocket()
        super.onPause()
    }

    /**
     * Creates a new connection on every resume. It subscribes to the channel and attaches both
     * handlers before connect() is called. The !! throws if the factory returns null.
     */
    private fun connectSocket() {
        socketOptions.connection.reconnection = true
        val connection = ConnectionFactory.create(uri, socketOptions)!!
        val conn = SubscriptionRequest("BotConversationsChannel")
        val ch = connection.subscriptions.create(conn)
        ch.onReceived { message -> onSocketMessage(message) }
        ch.onFailed { e -> onSocketError(e) }
        channel = ch
        connection.connect()
        socket = connection
    }

    /**
     * Only disconnects; the old reference stays until the next connectSocket replaces it.
     */
    private fun disconnectSocket() {
        socket?.disconnect()
    }

    /**
     * The error itself is not inspected; the user sees a generic toast. If the fragment has no
     * activity, the callback is dropped.
     */
    private fun onSocketError(error: Throwable?) {
        activity?.runOnUiThread {
            showSocketError()
        }
    }

    private fun showSocketError() {
        ToastUtils.showError(
            requireActivity(),
            getLocaliser().getString("global.message.error")
        )
    }

    /**
     * Socket callbacks are moved to the UI thread here because handleSocketEvent touches the
     * binding and the list.
     */
    private fun onSocketMessage(data: Any?) {
        activity?.runOnUiThread {
            handleSocketEvent(data)
        }
    }

    /**
     * Payloads that are not a JsonObject are ignored, and so are "k" values other than
     * "processing" and "msg".
     */
    private fun handleSocketEvent(data: Any?) {
        if (!hasBinding()) {
            return
        }
        if (data is JsonObject) {
            val event = Gson().toJsonTree(data).asJsonObject
            val k = event.get("k").asString
            if (k == "processing") {
                // Placeholder bot message shown while the reply is being generated
                val id = UUID.randomUUID().toString()
                val block = JSONObject()
                block.put("id", id)
                block.put("is_bot", true)
                block.put("message_type", 0)
                block.put("text", getLocaliser().getString("bot.message.thinking"))
                block.put("failed", false)
                // Seconds, not milliseconds: for example 12,345 ms becomes 12.
                block.put("time", System.currentTimeMillis() / 1000)
                val message = Message(block)
                // false adds the placeholder as a new newest entry rather than replacing anything.
                addMessage(message, false)
            } else if (k == "msg") {
                // "d" carries the message as a JSON string, which is parsed into a Message.
                // Passing true lets it take the place of the thinking placeholder.
                val id = event.get("d").asString
                val block = JSONObject(id)
                val message = Message(block)
                addMessage(message, true)
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentChatBinding {
        return FragmentChatBinding.inflate(inflater)
    }

    /**
     * Throws if no user is logged in or no auth header is present, so later code can rely on uri,
     * botUser and currentUser being set.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        featureId = requireArguments().getString("feature_id") ?: ""
        settings = getLevel().createSettingsLoader(requireActivity()).loadOrganisation()

        currentUser = userService.getCurrentUser()
            ?: throw IllegalStateException("User not logged in")

        chatbotServices = BotConversationFeature(requireActivity(), featureId, getLevel())

        val permissions = PermissionChecker.getAuthHeader(requireActivity(), getLevel())
        if (permissions != null) {
            // The token is the quoted value after the last ':'
            val token = permissions
                .split(":")
                .lastOrNull()
                ?.split('"')?.firstOrNull()
            // split and lastOrNull/firstOrNull on a non-null string always yield a value, so the
            // "Token not found" throw is reached only when the header is null.
            if (token != null) {
                uri = URI(
                    AppConfig.getSocketUrl() +
                            "?uid=" + currentUser.id +
                            "&token=" + token
                )
                // Assigned only on this success path; the early return skips the throw below.
                botUser = BotUserFactory().create()
                return
            }
        }
        throw IllegalStateException("Token not found")
    }

    /**
     * The calls here only start the two fetches, and setupRecycler runs before either result can
     * be handled on the UI thread. revealContent is called right away.
     */
    override fun onInitView() {
        loadConversationInfo()
        loadPrompts()
        setupRecycler()
        revealContent()
    }

    override fun applyTheme() {
        val t = getThemer()
        t.applyBackground(binding.root)
        t.themeTextInput(binding.textContainer)

        t.applyTextColor(listOf(binding.messageInput))
        binding.messageInput.setHintTextColor(t.primaryColor())
        binding.sendButton.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_sentiment_very_satisfied_black_24dp, t.iconColor()))

        binding.sendProgress.setBarColor(t.primaryColor())
        // Starts the spinner now, but it stays hidden until showSendingState makes it visible.
        binding.sendProgress.spin()

        t.applyContainerStyle(
            binding.loadingLayout.loadingContainer,
            listOf(binding.loadingLayout.loadingText),
            ArrayList()
        )
        t.applyContainerStyle(
            binding.retryLayout.retryContainer,
            listOf(binding.retryLayout.retryText),
            ArrayList()
        )

        binding.loadingLayout.loadingProgress.setBarColor(t.primaryColor())
        t.applyButtonStyle(listOf(binding.retryLayout.retryButton))
        binding.promptsSeparator.setBackgroundColor(t.primaryColor())
        binding.promptsSeparator.setAlpha(0.1f)
    }

    override fun bindListeners() {
        binding.sendButton.setOnClickListener {
            if (!loading) {
                sendMessage(null)
            }
        }

        // Retry repeats the whole chain, loading the config first and then the messages.
        binding.retryLayout.retryButton.setOnClickListener { loadConversationInfo() }
    }

    /**
     * The list is newest first, so firstOrNull is the latest message. A reload is skipped only
     * when that entry has isSeen set and is not the thinking placeholder. In every other case,
     * including an empty list, loadMessages runs and replaces the list. That also clears a
     * placeholder left behind while the socket was closed.
     */
    override fun onContentShown() {
        val messages = messagesLiveData.value?.toMutableList()
            ?: mutableListOf()
        val lastMessage = messages.firstOrNull()
        if (lastMessage != null
            && lastMessage.isSeen
            && lastMessage.text != getLocaliser().getString("bot.message.thinking")
        ) {
            // The newest message is a finished bot reply, nothing to reload
            return
        }

        // Load bot messages
        loadMessages()
    }

    override fun hideLoading() {
        binding.loadingLayout.loadingView.visibility = View.GONE
        binding.retryLayout.retryView.visibility = View.GONE
    }

    /**
     * Errors are ignored and the prompt row keeps its layout default. Tapping a prompt sends its
     * text directly and never touches the input field.
     */
    private fun loadPrompts() {
        chatbotServices.fetchPrompts(object : ResultCallback<List<String>>() {
            override fun onError(error: List<String>?) {
            }

            override fun onSuccess(data: List<String>) {
                if (!isAttached()) {
                    return
                }
                if (data.isEmpty()) {
                    // No prompts found
                    binding.promptsRecycler.visibility = View.GONE
                    binding.promptsSeparator.visibility = View.GONE
                    return
                }
                val adapter = PromptAdapter(
                    requireActivity(),
                    getLevel(),
                    data
                ) { selectedPrompt ->
                    sendMessage(selectedPrompt)
                }
                binding.promptsRecycler.apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    this.adapter = adapter
                }
            }
        })
    }

    /**
     * Shows the loading view first. On success it stores the config, which unlocks loadMessages,
     * loadOlderMessages and sendMessage. On error it shows the retry view.
     */
    private fun loadConversationInfo() {
        showLoadingState()
        chatbotServices.fetchConversations(object : ResultCallback<ChatbotConfig>() {
            override fun onError(error: List<String>?) {
                if (!isAttached()) {
                    return
                }
                showErrorView()
                ToastUtils.showError(
                    requireActivity(),
                    getLocaliser().getString("global.message.error")
                )
            }

            override fun onSuccess(data: ChatbotConfig) {
                if (!isAttached()) {
                    return
                }
                conversation = data
                loadMessages()
            }
        })
    }

    /**
     * Does nothing until the config has loaded. It requests the latest 20 messages and replaces
     * the whole list instead of merging, so any older pages loaded earlier are dropped.
     */
    private fun loadMessages() {
        if (!::conversation.isInitialized) {
            return
        }
        showLoadingState()
        val params = JSONObject().put("count", 20)
        chatbotServices.postMessageParams(
            conversation,
            params,
            object : ResultCallback<BotMessages>() {
                override fun onError(error: List<String>?) {
                    if (!isAttached()) {
                        return
                    }
                    showErrorView()
                    ToastUtils.showError(
                        requireActivity(),
                        getLocaliser().getString("global.message.error")
                    )
                }

                override fun onSuccess(data: BotMessages) {
                    if (!isAttached()) {
                        return
                    }
                    showMessages()
                    history = data
                    if (data.isEmpty()) {
                        // An empty history gets a single bot greeting with a fixed id. Its time is
                        // cut to whole seconds, for example 12,345 ms becomes 12,000 ms.
                        val text = getLocaliser().getString("bot.labels.placeholder")
                        messagesLiveData.setValue(
                            listOf(
                                ChatMessage(
                                    "first-message-id",
                                    botUser,
                                    Date((System.currentTimeMillis() / 1000) * 1000),
                                    text,
                                    null,
                                    null,
                                    null,
                                    true
                                )
                            )
                        )
                    } else {
                        // Each message is shown as said by the bot user or by the current user,
                        // depending on isBot.
                        val chatMessages = data.map {
                            ChatMessage(
                                it.id,
                                if (it.isBot) botUser else currentUser,
                                it.getTime(),
                                it.getText(),
                                null,
                                null,
                                null,
                                it.isBot
                            )
                        }
                        messagesLiveData.setValue(chatMessages)
                    }
                    // The delayed scroll lets the new items lay out before the list moves to the
                    // newest one.
                    scheduleScrollToBottomDelayed()
                }
            })
    }

    /**
     * Called when the list reaches its top, which holds the oldest entries. It asks for 10
     * messages before the timestamp that ChatMessageList reports for the current list.
     */
    private fun loadOlderMessages() {
        if (!::conversation.isInitialized) {
            return
        }

        if (loadingMore) {
            return
        }

        val currentMessages = messagesLiveData.value
        if (currentMessages.isNullOrEmpty()) {
            return
        }

        loadingMore = true
        val list = ChatMessageList(currentMessages)
        val params = JSONObject().put("count", 10)
            .put("before", list.getLastTimestamp())
        chatbotServices.postMessageParams(
            conversation,
            params,
            object : ResultCallback<BotMessages>() {
                override fun onError(error: List<String>?) {
                    if (!isAttached()) {
                        return
                    }
                    loadingMore = false
                    ToastUtils.showError(
                        requireActivity(),
                        getLocaliser().getString("global.message.error")
                    )
                }

                override fun onSuccess(data: BotMessages) {
                    if (!isAttached()) {
                        return
                    }
                    loadingMore = false
                    val chatMessages = data.map {
                        ChatMessage(
                            it.id,
                            if (it.isBot) botUser else currentUser,
                            it.getTime(),
                            it.getText(),
                            null,
                            null,
                            null,
                            it.isBot
                        )
                    }
                    // Appends at the end, which is the oldest side. It reads the live value again
                    // so that socket messages added during the request are kept, and falls back to
                    // the snapshot only if that value is null.
                    messagesLiveData.setValue((messagesLiveData.value ?: currentMessages) + chatMessages)
                }
            })
    }

    /**
     * A non-null argument comes from a prompt and is sent as given; otherwise the trimmed input
     * text is used. Empty text shows a warning. A missing config returns with no feedback.
     */
    private fun sendMessage(message: String?) {
        val text = if (message != null) message else binding.messageInput.text.toString().trim()
        if (text.isEmpty()) {
            ToastUtils.showWarning(
                activity,
                getLocaliser().getString("chat.message.no_message_error")
            )
            return
        }
        if (!::conversation.isInitialized) {
            return
        }
        showSendingState()
        chatbotServices.sendTextMessage(
            conversation,
            text,
            object : ResultCallback<Message>() {
                // When detached, only the flag is reset, because the views can no longer be
                // touched.
                override fun onError(error: List<String>?) {
                    if (!isAttached()) {
                        loading = false
                        return
                    }
                    ToastUtils.showError(
                        requireActivity(),
                        getLocaliser().getString("global.message.error")
                    )
                    hideSendingState()
                }
                override fun onSuccess(data: Message) {
                    if (!isAttached()) {
                        loading = false
                        return
                    }
                    // The message returned by the server goes in as a new newest entry. The input
                    // is cleared even when the text came from a prompt.
                    addMessage(data, false)
                    binding.messageInput.setText("")
                    hideSendingState()
                }
            })
    }

    private fun setupRecycler() {
        binding.messagesRecycler.apply {
            // reverseLayout=true puts index 0 at the bottom. That is why new messages are inserted
            // at 0 and why scrolling to position 0 means scrolling to the newest.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
            val delegate = SessionChatDelegates.createDelegate(
                requireActivity(),
                getLevel(),
                this@ChatFragment,
                getThemer(),
                messageBuffer,
                currentUser,
                messagesLiveData
            )
            this@ChatFragment.adapter = delegate.attachTo(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, i: Int) {
                    // canScrollVertically(-1) is false only at the top edge. Requiring the idle
                    // state means one request per stop, not one per scroll frame.
                    if (!rv.canScrollVertically(-1) && i == RecyclerView.SCROLL_STATE_IDLE) {
                        loadOlderMessages()
                    }
                }
            })
        }
    }

    /**
     * Copies the list, edits the copy, then publishes it with the matching adapter notification.
     * Example: with [thinking, question] and replaceThinking true, index 0 is replaced and
     * notifyItemChanged(0) fires. With no placeholder, the message is inserted at 0 and
     * notifyItemInserted(0) fires.
     */
    private fun addMessage(message: Message, replaceThinking: Boolean) {
        val speaker = if (message.isBot) botUser else currentUser
        val chatMessage = ChatMessage(message.id, speaker, message.getTime(), message.getText(), null, null, null, message.isBot)
        
        var messages = messagesLiveData.value?.toMutableList() ?: mutableListOf()
        
        if (replaceThinking) {
            val thinkingLabel = getLocaliser().getString("bot.message.thinking")
            // Newest first, so indexOfFirst finds the most recent placeholder and leaves any older
            // one in place.
            val index = messages.indexOfFirst { it.isSeen && it.text == thinkingLabel }
            if (index != -1) {
                messages[index] = chatMessage
                // The list and its change notification go to the main thread together. notifyMessageChanged
                // checks the binding again because it may run after the view is gone.
                activity?.runOnUiThread {
                    messagesLiveData.value = messages
                    notifyMessageChanged(index)
                }
                return
            }
        }

        // Also the fallback when a reply arrives with no placeholder to replace.
        messages.add(0, chatMessage)
        activity?.runOnUiThread {
            messagesLiveData.value = messages
            notifyMessageInserted()
        }
    }

    /**
     * A change keeps the item count the same, so only that row is redrawn before the delayed
     * scroll.
     */
    private fun notifyMessageChanged(index: Int) {
        if (!hasBinding()) {
            return
        }
        adapter?.notifyItemChanged(index)
        scheduleScrollToBottomDelayed()
    }

    private fun notifyMessageInserted() {
        if (!hasBinding()) {
            return
        }
        adapter?.notifyItemInserted(0)
        scheduleScrollToBottomDelayed()
    }

    /**
     * Checked both when posting and when the 300 ms delay ends, because the view can be destroyed
     * in between.
     */
    private fun scheduleScrollToBottomDelayed() {
        if (!isAdded || !hasBinding()) return
        handler.postDelayed({
            scrollToBottom()
        }, 300)
    }

    private fun scrollToBottom() {
        if (!isAdded || !hasBinding()) return
        binding.messagesRecycler.smoothScrollToPosition(0)
    }

    /**
     * Shows the list and input and hides both loading and retry. The retry view is exclusive with
     * the list.
     */
    private fun showMessages() {
        binding.loadingLayout.loadingView.visibility = View.GONE
        binding.retryLayout.retryView.visibility = View.GONE
        binding.messagesRecycler.visibility = View.VISIBLE
        binding.textContainer.visibility = View.VISIBLE
    }

    private fun showErrorView() {
        binding.loadingLayout.loadingView.visibility = View.GONE
        binding.messagesRecycler.visibility = View.GONE
        binding.textContainer.visibility = View.GONE
        binding.retryLayout.retryView.visibility = View.VISIBLE
    }

    private fun showLoadingState() {
        binding.loadingLayout.loadingView.visibility = View.VISIBLE
        binding.messagesRecycler.visibility = View.GONE
        binding.textContainer.visibility = View.GONE
        binding.retryLayout.retryView.visibility = View.GONE
    }

    /**
     * Hides the send button behind the spinner and sets the flag that blocks repeat taps.
     */
    private fun showSendingState() {
        loading = true
        binding.sendProgress.visibility = View.VISIBLE
        binding.sendButton.visibility = View.GONE
    }

    /**
     * Undoes showSendingState; every sendMessage path that still has a view calls this or resets
     * the flag directly.
     */
    private fun hideSendingState() {
        loading = false
        binding.sendProgress.visibility = View.GONE
        binding.sendButton.visibility = View.VISIBLE
    }
}
