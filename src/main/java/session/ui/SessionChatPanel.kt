/*
 * Runs a room's chat section. It pages posts into `liveMessages`, lets the user type text or pick
 * one GIF from the Giphy dialog, and sends both as a post. `initialise` runs once: it tints the
 * icons, themes the views, attaches a reversed list bound to `liveMessages`, and then wires the
 * input and buttons. Callbacks share the `loading` flag, which keeps fetches from overlapping, and
 * the gif fields, which hold the pending selection until a successful send or the close button
 * clears it. Send is enabled while the input has non-blank text or a GIF is chosen.
 */
package session.ui

import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.chats.ChatMessageList
import app.chats.SessionChatDelegates
import app.defaults.Level
import app.image.AvatarLoader
import app.list.PagedAdapter
import app.model.Post
import app.chats.ChatMessage
import app.model.PostList4 as PostList
import app.model.Room2 as Room
import app.room.RoomFragment
import app.comments.list.AssetType
import app.comments.list.PendingPostAsset
import app.feature2.PostFeature2 as PostsService
import app.feature2.ResultCallback
import app.feature2.ItemCallback as StatusCallback
import app.feature2.UserService
import app.ui.binding.ChatSection
import app.util.ImageUtils
import app.util.StringUtils
import app.util.ToastUtils
import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.RenditionType
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings
import com.giphy.sdk.ui.utils.aspectRatio
import com.giphy.sdk.ui.views.GiphyDialogFragment
import io.aida.plato.R

class SessionChatPanel(private val activity: Activity,
                       private val fragment: RoomFragment,
                       private val level: Level,
                       private val binding: ChatSection,
                       private val themer: Themer,
                       private val localiser: Localiser,
                       private val userService: UserService,
                       private val postsService: PostsService,
                       private val room: Room,
                       private val liveMessages: MutableLiveData<ChatMessageList?>) {

    /**
     * Guards `initialise` and keeps `scheduleScroll` from acting before the list exists.
     */
    private var started = false
    private var chatList: PagedAdapter? = null
    /**
     * True while a fetch is in flight; `loadMessages` returns early while it is set, so repeated
     * scroll-idle events cannot start parallel fetches.
     */
    private var loading = false
    private var sendIcon: Bitmap? = null
    private lateinit var closeIcon: Bitmap
    private lateinit var gifIcon: Bitmap

    /**
     * Pending GIF selection, filled in `onGifSelected`. `gifId` lets a blank-text message be sent,
     * and `gifMedia` decides whether the post carries an asset.
     */
    private var gifId: String? = null
    private var gifUrl: String? = null
    private var gifWidth: Int? = null
    private var gifHeight: Int? = null
    private var gifMedia: Media? = null
    private val imageLoader = AvatarLoader()

    fun getBinding(): ChatSection {
        return binding
    }

    fun getFragment(): RoomFragment {
        return fragment
    }

    fun getLocaliser(): Localiser {
        return localiser
    }

    fun getLiveMessages(): MutableLiveData<ChatMessageList?> {
        return liveMessages
    }

    /**
     * Does nothing before `initialise`; otherwise it scrolls to the newest message 500 ms later on
     * the main looper.
     */
    fun scheduleScroll() {
        if (started) {
            Handler(Looper.getMainLooper()).postDelayed({ this.scrollListToStart() }, 500)
        }
    }

    private fun scrollListToStart() {
        // The list is reversed and new messages are inserted at index 0
        binding.sessionChatList.smoothScrollToPosition(0)
    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * Icons must be built before `applyTheme`, because it puts them on the buttons and the
     * lateinit icons would throw if read unset.
     */
    fun initialise() {
        if (!started) {
            started = true
            // Drawable resource ids of the send, GIF and close icons
            sendIcon = ImageUtils.tintedBitmap(activity, R.drawable.ic_send, themer.surfaceColor())
            gifIcon = ImageUtils.tintedBitmap(activity, R.drawable.ic_gif, themer.surfaceColor())
            closeIcon = ImageUtils.tintedBitmap(activity, R.drawable.ic_close, themer.iconColor())
            applyTheme()
            setupChat()
            bindListeners()
        }
    }

    /**
     * The send button starts at half alpha, the same dimmed look `disableSend` gives.
     */
    private fun applyTheme() {
        themer.styleSection(listOf(binding.sendLabel), emptyList())
        binding.loadingView.setBackgroundColor(themer.backgroundColor())

        themer.styleContainer(binding.inputContainer)
        themer.styleContainer(binding.textContainer)
        themer.styleInputs(listOf(binding.input as TextView))

        binding.input.setHintTextColor(themer.hintColor())
        binding.input.setBackgroundColor(themer.backgroundColor())
        binding.input.hint = localiser.translate("chat.labels.placeholder")
        binding.sendButton.setImageBitmap(sendIcon)
        binding.gifButton.setImageBitmap(gifIcon)
        binding.closeButton.setImageBitmap(closeIcon)
        binding.sendButton.setBackgroundColor(themer.accentColor())
        binding.gifView.setBackgroundColor(themer.accentColor())
        binding.inputCard.setCardBackgroundColor(themer.surfaceColor())
        binding.sendButton.alpha = 0.5f
    }

    private fun setupChat() {
        setupList()
    }

    /**
     * Hides the GIF preview and close button at start; the watcher recomputes the send state after
     * every edit.
     */
    private fun bindListeners() {
        binding.gifContainer.visibility = View.GONE
        binding.gifView.visibility = View.GONE
        binding.closeButton.visibility = View.GONE
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // For example, input "  " with no GIF disables send, while the same input with a
                // GIF chosen keeps it enabled.
                if (s.toString().isBlank() && !StringUtils.isNotEmpty(getGifId())) {
                    disableSend()
                } else {
                    enableSend()
                }
            }
        })
        binding.gifButton.setOnClickListener { v: View -> this.onGifClick(v) }
        binding.closeButton.setOnClickListener { v: View -> this.onCloseClick(v) }
        binding.sendButton.setOnClickListener { v: View -> this.onSendClick(v) }
    }

    private fun onGifClick(view: View?) {
        openGifPicker()
    }

    /**
     * Offers five content types and shows the dialog on the fragment's child fragment manager; the
     * selection listener is attached right after `show`.
     */
    private fun openGifPicker() {
        val settings = GPHSettings()
        settings.mediaTypeConfig = (arrayOf(
            GPHContentType.recents,
            GPHContentType.gif,
            GPHContentType.sticker,
            GPHContentType.text,
            GPHContentType.emoji))
        val dialog = GiphyDialogFragment.newInstance(settings)
        dialog.show(fragment.childFragmentManager, "giphy_dialog")
        dialog.gifSelectionListener = (object : GiphyDialogFragment.GifSelectionListener {

            // Stores the choice and shows its preview. It disables the GIF button so only one GIF
            // can be pending, and enables send even when the text is blank.
            override fun onGifSelected(media: Media, searchQuery: String?, selectedContentType: GPHContentType) {
                setGifId(media.id)
                gifMedia = media
                setGifUrl(media.images.original?.gifUrl)
                binding.gifView.setMedia(media, RenditionType.original)
                binding.gifContainer.visibility = View.VISIBLE
                binding.gifView.visibility = View.VISIBLE
                binding.closeButton.visibility = View.VISIBLE

                setGifHeight(1000)
                // Height is fixed at 1000 and width is media.aspectRatio times that height, truncated
                // toward zero; for example, 0.75 gives a width of 750.
                setGifWidth((media.aspectRatio * getGifHeight()!!).toInt())
                disableGif()
                enableSend()
            }

            override fun onDismissed(selectedContentType: GPHContentType) {
                // NOOP
            }
        })
    }

    private fun onCloseClick(view: View?) {
        clearGif()
    }

    private fun getGifId(): String? {
        return gifId
    }

    private fun setGifId(gifId: String?) {
        this.gifId = gifId
    }

    private fun setGifUrl(gifUrl: String?) {
        this.gifUrl = gifUrl
    }

    private fun setGifWidth(gifWidth: Int?) {
        this.gifWidth = gifWidth
    }

    private fun getGifHeight(): Int? {
        return gifHeight
    }

    private fun setGifHeight(gifHeight: Int?) {
        this.gifHeight = gifHeight
    }

    /**
     * Clears the selection and preview and re-enables the GIF button. Typed text is kept, and send
     * is disabled only if that text is blank.
     */
    private fun clearGif() {
        setGifId(null)
        gifMedia = null
        setGifHeight(null)
        setGifWidth(null)
        binding.gifView.visibility = View.GONE
        binding.gifContainer.visibility = View.GONE
        binding.closeButton.visibility = View.GONE
        enableGif()
        if (binding.input.text.toString().isBlank()) {
            disableSend()
        }
    }

    private fun disableSend() {
        binding.sendButton.isEnabled = false
        binding.sendButton.alpha = 0.5f
    }

    private fun disableGif() {
        binding.gifButton.isEnabled = false
        binding.gifButton.alpha = 0.5f
    }

    private fun enableSend() {
        binding.sendButton.isEnabled = true
        binding.sendButton.alpha = 1f
    }

    private fun enableGif() {
        binding.gifButton.isEnabled = true
        binding.gifButton.alpha = 1f
    }

    /**
     * Refuses a blank message with no GIF, then disables send so a second tap cannot post twice
     * before the callback re-enables it.
     */
    private fun onSendClick(view: View?) {
        val message = binding.input.text.toString()
        if (message.isBlank() && !StringUtils.isNotEmpty(gifId)) {
            return
        }
        disableSend()
        binding.sendButton.isEnabled = false
        binding.sendButton.alpha = 0.5f
        // `createPost` takes many positional arguments. Only the message text, the optional GIF
        // asset list, the room id and the callback are supplied; every other argument is null.
        postsService.createPost(
            null,
            message,
            null,
            null,
            null,
            null,
            null,
            null,
            gifAsset(),
            null,
            null,
            null,
            null,
            null,
            room.getId(),
            SendMessageCallback())
    }

    /** The selected GIF as the post's one asset, or null when none is selected. */
    private fun gifAsset(): MutableList<PendingPostAsset?>? {
        val media = gifMedia ?: return null
        // The size comes from `onGifSelected`, for example 750 by 1000; either side falls back to
        // 0 if unset.
        return mutableListOf(PendingPostAsset(null, gifWidth ?: 0, gifHeight ?: 0, null, gifId, media, AssetType.GIF))
    }

    private fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    private fun setupList() {
        // `reverseLayout` is true, so index 0, the newest message, sits at the bottom and older
        // posts extend upward.
        binding.sessionChatList.layoutManager = LinearLayoutManager(
            activity, RecyclerView.VERTICAL, true)
        // Requires a current user; the `!!` throws if `userService` has none.
        chatList = SessionChatDelegates.createDelegate(
            activity,
            level,
            fragment,
            themer,
            imageLoader,
            userService.currentUser()!!,
            liveMessages as LiveData<Collection<ChatMessage>>)
            .attachTo(binding.sessionChatList)
        binding.sessionChatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // A `newState` of 0 is `RecyclerView.SCROLL_STATE_IDLE`, and `canScrollVertically(-1)`
            // is false only when the list cannot move further up.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Fetch more once scrolling stops at the top edge of the list
                if (!recyclerView.canScrollVertically(-1) && newState == 0) {
                    loadMessages()
                }
            }
        })
        // Initial fetch; later pages come from the scroll listener.
        loadMessages()
    }

    private fun loadMessages() {
        if (!loading) {
            binding.loadingView.visibility = View.VISIBLE
            setLoading(true)
            val payload = liveMessages.value
            // The last timestamp of what is already loaded is the paging cursor; when nothing is
            // loaded yet it falls back to an empty string.
            val cursor = payload?.getLastTimestamp() ?: ""
            postsService.fetch(
                cursor,
                "",
                "",
                mapOf("room_id" to room.getId()),
                emptyMap(),
                object : ResultCallback<PostList>() {
                    override fun onSuccess(data: PostList) {
                        handleResult(data)
                    }

                    // On failure only the spinner and the flag are reset; the loaded messages
                    // stay, and the next idle scroll at the top retries.
                    override fun onError(errors: List<String>?) {
                        binding.loadingView.visibility = View.GONE
                        setLoading(false)
                    }

                    private fun handleResult(data: PostList) {
                        binding.loadingView.visibility = View.GONE
                        setLoading(false)
                        val current = liveMessages.value
                        // A copy is built and then set, so observers receive a new list instance
                        // rather than a mutated one; fetched records are appended after the
                        // existing ones.
                        val merged = if (current != null) ChatMessageList(current) else ChatMessageList()
                        merged.addAll(data.toRecords())
                        liveMessages.setValue(merged)
                    }
                })
        }
    }

    /**
     * Both handlers do nothing once the fragment is detached, so no views are touched after the
     * screen is gone.
     */
    private inner class SendMessageCallback : StatusCallback<Post>() {
        override fun onSuccess(code: Int, data: Post) {
            if (fragment.isAttached()) {
                enableSend()
                // Clearing the text before `clearGif` lets `clearGif` see a blank input and
                // disable send again.
                binding.input.setText("")
                var messages = ChatMessageList()
                val payload = liveMessages.value
                if (payload != null) {
                    messages = ChatMessageList(payload)
                }
                // The sent post goes in at index 0, which the reversed list shows at the bottom,
                // and `scheduleScroll` then brings it into view.
                messages.add(0, data.toShareable())
                liveMessages.setValue(messages)
                scheduleScroll()
                clearGif()
            }
        }

        override fun onError(code: Int, errors: List<String>?) {
            if (fragment.isAttached()) {
                enableSend()
                // A 429 whose first error is `post.message.post_limit_exceed` shows that specific
                // translated message; any other failure shows the generic error.
                if (code == 429 && errors != null && errors.isNotEmpty() && errors[0] == "post.message.post_limit_exceed") {
                    ToastUtils.show(
                        activity,
                        localiser.translate("post.message.post_limit_exceed"))
                    return
                }
                ToastUtils.show(
                    activity,
                    localiser.translate("post.message.error"))
            }
        }
    }
}
