/*
 * Runs a chat conversation screen: it loads a conversation and its messages, shows them
 * newest-first in a list, and lets the user send text, GIPHY media, photos or documents. onCreate
 * reads the arguments, builds the repository and socket URI and creates the pickers, and
 * onInitView then loads the conversation, which triggers the first message fetch. The messages
 * LiveData is the single list shared with the adapter delegate; sending, incoming socket events
 * and paging each copy it, change the copy and assign it back. onResume opens a socket
 * subscription for live messages, and onPause closes it. A set of nullable attachment fields holds
 * the composer state between picking, uploading and sending.
 */
package app.chats

import io.aida.plato.R

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import app.defaults.AppConfig
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.ConversationRepository
import app.feature2.ResultCallback
import app.form.FilePicker
import app.form.PhotoPicker
import app.form.Uploader
import com.giphy.sdk.ui.views.GiphyDialogFragment
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings
import com.giphy.sdk.ui.utils.aspectRatio
import app.json.JsonParser
import app.socket.Connection
import app.socket.ConnectionFactory
import app.socket.StreamChannel
import app.socket.SubscriptionRequest
import com.google.gson.JsonObject
import app.image.AvatarLoader
import app.ui.binding.ConversationBinding
import app.utils.FileUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.StringUtils
import app.util.Throttler
import app.util.ThreadUtils
import app.util.ToastUtils
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.RenditionType
import io.aida.plato.Plato
import io.aida.plato.activities.chats.ConversationModalActivity
import io.aida.plato.activities.chats.ConversationSettingsModalActivity
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.model.Chat
import app.model.ConnectMessage
import app.model.MessageList
import app.model.User2
import java.net.URI

/** Kotlin‑based conversation screen backed by ViewBinding. */
class ConversationFragment : BaseBindingFragment<ConversationBinding>() {

    companion object {

        /**
         * Delay in milliseconds before the list scrolls to the newest message after an insert.
         */
        const val SEND_DELAY = 500L
        /**
         * Fixed height given to a chosen GIF; the width is derived from the media aspect ratio.
         */
        const val MAX_IMAGE_SIZE = 1000

    }

    /**
     * Reused on every connect; connectChannel turns on reconnection in it before each connection
     * is built.
     */
    private val channelOptions = Connection.Options()
    /**
     * Newest message at index 0, oldest at the end; the same LiveData is handed to the adapter
     * delegate, so every change goes through a new list assigned to value.
     */
    private val messages = MutableLiveData<ChatMessageList>()
    private val adapterState = AvatarLoader()
    /**
     * Passed only to handleChannelMessage, to wrap the mark-read request after each incoming
     * message.
     */
    private val throttle = Throttler(1000L)

    private lateinit var currentUser: User2
    private lateinit var conversationsService: ConversationRepository
    private lateinit var conversationId: String
    private lateinit var imagePickerHelper: PhotoPicker
    private lateinit var fileUploadHelper: Uploader
    /**
     * Socket endpoint built once in onCreate from the current user id and the session value;
     * connectChannel needs it set first.
     */
    private lateinit var uri: URI

    /**
     * True from beginSending until resetComposer; send clicks are ignored while it is set.
     */
    private var sending = false
    private var channelSubscription: StreamChannel? = null
    private var channelConnection: Connection? = null
    /**
     * GIPHY media id for a picked GIF; cleared together with the other attachment fields in
     * clearPendingAttachment.
     */
    private var selectedMediaId: String? = null
    /**
     * Holds either the GIPHY original URL or, for an uploaded photo, the URL returned by the
     * upload.
     */
    private var gifUrl: String? = null
    private var uploadedFileUrl: String? = null
    private var attachmentUri: Uri? = null
    /**
     * Pixel size sent with a media message: the bitmap size for a photo, a derived size for a GIF.
     */
    private var mediaWidth: Int? = null
    private var mediaHeight: Int? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    private var modalActivity: ConversationModalActivity? = null
    private var conversation: Chat? = null
    private var loadingMore = false

    /**
     * Set by the photo, camera and document menu items so the send button uploads first; the GIF
     * item clears it because GIF media needs no upload.
     */
    private var attachmentPending = false
    /**
     * Decides whether an upload result is stored as gifUrl (photo) or uploadedFileUrl (document).
     */
    private var imageAttachmentSelected = false
    private var attachmentName = ""
    private var filePickerHelper: FilePicker? = null

    /**
     * Callback with no behaviour: success goes to onVoidResult, which does nothing, and errors are
     * ignored; markConversationRead uses it.
     */
    class VoidCallback : ResultCallback<Void?>() {

        override fun onSuccess(result: Void?) = onVoidResult(result)

        override fun onError(nonFieldErrors: List<String>?) = Unit

        open fun onVoidResult(result: Void?) = Unit

    }

    override fun inflateBinding(inflater: LayoutInflater): ConversationBinding {
        return ConversationBinding.inflate(inflater)
    }

    /**
     * Arguments must include "level" and either a full "conversation" JSON or a "conversation_id";
     * with a full conversation the later network lookup in loadConversation is skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments!!

        val level = Level.fromJson(JsonParser.parseJson(args.getString("level")!!))
        currentUser = userService.getCurrentUser()!!
        conversationsService = ConversationRepository(requireActivity(), level)

        if (args.getString("conversation") != null) {
            conversation = Chat(JsonParser.parseJson(args.getString("conversation")!!))
            conversationId = conversation!!.id
        } else if (args.getString("conversation_id") != null) {
            conversationId = args.getString("conversation_id")!!
        } else {
            ToastUtils.showToast(modalActivity, "no conversation found")
            modalActivity?.finish()
        }

        // The socket token is taken from the auth header as the text after its last colon, cut at
        // the first double quote.
        val sessionToken = PermissionChecker.getAuthHeader(requireActivity(), level)!!
        val sessionId = sessionToken.split(":").last().split('"').first()
        val projectUrl = AppConfig.getSocketUrl()
        uri = URI("$projectUrl?uid=${currentUser.id}&token=$sessionId")
        fileUploadHelper = Uploader(level, requireActivity())
        imagePickerHelper = PhotoPicker(level, requireActivity(), this, null, 1, null, object : ResultCallback<List<Uri>>() {

            override fun onError(nonFieldErrors: List<String>?) {
                ToastUtils.showToast(requireActivity(), localiser.getString2("global.message.error"))
            }

            // Only the first returned URI is used and previewed.
            override fun onSuccess(result: List<Uri>) {
                showCameraImage(result!![0])
            }

        })

        filePickerHelper = FilePicker(level, requireActivity(), this, 10, object : ResultCallback<Uri>() {

            // Only the file-size error code gets a toast; any other picker error is dropped
            // silently.
            override fun onError(nonFieldErrors: List<String>?) {
                if (nonFieldErrors != null && nonFieldErrors.isNotEmpty() && nonFieldErrors[0] == "fph.error.file_size_exceeded") {
                    ToastUtils.showToast(requireActivity(), localiser.getString2("chat.message.file_size"))
                }
            }

            override fun onSuccess(result: Uri) {
                // The display name is read before the preview is built because showFileAttachment
                // puts attachmentName into the preview label.
                attachmentName = FileUtils.getFileName(modalActivity, result!!) ?: ""
                showFileAttachment(result)
            }

        })
    }

    /**
     * Shows a document preview with an icon chosen from the file extension. It does nothing while
     * the conversation is not yet loaded. It records the URI as a non-image attachment so the
     * upload result is later stored as uploadedFileUrl.
     */
    private fun showFileAttachment(uri: Uri) {
        conversation?.let { conv ->

            val file = FileUtils.toFile(modalActivity, uri)

            val bmp = ImageUtils.createBitmap(
                    requireActivity(),
                    conv.getFileIcon(file.extension),
                    themer.getBackgroundColor())

            binding.mediaContainer.visibility = View.GONE
            binding.filePreview.visibility = View.VISIBLE
            binding.filePreviewIcon.visibility = View.VISIBLE
            binding.fileNameView.text = attachmentName
            binding.filePreviewIcon.setImageBitmap(bmp)

            attachmentUri = uri
            imageAttachmentSelected = false

            disableSend()

        }
    }

    /**
     * Decodes the picked photo into a bitmap for the preview. Its width and height become the
     * media size sent with the message. The URI is kept for upload, and the attach button is
     * disabled until the attachment is sent or cleared.
     */
    private fun showCameraImage(uri: Uri?) {
        uri?.let { mediaUri ->

            val bitmap: Bitmap = MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, mediaUri)

            binding.filePreview.visibility = View.GONE
            binding.mediaContainer.visibility = View.VISIBLE
            binding.gifPreview.visibility = View.GONE
            binding.imagePreview.visibility = View.VISIBLE

            binding.imagePreview.setImageBitmap(bitmap)

            mediaHeight = bitmap.height
            mediaWidth = bitmap.width

            attachmentUri = mediaUri
            imageAttachmentSelected = true

            disableSend()

        }
    }

    override fun getTitleRes() = R.drawable.ic_advanced

    /**
     * Posts the title change to the UI thread because it is called from repository callbacks.
     */
    private fun scheduleTitleUpdate() {
        ThreadUtils.runOnUiThread {
            updateActivityTitle()
        }
    }

    /**
     * Only acts once a modal activity was set through setModalActivity. It writes the conversation
     * display name for the current user, or an empty title if no conversation is loaded.
     */
    private fun updateActivityTitle() {

        modalActivity?.let {

            (requireActivity() as BaseBottomSheetActivity)
                    .setTitleText(conversation?.getDisplayName(currentUser.id) ?: "")

        }
    }

    /**
     * Opens the GIPHY picker with these content tabs in this order; a selection only shows a
     * preview and does not send anything.
     */
    private fun showGiphyPicker() {

        val settings = GPHSettings()

        settings.mediaTypeConfig = arrayOf(
                GPHContentType.recents,
                GPHContentType.gif,
                GPHContentType.sticker,
                GPHContentType.text,
                GPHContentType.emoji,
                )

        val dialog = GiphyDialogFragment.newInstance(settings)

        dialog.show(childFragmentManager, "giphy_dialog")
        dialog.gifSelectionListener = object : GiphyDialogFragment.GifSelectionListener {

            override fun onGifSelected(media: Media, text: String?, selectedContentType: GPHContentType) {
                showGifPreview(media)
            }

            override fun onDismissed(selectedContentType: GPHContentType) {
                // NOOP
            }

        }

    }

    /**
     * Builds the attachment bottom sheet from the chat_post_icons menu and gives each item a
     * localised title; item taps go to handleAttachmentMenu.
     */
    private fun showAttachmentMenu() {

        val menuSheetView = MenuSheetView(
                requireActivity(),
                MenuSheetView.MenuType.LIST,
                "",
                { item -> handleAttachmentMenu(item) },
                )

        menuSheetView.inflateMenu(R.menu.chat_post_icons)

        val menu = menuSheetView.menu

        val documentItem = menu.findItem(R.id.primary_send_document)
        val cameraItem = menu.findItem(R.id.primary_send_camera)
        val photoItem = menu.findItem(R.id.primary_send_photo)
        val gifItem = menu.findItem(R.id.primary_send_gif)

        documentItem.title = localiser.getString2("global.labels.document")
        cameraItem.title = localiser.getString2("global.labels.camera")
        photoItem.title = localiser.getString2("global.labels.photos")
        gifItem.title = localiser.getString2("global.labels.gif")

        binding.bottomSheet.showWithSheetView(menuSheetView)

    }

    /**
     * The sheet is dismissed first because the image picker is handed the same bottom sheet view.
     * Always returns true, so the tap counts as handled for every item.
     */
    private fun handleAttachmentMenu(item: MenuItem): Boolean {

        if (binding.bottomSheet.isSheetShowing) {
            binding.bottomSheet.dismissSheet()
        }

        when (item.itemId) {

            R.id.primary_send_photo -> {

                attachmentPending = true

                imagePickerHelper.showPicker(
                        gallery = true,
                        camera = false,
                        bottomsheet = binding.bottomSheet,
                        )

            }

            R.id.primary_send_camera -> {

                attachmentPending = true

                imagePickerHelper.showPicker(
                        gallery = false,
                        camera = true,
                        bottomsheet = binding.bottomSheet,
                        )

            }

            R.id.primary_send_document -> {

                attachmentPending = true

                filePickerHelper?.pick(FilePicker.FileType.DOCS)

            }

            R.id.primary_send_gif -> {
                attachmentPending = false
                showGiphyPicker()
            }

        }

        return true

    }

    /**
     * Marks a send as in progress, swaps the send button for the spinner and disables attaching;
     * sendAttachment and then sendMessage both call it, which only repeats the same state.
     */
    private fun beginSending() {

        sending = true

        showSendingIndicator()
        disableSend()

    }

    /**
     * Uploads the picked file under "conversations" with the conversation id, then sends a message
     * that carries the returned URL. On upload failure the whole composer is reset, so the user
     * has to pick the attachment again.
     */
    private fun sendAttachment() {

        if (attachmentUri == null) {
            ToastUtils.showError(activity, localiser.getString2("chat.message.no_message_error"))
            return
        }

        beginSending()

        val params = hashMapOf(Pair("conversation_id", conversationId))
        val file = FileUtils.toFile(context, attachmentUri!!)

        fileUploadHelper.requestUpload("", params, "conversations", file, object : ResultCallback<String>() {

            override fun onError(nonFieldErrors: List<String>?) {
                resetComposer()
                ToastUtils.showToast(requireActivity(), localiser.getString2("chats.message.upload_failure"))
            }

            override fun onSuccess(result: String) {

                // A photo URL goes into gifUrl and a document URL into uploadedFileUrl, so
                // sendMessage passes it in the matching field.
                if (imageAttachmentSelected) {
                    gifUrl = result
                } else {
                    uploadedFileUrl = result
                }

                // Cleared before sending so a later send click cannot upload the same file again.
                attachmentUri = null

                sendMessage()

            }

        })

    }

    /**
     * Shows the GIF and stores its id and original URL for sendMessage. No upload happens for a
     * GIF.
     */
    private fun showGifPreview(media: Media) {

        selectedMediaId = media.id

        binding.filePreview.visibility = View.GONE
        binding.mediaContainer.visibility = View.VISIBLE
        binding.imagePreview.visibility = View.GONE
        binding.gifPreview.visibility = View.VISIBLE

        binding.gifPreview.setMedia(media, RenditionType.original)

        // For example, an aspect ratio of 1.5 gives height 1000 and width 1500; 0.75 gives width
        // 750.
        mediaHeight = MAX_IMAGE_SIZE
        val aspect = media.aspectRatio
        mediaWidth = (aspect * MAX_IMAGE_SIZE).toInt()
        gifUrl = media.images.original?.gifUrl

        showSendButton()
        disableSend()

    }

    /**
     * Drops every attachment field and hides both previews. It does not change the sending flag or
     * the attach button, so callers re-enable those when needed.
     */
    private fun clearPendingAttachment() {

        selectedMediaId = null
        gifUrl = null
        uploadedFileUrl = null
        attachmentUri = null

        mediaHeight = null
        mediaWidth = null

        attachmentPending = false
        imageAttachmentSelected = false

        binding.mediaContainer.visibility = View.GONE
        binding.filePreview.visibility = View.GONE

    }

    /**
     * Returns silently until the conversation is loaded. It needs at least one of text, media id,
     * GIF URL or file URL to be non-blank, so a message that only has an attachment is valid with
     * empty text.
     */
    private fun sendMessage() {

        val currentConversation = conversation ?: return

        val message = binding.messageInput.text.toString()

        if (
            (StringUtils.isBlank(message))
            && (StringUtils.isBlank(selectedMediaId))
            && (StringUtils.isBlank(gifUrl))
            && (StringUtils.isBlank(uploadedFileUrl))
            ) {
            ToastUtils.showError(activity, localiser.getString2("chat.message.no_message_error"))
            return
        }

        beginSending()

        conversationsService.sendMessage(
                message,
                currentConversation,
                selectedMediaId,
                uploadedFileUrl,
                gifUrl,
                mediaWidth,
                mediaHeight,
                object : ResultCallback<ConnectMessage>() {

                    override fun onSuccess(result: ConnectMessage) {
                        // The server's copy is inserted at once; handleChannelMessage skips socket
                        // events from the current user, so the message is not shown twice.
                        addIncomingMessage(result!!)
                        binding.messageInput.setText("")

                        resetComposer()
                        clearPendingAttachment()
                    }

                    override fun onError(nonFieldErrors: List<String>?) {
                        resetComposer()
                        ToastUtils.showToast(activity, localiser.getString2("chat.send_message.error"))
                    }

                })
    }

    /**
     * Recreates the list setup: a reversed vertical layout puts index 0, the newest message, at
     * the bottom. It also makes a new adapter over the shared LiveData. Old scroll listeners are
     * removed first so repeated calls do not stack loaders.
     */
    private fun setupMessageList() {

        binding.messageList.clearOnScrollListeners()
        binding.messageList.layoutManager = LinearLayoutManager(modalActivity, RecyclerView.VERTICAL, true)
        adapter = SessionChatDelegates.createDelegate(requireActivity(), level, this, themer, adapterState, currentUser, messages).attachTo(binding.messageList)
        binding.messageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // With the reversed layout, being unable to scroll up means the oldest loaded
                // message is visible, so the next older page is fetched once scrolling stops.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadOlderMessages()
                }
            }
        })
    }

    /**
     * Inserts at the front of a copy of the list so the newest message sits at index 0, then
     * scrolls to it after SEND_DELAY.
     */
    private fun addIncomingMessage(message: ConnectMessage) {

        var msgList = ChatMessageList()
        val currentMessages = messages.value
        if (currentMessages != null) {
            msgList = ChatMessageList(currentMessages)
        }

        msgList.add(0, message.toMessage())

        messages.value = msgList

        // With one message the list had no older first row; with more, row 0 is rebound.
        if (msgList.size > 1) {
            adapter?.notifyItemChanged(0)
        }

        scrollListToTop()

    }

    /**
     * Pages backwards using the last (oldest) message timestamp as the offset. The loadingMore
     * flag stops overlapping requests and is cleared on both success and error.
     */
    private fun loadOlderMessages() {

        val currentConversation = conversation ?: return
        if (loadingMore) {
            return
        }

        loadingMore = true
        val currentMessages = messages.value
        var msgList = ChatMessageList()
        if (currentMessages != null) {
            msgList = ChatMessageList(currentMessages)
        }
        val offset = msgList.getLastTimestamp()

        conversationsService.fetchMessages(currentConversation, offset, "", object : ResultCallback<MessageList>() {

            override fun onSuccess(result: MessageList) {

                loadingMore = false

                // For example, with 20 loaded messages the new page is appended from index 20 and
                // row 19 is rebound.
                val oldSize = msgList.size

                msgList.addAll(result!!.toMessageList())
                messages.value = msgList

                if (oldSize > 0) {
                    adapter?.notifyItemChanged(oldSize - 1)
                }
            }

            override fun onError(nonFieldErrors: List<String>?) {
                loadingMore = false
                ToastUtils.showToast(activity, localiser.getString2("chat.message.messages_load_error"))
            }

        })
    }

    /**
     * Delayed so the scroll runs after the new list value has been applied to the view.
     */
    private fun scrollListToTop() {
        Handler(Looper.getMainLooper()).postDelayed({ scrollListToFirst() }, SEND_DELAY)
    }

    private fun scrollListToFirst() {
        binding.messageList.scrollToPosition(0)
    }

    /**
     * Needs uri from onCreate. It subscribes to the conversation channel with the conversation id
     * and routes every received payload to onChannelMessageReceived before connecting. If the
     * factory returns null, no subscription is made.
     */
    private fun connectChannel() {

        channelOptions.connection.reconnection = true

        val connection = ConnectionFactory.create(uri, channelOptions)
        channelConnection = connection
        if (connection != null) {
            channelSubscription = connection.subscriptions.create(
                    SubscriptionRequest(
                            "ConversationChannel",
                            mapOf("conversation_id" to conversationId),
                            ),
                    )

            channelSubscription?.onReceived { params -> onChannelMessageReceived(params) }

            connection.connect()
        }
    }

    /**
     * Socket payloads are moved to the UI thread through the modal activity; without one set, the
     * payload is dropped.
     */
    private fun onChannelMessageReceived(params: Any?) {

        modalActivity?.let { activity ->
            activity.runOnUiThread { handleChannelMessage(params) }
        }

    }

    private fun handleChannelMessage(params: Any?) {

        // Only JSON object payloads are parsed; anything else is ignored.
        if (params is JsonObject) {

            val message = ConnectMessage(JsonParser.parseJson(params.toString()))
            // Own messages are already added by sendMessage, so they are skipped here and do not
            // mark the chat read.
            if (message.userId == currentUser.id) {
                return
            }

            addIncomingMessage(message)
            throttle.submit { scheduleMarkRead() }

        }
    }

    /**
     * Posted to the main looper so the repository call starts on the UI thread.
     */
    private fun scheduleMarkRead() {
        Handler(Looper.getMainLooper()).post { markReadOnUiThread() }
    }

    private fun markReadOnUiThread() {
        markConversationRead()
    }

    /**
     * Ends a send in either outcome: clears the sending flag, restores the send button, drops
     * attachment state and re-enables attaching.
     */
    private fun resetComposer() {
        sending = false
        showSendButton()
        clearPendingAttachment()
        enableSend()
    }

    private fun markConversationRead() {
        conversationsService.setChatStamp(conversationId, VoidCallback())
    }

    private fun disconnectChannel() {
        channelConnection?.disconnect()
    }

    /**
     * Used while an attachment is shown or a send runs, so a second attachment cannot be picked
     * over the current one.
     */
    private fun disableSend() {
        binding.attachButton.isEnabled = false
        binding.attachButton.alpha = 0.5f
    }

    private fun enableSend() {
        binding.attachButton.isEnabled = true
        binding.attachButton.alpha = 1.0f
    }

    private fun showSendingIndicator() {
        binding.sendingIndicator.visibility = View.VISIBLE
        binding.sendButton.visibility = View.GONE
    }

    private fun showSendButton() {
        binding.sendingIndicator.visibility = View.GONE
        binding.sendButton.visibility = View.VISIBLE
    }

    /**
     * Uses the conversation from the arguments when there is one, otherwise fetches it by id
     * first. Either path ends in loadMessages with the same showLoading flag. A failed fetch shows
     * the retry block, whose button calls this again with showLoading true.
     */
    private fun loadConversation(showLoading: Boolean) {

        if (showLoading) {
            binding.contentContainer.visibility = View.GONE
            binding.retryBlock.retryView.visibility = View.GONE
            binding.loadingBlock.loadingView.visibility = View.VISIBLE
            binding.loadingBlock.progress.spin()
        }

        if (conversation == null) {
            conversationsService.openEntityConversation(conversationId, "", object : ResultCallback<Chat>() {

                override fun onSuccess(result: Chat) {

                    // The fragment may have detached while the request ran; the binding is not
                    // touched then.
                    if (!isAttached()) return

                    conversation = result
                    scheduleTitleUpdate()

                    binding.loadingBlock.loadingView.visibility = View.GONE
                    binding.contentContainer.visibility = View.VISIBLE

                    loadMessages(showLoading)

                }

                override fun onError(nonFieldErrors: List<String>?) {
                    ToastUtils.showToast(activity, localiser.getString2("chat.message.messages_load_error"))

                    binding.loadingBlock.loadingView.visibility = View.GONE
                    binding.retryBlock.retryView.visibility = View.VISIBLE
                }

            })
        } else {
            scheduleTitleUpdate()
            loadMessages(showLoading)
        }
    }

    /**
     * Fetches the newest page with empty offset arguments. The list and adapter are replaced only
     * when the result differs from the current value, so a refresh with the same data keeps the
     * scroll position.
     */
    private fun loadMessages(showLoading: Boolean) {

        val currentConversation = conversation ?: return
        if (showLoading) {
            binding.contentContainer.visibility = View.GONE
            binding.retryBlock.retryView.visibility = View.GONE
            binding.loadingBlock.loadingView.visibility = View.VISIBLE
            binding.loadingBlock.progress.spin()
        }

        conversationsService.fetchMessages(currentConversation, "", "", object : ResultCallback<MessageList>() {

            override fun onSuccess(result: MessageList) {

                if (!isAttached()) return

                val messageList = result!!.toMessageList()

                if (messages.value != messageList) {
                    messages.value = messageList
                    setupMessageList()
                }

                binding.loadingBlock.loadingView.visibility = View.GONE
                binding.contentContainer.visibility = View.VISIBLE

            }

            override fun onError(nonFieldErrors: List<String>?) {

                ToastUtils.showToast(activity, localiser.getString2("chat.message.messages_load_error"))

                binding.loadingBlock.loadingView.visibility = View.GONE
                binding.retryBlock.retryView.visibility = View.VISIBLE

            }

        })
    }

    /**
     * Applies theme colours to the retry and loading blocks, the input and the buttons. The icon
     * bitmaps are tinted with the background or icon colour. The sending spinner is started here
     * and only shown or hidden later.
     */
    override fun setupViews() {

        themer.applyButtonStyle(listOf(binding.retryBlock.retryButton))
        themer.applyContainerStyle(
                binding.retryBlock.retryContainer,
                listOf(binding.retryBlock.retryMessage),
                ArrayList(),
        )
        themer.applyContainerStyle(
                binding.loadingBlock.loadingContainer,
                listOf(binding.loadingBlock.loadingText, binding.fileNameView),
                ArrayList()
        )
        themer.applyBackground(binding.editContainer)
        themer.applyBackground(binding.textContainer)
        themer.applyInputStyle(listOf(binding.messageInput))

        binding.messageInput.setHintTextColor(themer.getAccentColor())
        binding.sendButton.setImageBitmap(ImageUtils.createBitmap(requireActivity(), R.drawable.ic_chat_post, themer.getBackgroundColor()))
        binding.attachButton.setImageBitmap(ImageUtils.createBitmap(requireActivity(), R.drawable.ic_add_light, themer.getBackgroundColor()))
        binding.clearButton.setImageBitmap(ImageUtils.createBitmap(requireActivity(), R.drawable.ic_clear_light, themer.getIconColor()))
        binding.resetButton.setImageBitmap(ImageUtils.createBitmap(requireActivity(), R.drawable.ic_clear_light, themer.getIconColor()))

        themer.applyTheme(requireView())

        binding.sendingIndicator.setBarColor(themer.getAccentColor())
        binding.sendingIndicator.spin()
        binding.loadingBlock.progress.setBarColor(themer.getAccentColor())
        binding.inputCard.setCardBackgroundColor(themer.getBackgroundColor())
        binding.sendCard.setCardBackgroundColor(themer.getBackgroundColor())
    }

    override fun hideLoading() {
        binding.loadingBlock.loadingView.visibility = View.GONE
        binding.retryBlock.retryView.visibility = View.GONE
    }

    /**
     * Both previews start hidden. A send click uploads first only when a photo or document is
     * pending, and otherwise sends directly. The clear and reset buttons do the same thing: drop
     * the attachment and re-enable attaching.
     */
    override fun bindListeners() {

        binding.mediaContainer.visibility = View.GONE
        binding.filePreview.visibility = View.GONE

        binding.sendButton.setOnClickListener {
            if (sending) return@setOnClickListener

            if (attachmentPending && attachmentUri != null) {
                sendAttachment()
            } else {
                sendMessage()
            }

        }
        binding.attachButton.setOnClickListener { showAttachmentMenu() }
        binding.clearButton.setOnClickListener {
            clearPendingAttachment()
            enableSend()
        }
        binding.resetButton.setOnClickListener {
            clearPendingAttachment()
            enableSend()
        }
        binding.retryBlock.retryButton.setOnClickListener { loadConversation(true) }
    }

    /**
     * Refreshes the newest messages without the loading block and marks the conversation read each
     * time the content is shown.
     */
    override fun onContentShown() {
        loadMessages(false)
        markConversationRead()
    }

    /**
     * The list is set up right after the load starts, so the adapter is bound to the empty
     * LiveData before any result arrives.
     */
    override fun onInitView() {

        loadConversation(true)
        setupMessageList()

        revealContent()

    }

    /**
     * Clears the current target and closes the socket; onResume restores both, so the live channel
     * is open only while the screen is resumed.
     */
    override fun onPause() {
        Plato.setCurrentTarget(null)
        disconnectChannel()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Plato.setCurrentTarget(conversationId)
        connectChannel()
    }

    /**
     * Opens the settings screen with the level and the conversation text from its toString, then
     * reports success to the caller straight away.
     */
    override fun onActionOneClicked(callback: ResultCallback<Boolean>?) {

        val intent = Intent(context, ConversationSettingsModalActivity::class.java)

        IntentBuilder(intent)
                .withLevel(level)
                .putExtra("feature_id", "")
                .putExtra("conversation", "${conversation}")
                .build()

        modalActivity?.startActivity(intent)

        callback?.onSuccess(true)

    }

    /**
     * Must be called for the title, the socket message dispatch and the settings screen to work,
     * since all of them go through this activity.
     */
    fun setModalActivity(modalActivity: ConversationModalActivity) {
        this.modalActivity = modalActivity
    }

}
