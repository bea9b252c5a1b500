/*
 * Builds a list adapter that renders a live collection of chat messages as chat cards and opens a
 * message's attached file when its card is tapped. createDelegate wires inflation, theme styling
 * and per-message binding into one BindingSpec. bindMessage reads the whole current collection
 * from the same LiveData to find each message's neighbours. Grouping by sender and day then
 * decides the bubble shape, timestamps, day separator, avatar and name. A file tap goes through
 * downloadAndOpen, which either reuses a copy already saved under the message's storage key or
 * downloads it with a progress bar, then hands it to a PDF viewer or a send intent.
 */
package app.chats

import io.aida.plato.R

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.adapter.BindingSpec
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.image.AvatarLoader
import app.image.ImageLoader
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.model.User2
import java.time.ZonedDateTime
import java.time.Instant
import java.time.ZoneId
import app.ui.binding.SessionChatCardBinding
import app.network.ApiClient
import app.util.DateFormatter
import app.utils.FileUtils
import app.util.ImageUtils
import app.util.StringUtils
import app.util.ToastUtils
import com.giphy.sdk.core.models.enums.RenditionType
import io.sentry.Sentry
import java.io.File
import java.io.IOException
import java.util.Locale
import markdown.toMarkdown2

/**
 * Holds no state of its own; every dependency is passed into each call, so any number of lists can
 * use it at once.
 */
object SessionChatDelegates {

    /**
     * Builds the adapter for one chat list. The same LiveData feeds both the item list and
     * bindMessage, which reads its current value to find neighbours. One Localiser is created here
     * and shared by every bound card and every file tap from this list.
     */
    fun createDelegate(activity: Activity, level: Level, lifecycleOwner: LifecycleOwner, themer: Themer, imageLoader: AvatarLoader, currentUser: User2, chatMessagesLiveData: LiveData<out Collection<ChatMessage>>): AdapterBuilder.Builder {
        val localiser = Localiser(activity, level)
        return AdapterBuilder.Builder(lifecycleOwner)
                .items(ItemList.of(chatMessagesLiveData))
                .spec(
                        BindingSpec<SessionChatCardBinding, ChatMessage>(
                                activity,
                                0,
                                { viewGroup, layoutInflater -> this.inflateBinding(viewGroup, layoutInflater) },
                                { holder, viewBinding, position -> bindViews(themer, holder, viewBinding, position) },
                                { page, holder, element -> ignoreElement(page, holder, element) },
                                { holder, viewBinding, chatMessage -> bindMessage(chatMessagesLiveData, currentUser, activity, themer, imageLoader, level, localiser, holder, viewBinding, chatMessage) }
                        )
                )
    }

    /**
     * attachToParent is false, so the returned root is not added to viewGroup here.
     */
    private fun inflateBinding(viewGroup: ViewGroup, layoutInflater: LayoutInflater): SessionChatCardBinding {
        return SessionChatCardBinding.inflate(layoutInflater, viewGroup, false)
    }

    /**
     * Applies theme colours, bubble styles and progress tints that depend only on themer, not on
     * any message; message content and bubble shapes are set later in bindMessage.
     */
    private fun bindViews(themer: Themer, holder: PageElementAdapter.PageViewHolder, binding: SessionChatCardBinding, position: Int) {
        themer.setTextColors(
                listOf(binding.sentTimestamp, binding.receivedTimestamp),
                listOf(binding.timeLabel, binding.senderName)
        )
        themer.styleSentBubble(
                binding.sentBubble,
                listOf(binding.sentText, binding.sentFileName),
                emptyList()
        )
        themer.styleReceivedBubble(
                binding.receivedBubble,
                listOf(binding.receivedText, binding.receivedFileName),
                emptyList()
        )
        themer.setCardBackground(binding.sentFileCard, ImageUtils.withAlpha(themer.receivedAccentColor(), 0.1f))
        themer.setCardBackground(binding.receivedFileCard, ImageUtils.withAlpha(themer.receivedAccentColor(), 0.1f))
        // The progress bars get the accent colour at half alpha; downloadAndOpen makes one visible
        // while a download runs.
        binding.sentFileProgress.setSupportIndeterminateTintList(ColorStateList.valueOf(ImageUtils.withAlpha(themer.sentAccentColor(), 0.5f)))
        binding.receivedFileProgress.setSupportIndeterminateTintList(ColorStateList.valueOf(ImageUtils.withAlpha(themer.receivedAccentColor(), 0.5f)))
    }

    /**
     * Fills one card for chatMessage. A card whose next and previous messages are from the same
     * sender on the same day is a middle card; breaking on both sides makes it isolated.
     * Timestamps appear only where the group breaks backwards, and the avatar and name only where
     * it breaks forwards.
     */
    private fun bindMessage(liveMessages: LiveData<out Collection<ChatMessage>>, currentUser: User2, activity: Activity, themer: Themer, avatarLoader: AvatarLoader, level: Level, localiser: Localiser, holder: PageElementAdapter.PageViewHolder, binding: SessionChatCardBinding, chatMessage: ChatMessage) {
        // Every optional view starts hidden so each branch below only turns on what this message
        // needs; otherwise views shown for a message bound earlier to the same binding would stay
        // visible.
        binding.daySeparator.visibility = View.GONE
        binding.sentContainer.visibility = View.GONE
        binding.receivedContainer.visibility = View.GONE
        binding.sentGif.visibility = View.GONE
        binding.sentImage.visibility = View.GONE
        binding.sentFileCard.visibility = View.GONE
        binding.receivedFileCard.visibility = View.GONE
        binding.receivedGif.visibility = View.GONE
        binding.receivedImage.visibility = View.GONE
        binding.senderAvatar.visibility = View.GONE
        binding.sentTimestamp.visibility = View.GONE
        binding.receivedTimestamp.visibility = View.GONE
        binding.senderName.visibility = View.GONE

        // Throws NullPointerException if the LiveData holds no value when a card is bound.
        val messagesThread = liveMessages.value!!

        // Neighbours are looked up in the collection as it is at bind time, rebuilt on every bind.
        val messages = ChatMessageList(messagesThread)

        val nextMessage = messages.getNextMessage(chatMessage)

        val previousMessage = messages.getPreviousMessage(chatMessage)

        // A missing neighbour counts as a different day and a different sender, because isSameDay
        // and isSameSender return false for null, so the first and last messages always break the
        // group on that side.
        val isSameDayAsNext = isSameDay(nextMessage, chatMessage)

        val isSameDayAsPrevious = isSameDay(previousMessage, chatMessage)

        val isSameSenderAsNext = isSameSender(nextMessage, chatMessage)

        val isSameSenderAsPrevious = isSameSender(previousMessage, chatMessage)

        // Messages from the same sender on the same day are grouped; the bubble shape depends on the position in the group
        val shouldBreakForward = !isSameDayAsNext || !isSameSenderAsNext

        val shouldBreakBackwards = !isSameDayAsPrevious || !isSameSenderAsPrevious

        // Example: A, B, C from one sender on one day. B has both break flags false, so it gets
        // the flat bubble, while A and C each break on one side only.
        val shouldStripBubbleCorners = !shouldBreakForward && !shouldBreakBackwards

        // binding.daySeparator is shown only when the next message falls on another day or there
        // is none.
        if (isSameDayAsNext) {
            binding.daySeparator.visibility = View.GONE
        } else {
            binding.daySeparator.visibility = View.VISIBLE
        }

        // The label shows only the time of day, converted from epoch milliseconds into the
        // device's default zone; the full date and time go to the sent or received timestamp.
        binding.timeLabel.text = DateFormatter.formatTime(ZonedDateTime.ofInstant(Instant.ofEpochMilli(chatMessage.time.time), ZoneId.systemDefault()))

        // Cards are split by sender id alone: the current user's messages use the sent views, and
        // every other message uses the received views.
        if (chatMessage.sender.id == currentUser.id) {
            binding.sentContainer.visibility = View.VISIBLE
            if (StringUtils.isNotEmpty(chatMessage.text)) {
                binding.sentText.visibility = View.VISIBLE
                binding.sentText.text = chatMessage.text?.trim()
            } else {
                binding.sentText.visibility = View.GONE
            }
            // A non-null caption is passed as the media id to the GIF view, rendered at fixed
            // width with a placeholder drawable.
            if (chatMessage.caption != null) {
                binding.sentGif.visibility = View.VISIBLE
                binding.sentGif.setMediaWithId(chatMessage.caption, RenditionType.fixedWidth, activity.resources.getDrawable(R.drawable.activity_indicator_bg))
            }
            if (chatMessage.isCaptionless) {
                binding.sentImage.visibility = View.VISIBLE
                ImageLoader.load(binding.sentImage, chatMessage.url)
            }
            if (chatMessage.filePath != null) {
                binding.sentFileCard.visibility = View.VISIBLE
                // The extension is everything after the first dot of the last path segment,
                // lowercased. For example, "report.final.PDF" gives "final.pdf", and a name with
                // no dot gives the whole name, so "README" gives "readme".
                val file = Uri.parse(chatMessage.filePath).lastPathSegment
                val extension = file?.substring(file.indexOf(".") + 1)?.lowercase(Locale.ROOT)
                binding.sentFileIcon.setImageBitmap(ImageUtils.createIconBitmap(activity, chatMessage.getFileIconResId(extension), themer.sentAccentColor()))
                binding.sentFileName.text = File(chatMessage.filePath).name
            }
            binding.sentTimestamp.text = DateFormatter.formatDateTime(ZonedDateTime.ofInstant(Instant.ofEpochMilli(chatMessage.time.time), ZoneId.systemDefault()))
            // The listener is set on every bind, even when the card stays hidden, replacing any
            // listener left from an earlier message; the handler checks filePath again.
            binding.sentFileCard.setOnClickListener { onSentFileClick(chatMessage, activity, level, localiser, binding, it) }
            // Breaking on both sides gives the minimal isolated bubble; breaking only forwards
            // gives the group-end bubble.
            if (shouldBreakForward) {
                if (shouldBreakBackwards) {
                    val bubble = ContextCompat.getDrawable(activity, R.drawable.sent_message_bubble_min) as GradientDrawable
                    bubble.setColor(themer.sentBubbleColor())
                    binding.sentBubble.background = bubble
                } else {
                    val bubble = ContextCompat.getDrawable(activity, R.drawable.sent_message_bubble) as GradientDrawable
                    bubble.setColor(themer.sentBubbleColor())
                    binding.sentBubble.background = bubble
                }
            }
            // Only reached when neither side breaks, so it never overrides a shape chosen above.
            if (shouldStripBubbleCorners) {
                val bubble = ContextCompat.getDrawable(activity, R.drawable.sent_message_bubble_flat) as GradientDrawable
                bubble.setColor(themer.sentBubbleColor())
                binding.sentBubble.background = bubble
            }
            // The timestamp is shown once per group, on the card that breaks backwards; if the
            // group continues forwards, that card also gets the top bubble.
            if (shouldBreakBackwards) {
                binding.sentTimestamp.visibility = View.VISIBLE
                if (!shouldBreakForward) {
                    val bubble = ContextCompat.getDrawable(activity, R.drawable.sent_message_top_bubble) as GradientDrawable
                    bubble.setColor(themer.sentBubbleColor())
                    binding.sentBubble.background = bubble
                }
            }
        } else {
            binding.receivedContainer.visibility = View.VISIBLE
            // For seen messages, binding.senderName is hidden and only seen text is rendered as
            // markdown with clickable links. Unseen text is shown as trimmed plain text.
            if (chatMessage.isSeen) {
                // Seen messages get the anonymous avatar tinted by the theme instead of the
                // sender's photo.
                binding.senderAvatar.setImageBitmap(ImageUtils.createIconBitmap(activity, R.drawable.ic_avatar_anon, themer.avatarTintColor()))
                binding.senderName.visibility = View.GONE
            } else {
                avatarLoader.load(binding.senderAvatar, chatMessage.sender.photoUrl, chatMessage.sender.displayName)
                binding.senderName.text = chatMessage.sender.displayName
            }
            if (StringUtils.isNotEmpty(chatMessage.text)) {
                binding.receivedText.visibility = View.VISIBLE
                if (chatMessage.isSeen) {
                    // autoLinkMask is cleared so only the links produced by toMarkdown2 are used,
                    // and LinkMovementMethod makes those spans respond to taps.
                    binding.receivedText.autoLinkMask = 0
                    binding.receivedText.text = chatMessage.text?.toMarkdown2(activity, level, themer, localiser, true, true)
                    binding.receivedText.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    binding.receivedText.text = chatMessage.text?.trim()
                }
            } else {
                binding.receivedText.visibility = View.GONE
            }
            if (chatMessage.caption != null) {
                binding.receivedGif.visibility = View.VISIBLE
                binding.receivedGif.setMediaWithId(chatMessage.caption, RenditionType.fixedWidth, activity.resources.getDrawable(R.drawable.activity_indicator_bg))
            }
            if (chatMessage.isCaptionless) {
                binding.receivedImage.visibility = View.VISIBLE
                ImageLoader.load(binding.receivedImage, chatMessage.url)
            }
            if (chatMessage.filePath != null) {
                binding.receivedFileCard.visibility = View.VISIBLE
                val file = Uri.parse(chatMessage.filePath).lastPathSegment
                val extension = file?.substring(file.indexOf(".") + 1)?.lowercase(Locale.ROOT)
                binding.receivedFileIcon.setImageBitmap(ImageUtils.createIconBitmap(activity, chatMessage.getFileIconResId(extension), themer.receivedAccentColor()))
                binding.receivedFileName.text = File(chatMessage.filePath).name
            }
            binding.receivedTimestamp.text = DateFormatter.formatDateTime(ZonedDateTime.ofInstant(Instant.ofEpochMilli(chatMessage.time.time), ZoneId.systemDefault()))
            // Same per-bind listener reset as on the sent side, but progress is shown in
            // receivedFileProgress.
            binding.receivedFileCard.setOnClickListener { onReceivedFileClick(chatMessage, activity, level, localiser, binding, it) }
            // Unlike the sent side, an isolated message and the end of a group share one shape
            // here. binding.senderAvatar and binding.senderName are shown only on the last message
            // of a group.
            if (shouldBreakForward) {
                // For seen messages senderName stays hidden even on a group's last card, matching
                // the earlier branch.
                binding.senderAvatar.visibility = View.VISIBLE
                binding.senderName.visibility = if (chatMessage.isSeen) View.GONE else View.VISIBLE
                val bubble = ContextCompat.getDrawable(activity, R.drawable.received_message_bubble) as GradientDrawable
                bubble.setColor(themer.receivedBubbleColor())
                binding.receivedBubble.background = bubble
            }
            if (shouldStripBubbleCorners) {
                val bubble = ContextCompat.getDrawable(activity, R.drawable.received_message_bubble_flat) as GradientDrawable
                bubble.setColor(themer.receivedBubbleColor())
                binding.receivedBubble.background = bubble
            }
            if (shouldBreakBackwards) {
                binding.receivedTimestamp.visibility = View.VISIBLE
                if (!shouldBreakForward) {
                    val bubble = ContextCompat.getDrawable(activity, R.drawable.received_message_top_bubble) as GradientDrawable
                    bubble.setColor(themer.receivedBubbleColor())
                    binding.receivedBubble.background = bubble
                }
            }
        }
    }

    /**
     * Does nothing without a filePath; otherwise it passes filePath as the download URL and uses
     * the sent card's progress bar.
     */
    private fun onSentFileClick(chatMessage: ChatMessage, activity: Activity, level: Level, localiser: Localiser, binding: SessionChatCardBinding, view: View) {
        if (chatMessage.filePath != null) {
            downloadAndOpen(chatMessage, activity, level, localiser, binding.sentFileProgress, chatMessage.filePath)
        }
    }

    private fun onReceivedFileClick(chatMessage: ChatMessage, activity: Activity, level: Level, localiser: Localiser, binding: SessionChatCardBinding, view: View) {
        if (chatMessage.filePath != null) {
            downloadAndOpen(chatMessage, activity, level, localiser, binding.receivedFileProgress, chatMessage.filePath)
        }
    }

    /**
     * Fills BindingSpec's page-element callback with a no-op.
     */
    private fun ignoreElement(page: Page, holder: PageElementAdapter.PageViewHolder, element: PageElement) {}

    private fun isSameDay(other: ChatMessage?, message: ChatMessage): Boolean {
        return if (other != null) DateFormatter.isSameDay(message.time, other.time) else false
    }

    private fun isSameSender(other: ChatMessage?, message: ChatMessage): Boolean {
        return if (other != null) other.sender.id == message.sender.id else false
    }

    /**
     * Opens file in an external PDF viewer through a FileProvider content URI whose authority is
     * the package name. The viewer is granted read permission, and NO_HISTORY keeps it off the
     * back stack once left. If no app handles the intent, a toast asks for a viewer to be
     * installed and the store page is opened. A null file does nothing.
     */
    private fun openPdf(activity: Activity, localiser: Localiser, file: File?) {
        if (file != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = FileProvider.getUriForFile(activity, activity.packageName, file)
            intent.setDataAndType(uri, "application/pdf")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            try {
                activity.startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                ToastUtils.show(activity, localiser.getString("exhibitor.message.install_pdf_viewer"))
                openPdfInStore(activity)
            }
        }
    }

    /**
     * Opens the message's attachment, downloading it first when needed. The local copy lives at
     * storageKey inside the level's directory, so a second tap opens the saved file without a new
     * request. Nothing happens when storageKey is null or resolves outside that directory.
     */
    private fun downloadAndOpen(chatMessage: ChatMessage, activity: Activity, level: Level, localiser: Localiser, bar: ProgressBar, url: String) {
        if (chatMessage.storageKey == null) return
        try {
            val parentDir = FileUtils.getDirectory(activity, level)
            val file = File(parentDir, chatMessage.storageKey)
            // Both paths are made canonical so "." and ".." are resolved before the check. Under
            // /d, storageKey "a/b.pdf" stays inside, while "../x" becomes /x and is refused.
            if (!isInsideDirectory(File(parentDir, ".").canonicalFile, file.canonicalFile)) return
            // An existing file is opened directly and no request is made.
            if (file.exists()) {
                if (chatMessage.isPdf) {
                    openPdf(activity, localiser, file)
                } else {
                    shareFile(activity, file)
                }
                return
            }
            // The bar is shown before the request starts and hidden again in onDownloadComplete.
            bar.visibility = View.VISIBLE
            // The download is written straight to file, so a later tap finds it through the exists
            // check above.
            ApiClient.create(activity, level, null)
                    .url(url)
                    .progress(bar)
                    .onProgress { current: Long, total: Long -> logProgress(current, total) }
                    .saveTo(file)
                    .onComplete { error, downloadedFile -> onDownloadComplete(bar, chatMessage, activity, localiser, error, downloadedFile) }
        } catch (exception: IOException) {
            // An IOException raised in the block, for example by canonicalFile, ends in a toast
            // and nothing is opened.
            ToastUtils.show(activity, localiser.getString("global.message.image_setting_failure"))
        }
    }

    /**
     * Walks up from file's parent and compares each ancestor to directory. Starting at the parent
     * means a file equal to directory itself gives false. Both arguments need to be canonical,
     * because File equality compares paths without resolving them.
     */
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        var current: File? = file.parentFile
        while (current != null) {
            if (current == directory) return true
            current = current.parentFile
        }
        return false
    }

    /**
     * Prints bytes received over total to standard output for each progress callback.
     */
    private fun logProgress(current: Long, total: Long) {
        println("$current/$total")
    }

    /**
     * Always hides bar first. An error is reported to Sentry, and a missing file without an error
     * ends silently. Otherwise the file is opened by type, the same way as the saved-copy path in
     * downloadAndOpen.
     */
    private fun onDownloadComplete(bar: ProgressBar, chatMessage: ChatMessage, activity: Activity, localiser: Localiser, error: Exception?, file: File) {
        bar.visibility = View.GONE
        if (error != null || !file.exists()) {
            if (error != null) Sentry.captureException(error)
            return
        }
        if (chatMessage.isPdf) {
            openPdf(activity, localiser, file)
        } else {
            shareFile(activity, file)
        }
    }

    /**
     * Opens the store listing for a PDF viewer; if no app handles the market URI, the exception is
     * swallowed.
     */
    private fun openPdfInStore(activity: Activity) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.pdfviewer"))
        try {
            activity.startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {}
    }

    /**
     * Offers file to other apps with ACTION_SEND and a generic application MIME type. The file
     * travels as a FileProvider content URI with read permission granted. A null file does
     * nothing.
     */
    private fun shareFile(activity: Activity, file: File?) {
        if (file != null) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "application/*"
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.packageName, file))
            activity.startActivity(intent)
        }
    }
}
