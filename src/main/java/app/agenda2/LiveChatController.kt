/*
 * Runs the live chat panel of one session: it themes the input area, loads pages of chat history
 * into the shared sessionChatLiveData list, keeps an optional Giphy selection and posts messages
 * through postsService. init must run first, since it builds the tinted icons that applyTheme puts
 * on the buttons and then either locks the input or sets up the list and its first history load.
 * The list is kept newest first: posted messages go in at index 0, and older pages are appended at
 * the end. The loading flag blocks overlapping fetches, and the gif fields hold a selection until
 * the close button or a successful post clears it.
 */
package app.agenda2

import app.agenda.EventConfigFlags
import app.agenda.SessionFragment
import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chats.ChatMessageList
import app.chats.SessionChatDelegates
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.RenditionType
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings
import com.giphy.sdk.ui.utils.aspectRatio
import com.giphy.sdk.ui.views.GifView
import com.giphy.sdk.ui.views.GiphyDialogFragment
import app.ui.binding.SessionChatBinding
import app.defaults.Level
import app.image.AvatarLoader
import app.list.AdapterBuilder
import app.model.Post
import app.chats.ChatMessage
import app.model.PostList4 as PostList
import app.model.Session
import app.comments.list.AssetType
import app.comments.list.PendingPostAsset
import app.feature2.ResultCallback
import app.feature2.PostFeature2 as PostsService
import app.feature2.SessionApi as SessionsService
import app.feature2.ItemCallback as StatusApiCallback
import app.feature2.UserService
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.util.ImageUtils
import app.util.StringUtils
import app.util.ToastUtils
import io.aida.plato.R

class LiveChatController(
    val activity: Activity,
    private val fragment: SessionFragment,
    private val level: Level,
    val binding: SessionChatBinding,
    private val themer: Themer,
    val localiser: Localiser,
    private val agendaConfig: EventConfigFlags,
    private val sessionsService: SessionsService,
    private val userService: UserService,
    private val postsService: PostsService,
    private val session: Session,
    val sessionChatLiveData: MutableLiveData<ChatMessageList?>
) {
    /**
     * Makes init run only once; scheduleScrollToEnd does nothing until init has run.
     */
    private var initialized = false
    private var chatAdapter: AdapterBuilder? = null
    /**
     * True from the start of a history fetch until either of its callbacks runs; while it is set,
     * loadChatHistory returns at once, so repeated scroll events start no second fetch.
     */
    private var loading = false
    private val chatState = AvatarLoader()
    /**
     * The gif fields are set together when a GIF is picked. gifMedia decides whether a post
     * carries an asset, and gifId decides whether send stays enabled while the text is blank.
     */
    private var gifId: String? = null
    private var gifUrl: String? = null
    private var gifHeight: Int? = null
    private var gifWidth: Int? = null
    private var gifMedia: Media? = null
    /**
     * All three icons are assigned in init before applyTheme reads them.
     */
    private var sendIcon: Bitmap? = null
    private lateinit var closeIcon: Bitmap
    private lateinit var gifIcon: Bitmap

    /**
     * The icons must be built before applyTheme, because reading an unassigned lateinit throws.
     * updateInputState runs after applyTheme so that its chat-disabled hint replaces the
     * placeholder hint set there.
     */
    fun init() {
        if (initialized) return
        initialized = true
        sendIcon = ImageUtils.tintedBitmap(
            activity,
            R.drawable.ic_send,
            themer.primaryColor()
        )
        gifIcon = ImageUtils.tintedBitmap(activity, R.drawable.ic_gif, themer.primaryColor())
        closeIcon = ImageUtils.tintedBitmap(activity, R.drawable.ic_close, themer.secondaryColor())
        applyTheme()
        updateInputState()
        bindListeners()
    }

    fun scheduleScrollToEnd() {
        if (!initialized) return
        // Runs scrollChatToEnd on the main thread 500 ms later rather than at once.
        Handler(Looper.getMainLooper()).postDelayed({ scrollChatToEnd() }, 500)
    }

    private fun scrollChatToEnd() {
        // Position 0 is the newest message, because the layout is reversed and new posts are
        // inserted at index 0, so this shows the bottom of the chat.
        binding.sessionChatList.smoothScrollToPosition(0)
    }

    private fun updateInputState() {
        // Input is locked only when the config forbids chat and the current user lacks isCanChat;
        // a null user counts as lacking it. In that branch the list is not set up and no history
        // is loaded.
        if (!agendaConfig.isChatAllowed() && (userService.getCurrentUser()?.isCanChat != true)) {
            binding.messageInput.isEnabled = false
            binding.messageInput.hint = localiser.getString("live_wall.message.chat_disabled_attendee")
            binding.sendButton.isEnabled = false
            binding.sendButton.alpha = 0.5f
            disableGifButton()
            binding.chatStatusText.text = localiser.getString("live_wall.message.chat_disabled_attendee")
        } else {
            setupChatList()
        }
    }

    private fun applyTheme() {
        themer.styleTextViews(listOf(binding.chatStatusText), emptyList())
        binding.loadingView.setBackgroundColor(themer.backgroundColor())
        themer.styleContainer(binding.sessionChatInputContainer)
        themer.styleContainer(binding.textContainer)
        themer.styleInputFields(listOf(binding.messageInput))
        binding.messageInput.setHintTextColor(themer.hintColor())
        binding.messageInput.setBackgroundColor(themer.backgroundColor())
        binding.messageInput.hint = localiser.getString("chat.labels.placeholder")
        binding.sendButton.setImageBitmap(sendIcon)
        binding.gifButton.setImageBitmap(gifIcon)
        binding.gifCloseButton.setImageBitmap(closeIcon)
        binding.sendButton.setBackgroundColor(themer.accentColor())
        binding.gifPreview.setBackgroundColor(themer.accentColor())
        binding.inputCard.setCardBackgroundColor(themer.primaryColor())
        // Only the alpha is set here, not isEnabled; the click handler's blank check stops empty
        // sends until the text watcher or a GIF selection updates the button.
        binding.sendButton.alpha = 0.5f
    }

    private fun setupChatList() {
        // reverseLayout is true, so item 0 is drawn at the bottom of the list.
        binding.sessionChatList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, true)
        // The !! throws if no user is signed in, so a current user is a precondition for showing
        // the chat list.
        chatAdapter = SessionChatDelegates
            .createDelegate(activity, level, fragment, themer, chatState, userService.getCurrentUser()!!, sessionChatLiveData as LiveData<Collection<ChatMessage>>)
            .attach(binding.sessionChatList)
        binding.sessionChatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The list is reversed, so reaching the top loads older messages.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadChatHistory()
                }
            }
        })
        // First load; with an empty list the fetch starts from an empty timestamp.
        loadChatHistory()
    }

    private fun bindListeners() {
        // The GIF preview starts hidden and is shown only by a selection in the Giphy dialog.
        binding.gifPreviewContainer.visibility = View.GONE
        binding.gifPreview.visibility = View.GONE
        binding.gifCloseButton.visibility = View.GONE

        binding.messageInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Send is enabled when the text has content or a GIF is selected; for example,
                // blank text with a GIF chosen keeps send enabled.
                if (s.toString().isBlank() && !StringUtils.hasText(gifId)) {
                    disableSendButton()
                } else {
                    enableSendButton()
                }
            }
        })

        binding.gifButton.setOnClickListener { openGiphyDialog() }
        binding.gifCloseButton.setOnClickListener {
            resetInput()
            enableGifButton()
        }
        binding.sendButton.setOnClickListener {
            val content = binding.messageInput.text.toString()
            // Repeats the watcher's rule, because the dimmed send button can still receive clicks.
            if (content.isBlank() && !StringUtils.hasText(gifId)) return@setOnClickListener
            // The button stays disabled until PostMessageCallback re-enables it on success or
            // error, which stops double posts.
            disableSendButton()
            // gifAsset() is null when no GIF is selected, so plain text posts carry no asset; the
            // session identity ties the post to this chat.
            postsService.createPost(
                null,
                content,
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
                session.identity,
                null,
                null,
                PostMessageCallback(this)
            )
        }
    }

    private fun openGiphyDialog() {
        val settings = GPHSettings()
        settings.mediaTypeConfig = (
            arrayOf(
                GPHContentType.recents,
                GPHContentType.gif,
                GPHContentType.sticker,
                GPHContentType.text,
                GPHContentType.emoji
            )
        )
        val dialog = GiphyDialogFragment.newInstance(settings)
        // The listener is set after show; the selection callback only fires later, when the user
        // picks an item.
        dialog.show(fragment.childFragmentManager, "giphy_dialog")
        dialog.gifSelectionListener = (object : GiphyDialogFragment.GifSelectionListener {
            override fun onGifSelected(media: Media, text: String?, selectedContentType: GPHContentType) {
                gifId = media.id
                gifMedia = media
                // Taken from the original rendition, so it is null when that rendition has no
                // gifUrl.
                gifUrl = media.images.original?.gifUrl
                binding.gifPreview.setMedia(
                    media,
                    RenditionType.original
                )
                binding.gifPreviewContainer.visibility = View.VISIBLE
                binding.gifPreview.visibility = View.VISIBLE
                binding.gifCloseButton.visibility = View.VISIBLE
                // The width is fixed at 1000 and the height is scaled by the media's aspectRatio;
                // for example, an aspectRatio of 0.5 gives a gifHeight of 500.
                gifWidth = 1000
                gifHeight = (media.aspectRatio * gifWidth!!).toInt()
                // Only one GIF per message is allowed; the GIF button stays disabled until
                // resetInput or the close button enables it again.
                disableGifButton()
                enableSendButton()
            }

            override fun onDismissed(selectedContentType: GPHContentType) = Unit
        })
    }

    private fun disableSendButton() {
        binding.sendButton.isEnabled = false
        binding.sendButton.alpha = 0.5f
    }

    private fun disableGifButton() {
        binding.gifButton.isEnabled = false
        binding.gifButton.alpha = 0.5f
    }

    private fun enableSendButton() {
        binding.sendButton.isEnabled = true
        binding.sendButton.alpha = 1.0f
    }

    private fun enableGifButton() {
        binding.gifButton.isEnabled = true
        binding.gifButton.alpha = 1.0f
    }

    /** The selected GIF as the post's one asset, or null when none is selected. */
    private fun gifAsset(): MutableList<PendingPostAsset?>? {
        val media = gifMedia ?: return null
        // A missing width or height is sent as 0.
        return mutableListOf(PendingPostAsset(null, gifWidth ?: 0, gifHeight ?: 0, null, gifId, media, AssetType.GIF))
    }

    /**
     * Clears the GIF selection but leaves the typed text; send is disabled only if that text is
     * blank.
     */
    private fun resetInput() {
        gifId = null
        gifMedia = null
        gifHeight = null
        gifWidth = null
        binding.gifPreview.visibility = View.GONE
        binding.gifPreviewContainer.visibility = View.GONE
        binding.gifCloseButton.visibility = View.GONE
        enableGifButton()
        if (binding.messageInput.text.toString().isBlank()) {
            disableSendButton()
        }
    }

    private fun loadChatHistory() {
        if (loading) return
        binding.loadingView.visibility = View.VISIBLE
        loading = true

        val messages = sessionChatLiveData.value
        // Starts as an empty string, and a null from getLastTimestamp also becomes "", so the
        // first fetch starts with no timestamp.
        var lastTimestamp: String? = ""
        var payload = ChatMessageList()
        if (messages != null) {
            val existing = ChatMessageList(messages)
            payload = existing
            lastTimestamp = existing.getLastTimestamp()
        }

        // The map argument limits the fetch to posts with this session's session_id.
        postsService.fetch(
            lastTimestamp ?: "",
            "",
            "",
            mapOf("session_id" to session.identity),
            emptyMap(),
            object : ResultCallback<PostList>() {
                override fun onSuccess(data: PostList) {
                    binding.loadingView.visibility = View.GONE
                    // The loading guard is cleared in both callbacks; until one of them runs, no
                    // further history load can start.
                    loading = false
                    // The messages shown now are read again, so older records are appended
                    // after them before the whole list is published.
                    payload = sessionChatLiveData.value?.let { ChatMessageList(it) } ?: ChatMessageList()
                    payload.addAll(data.toRecords())
                    sessionChatLiveData.setValue(payload)
                }

                override fun onFailure(errors: List<*>?) {
                    binding.loadingView.visibility = View.GONE
                    loading = false
                }
            }
        )
    }

    /**
     * Holds a reference to the controller so both callbacks can reset its buttons and input.
     */
    private class PostMessageCallback(private val controller: LiveChatController) : StatusApiCallback<Post>() {
        override fun onSuccess(statusCode: Int, data: Post) {
            controller.enableSendButton()
            controller.binding.messageInput.setText("")
            // A new ChatMessageList is built and published instead of changing the current value
            // in place.
            val list = controller.sessionChatLiveData.value?.let { ChatMessageList(it) } ?: ChatMessageList()
            list.add(0, data.toShareable())
            controller.sessionChatLiveData.setValue(list)
            // Scrolling to position 0 brings the new post, now at index 0, into view.
            controller.scheduleScrollToEnd()
            // The order matters: setText("") fires the watcher while gifId is still set, so send
            // stays enabled, and then resetInput clears the GIF and, since the text is blank,
            // disables send.
            controller.resetInput()
        }

        override fun onError(statusCode: Int, errors: List<String>?) {
            controller.enableSendButton()
            // The rate-limit message is shown only for status 429 when the first error equals that
            // key; every other error shows the generic message.
            if (statusCode == 429 && !errors.isNullOrEmpty() && errors[0] == "post.message.post_limit_exceed") {
                ToastUtils.show(controller.activity, controller.localiser.getString("post.message.post_limit_exceed"))
            } else {
                ToastUtils.show(controller.activity, controller.localiser.getString("post.message.error"))
            }
        }
    }

}
