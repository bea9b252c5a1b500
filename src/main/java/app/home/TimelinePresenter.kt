/*
 * Shows a home-screen card with a post-composer strip and a horizontal, auto-scrolling strip of up
 * to three timeline items. bindData shows or hides the composer buttons from the saved feature's
 * config flags, then registerListeners asks the repository for data through loadAsync and
 * requestEmpty. Both paths feed applyItems, which rebuilds the adapter only when the trimmed list
 * differs from the one already shown. setupTimeline attaches the adapter and starts a Timer that
 * every five seconds posts AutoScrollTask to ThreadUtils, or posts ResetScrollTask to stop itself
 * once the fragment is detached. Taps open CreatePostActivity for the composer and
 * CommentsModalActivity for an item.
 */
package app.home

import app.adapter.BindingSpec
import app.util.AccessCallback
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ThreadUtils
import app.image.AvatarLoader
import app.image.ImageLoader
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.comments.list.PostType
import app.defaults.Level
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.TimelineFeature
import app.feature2.UserService
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.model.ContentType
import app.model.DatedItem
import app.model.Feature3
import app.model.Likable
import app.model.Post
import app.model.TimelineList
import app.model.date
import app.model.identity
import app.timeline2.TimelineFlags
import app.ui.binding.TimelineBinding
import app.ui.binding.TimelineItemBinding
import com.giphy.sdk.core.models.enums.RenditionType
import io.aida.plato.R
import io.aida.plato.activities.posts.CommentsModalActivity
import io.aida.plato.activities.posts.CreatePostActivity
import java.util.Timer
import java.util.TimerTask

class TimelinePresenter(
    private val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<TimelineBinding>() {
    private val snapHelper = LinearSnapHelper()
    private val imageLoader = AvatarLoader()
    /**
     * The section must carry a feature selection with an id; the !! throws at construction
     * otherwise.
     */
    private val timelineRepository = TimelineFeature(activity, level, section.featureSelection?.id!!)
    /**
     * Loaded once at construction; bindData reads the feature config from it and bindTimelineItem
     * reads its avatar fallbacks.
     */
    private val profileStore = level.createSettingsLoader(activity).loadSettings()
    /**
     * The last list applied, holding at most three items; applyItems compares against it to skip
     * rebuilds that would change nothing.
     */
    private var timelineItems: TimelineList = TimelineList()
    /**
     * The timer and its task are kept so cancelTimers can stop both before a new schedule is made
     * or when the card restarts.
     */
    private var scrollTimer: Timer? = null
    private var scrollTask: TimerTask? = null

    override fun onBindViews() {
        binding?.let { bindings ->
            bindings.timelinePostContainer.setOnClickListener { onPostClick(it) }
        }
    }

    override fun applyTheme() {
        binding?.let {
            themer.applyBackground(it.timelinePostContainer, listOf(it.whatsUpText), emptyList())
            themer.applyBackground(it.timelineItemsContainer, emptyList(), emptyList())
            // The post text card uses the theme background faded by 0.1 rather than the plain card
            // color.
            themer.applyCardColor(it.postText, ImageUtils.colors.fade(themer.backgroundColor(), 0.1f))
            (it.postBackground.background as GradientDrawable).setColor(themer.cardColor())
            it.postIcon.setImageBitmap(ImageUtils.iconBitmap(activity, R.drawable.ic_mode_edit_white_36dp, themer.iconColor()))
            (it.itemsBackground.background as GradientDrawable).setColor(themer.cardColor())
            it.itemsIcon.setImageBitmap(ImageUtils.iconBitmap(activity, R.drawable.ic_supervisor_account_white_36dp, themer.iconColor()))
            (it.textBackground.background as GradientDrawable).setColor(themer.cardColor())
            it.textIcon.setImageBitmap(ImageUtils.iconBitmap(activity, R.drawable.ic_view_agenda_white_36dp, themer.iconColor()))
            snapHelper.attachToRecyclerView(binding!!.timelineList)
            // The greeting hint is filled in only when PermissionHelper lets the block run for
            // this level.
            PermissionHelper.runIfAllowedFor(activity, level) {
                updateHint(it)
            }
        }
    }

    private fun onPostClick(view: android.view.View) {
        // The composer opens only when PermissionHelper lets the block run.
        PermissionHelper.runIfAllowed(activity, level) {
            startCreatePost()
        }
    }

    private fun startCreatePost() {
        val intent = Intent(activity, CreatePostActivity::class.java)
        // The builder is given the same Intent instance that is started below, asking for
        // plain-text mode in this section's feature.
        IntentBuilder(intent)
            .withLevel(level)
            .putExtra("mode", PostType.PLAIN_TEXT)
            .putString("feature_id", section.featureSelection?.id)
            .send()
        activity.startActivity(intent)
    }

    override fun refresh() {
        bindData()
    }

    override fun onStart() {
        // Stops auto-scroll before the base start; scrolling resumes only when setupTimeline runs
        // again.
        cancelTimers()
        super.onStart()
    }

    override fun createView(inflater: LayoutInflater) {
        this.binding = TimelineBinding.inflate(inflater)
    }

    override fun bindData() {
        binding?.let { bindings ->
            val savedFeature = profileStore.findFeatureById(section.featureSelection?.id!!)

            savedFeature?.let {
                // If no saved feature matches the section id, every visibility below is left as it
                // was.
                val timelineFlags = TimelineFlags(it.config)

                // The composer strip is visible when any of the four flags is set; for example,
                // with only photo enabled the strip and photo button show while link and gallery
                // stay gone.
                if (timelineFlags.isTextEnabled || timelineFlags.isLinkEnabled || timelineFlags.isPhotoEnabled || timelineFlags.isGalleryEnabled) {
                    bindings.timelinePostContainer.visibility = View.VISIBLE
                } else {
                    bindings.timelinePostContainer.visibility = View.GONE
                }

                if (timelineFlags.isLinkEnabled) {
                    bindings.linkButton.visibility = View.VISIBLE
                } else {
                    bindings.linkButton.visibility = View.GONE
                }

                if (timelineFlags.isPhotoEnabled) {
                    bindings.photoButton.visibility = View.VISIBLE
                } else {
                    bindings.photoButton.visibility = View.GONE
                }

                if (timelineFlags.isGalleryEnabled) {
                    bindings.galleryButton.visibility = View.VISIBLE
                } else {
                    bindings.galleryButton.visibility = View.GONE
                }
            }
        }
        // Runs on every bindData, so each refresh starts a fresh load and request even when the
        // binding is null.
        registerListeners();
    }

    // Only the first three items are shown; the list is rebuilt only when they change.
    private fun applyItems(newItems: TimelineList) {
        val finalNewItems = TimelineList(newItems.take(3))
        // For example, if five items arrive and their first three equal the current list, nothing
        // is rebuilt and the scroll timer keeps its rhythm.
        if (timelineItems != finalNewItems) {
            timelineItems = finalNewItems
            setupTimeline()
            if (timelineItems.isNotEmpty()) {
                showContent()
            }
        }
    }

    private fun registerListeners() {
        // Only successful deliveries are applied; a failed load is ignored here.
        timelineRepository.loadAsync(object : EventsCallback<TimelineList>(fragment) {
            override fun handleData(success: Boolean, data: TimelineList) {
                if (success) {
                    applyItems(data)
                }
            }
        })

        // A failure shows the empty state only if nothing has been shown yet, so an earlier list
        // stays on screen after a later failed request.
        timelineRepository.requestEmpty(object : ResultCallback<TimelineList>() {
            override fun onSuccess(data: TimelineList) {
                if (fragment.isAttached) {
                    applyItems(data)
                }
            }

            override fun onFailure(list: List<*>?) {
                if (fragment.isAttached) {
                    if (timelineItems.isEmpty()) {
                        showEmpty()
                    }
                }
            }
        })
    }

    private fun setupTimeline() {
        val adapterItems = ItemList.of(timelineItems)

        binding?.let { bindings ->
            bindings.timelineList.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // One view type with four hooks: inflate, style, click and detail binding; the detail
            // hook casts each payload to DatedItem.
            AdapterBuilder.Builder(fragment)
                .withItems(adapterItems)
                .withSpec(
                    BindingSpec<TimelineItemBinding, Any>(
                        context = activity,
                        viewType = 0,
                        inflater = { parent, inflater -> createItemBinding(parent, inflater) },
                        onBind = { holder, binding, position -> bindItemStyle(holder, binding, position) },
                        onClick = { page, holder, element -> onItemClicked(page, holder, element) },
                        onBindDetails = { holder, binding, item -> bindTimelineItem(holder, binding, item as DatedItem) }
                    )
                )
                .attachTo(bindings.timelineList)

            // Restarting here resets the five-second delay whenever the list is rebuilt.
            startAutoScroll()

            if (timelineItems.isEmpty()) {
                showEmpty()
            } else {
                showContent()
            }
        }
    }


    private fun createItemBinding(viewGroup: ViewGroup, layoutInflater: LayoutInflater): TimelineItemBinding {
        return TimelineItemBinding.inflate(layoutInflater, viewGroup, false)
    }

    private fun bindItemStyle(holder: PageElementAdapter.PageViewHolder, binding: TimelineItemBinding, i: Int) {
        // The position is not used; title and time go in one color group and the user name in the
        // other.
        themer.applyTextColors(listOf(binding.title, binding.time), listOf(binding.userName))
    }

    private fun onItemClicked(page: Page, holder: PageElementAdapter.PageViewHolder, element: PageElement) {
        // A null payload throws on the !!; only Post and ContentType items open comments and any
        // other type does nothing.
        val item = element.payload!! as DatedItem
        if (item.type() == Post.TYPE) {
            openComments(item)
        } else if (item.type() == ContentType.TYPE.key()) {
            openComments(item)
        }
    }

    private fun openComments(item: DatedItem) {
        val intent = Intent(activity, CommentsModalActivity::class.java)
        val b = IntentBuilder(intent)
        b.withLevel(level)
            .putString("item", item.toString())
            .putString("identity", (item as Likable).identity)
            .putString("type", item.type())

        // A post carries its own feature id; a content item instead gets the section's id, and
        // only when the section has one.
        if (item.type() == Post.TYPE) {
            b.putString("feature_id", (item as Post).featureSelectionId)
        }

        if (item.type() == ContentType.TYPE.key()) {
            if (section.featureSelection?.id != null) {
                b.putString("feature_id", section.featureSelection!!.id)
            }
        }

        b.send()
        activity.startActivity(intent)
    }

    private fun bindTimelineItem(holder: PageElementAdapter.PageViewHolder, binding: TimelineItemBinding, timelineItem: DatedItem) {
        // Both media containers are hidden first because recycled views keep the previous item's
        // visibility; a gif then takes priority over an image.
        binding.imageContainer.visibility = View.GONE
        binding.gifContainer.visibility = View.GONE

        if (timelineItem.type() == Post.TYPE) {
            val post = timelineItem as Post
            imageLoader.load(binding.avatarView, post.user.photoUrl, post.user.displayName)

            binding.userName.text = post.user.displayName
            binding.title.text = post.title

            if (!post.gifId.isNullOrEmpty()) {
                binding.gifContainer.visibility = View.VISIBLE
                // Giphy renders the gif by id at its small fixed-width rendition.
                binding.gifView.setMediaWithId(post.gifId!!, RenditionType.fixedWidthSmall)
            } else if (!post.getFirstImageUrl().isNullOrEmpty()) {
                binding.imageContainer.visibility = View.VISIBLE
                ImageLoader.loadInto(binding.imageView, post.getFirstImageUrl()!!)
            }

            binding.time.text = localiser.formatDate(post.date)
        }

        if (timelineItem.type() == ContentType.TYPE.key()) {
            val contentItem = timelineItem as ContentType
            // With no avatar URL the app name is passed in its place, and the profile's display
            // name is used as the label.
            imageLoader.load(binding.avatarView, contentItem.avatarUrl
                ?: profileStore.storeConfig.appName, profileStore.displayName)

            binding.userName.text = contentItem.label
            binding.title.text = contentItem.getBody()

            if (!contentItem.getGifId().isNullOrEmpty()) {
                binding.gifContainer.visibility = View.VISIBLE
                binding.gifView.setMediaWithId(contentItem.getGifId()!!, RenditionType.fixedWidthSmall)
            } else if (!contentItem.imageUrl.isNullOrEmpty()) {
                binding.imageContainer.visibility = View.VISIBLE
                ImageLoader.loadInto(binding.imageView, contentItem.imageUrl!!)
            }

            binding.time.text = localiser.formatDate(contentItem.date)
        }
    }

    private fun updateHint(bindings: TimelineBinding) {
        val service = UserService(activity, level)
        val user = service.currentUser()

        var firstName: String? = null
        if (user != null) {
            firstName = user.firstName
        }

        val labelWhatsUp = localiser.getString2("live_wall.labels.whats_up")
        // For example, a user named Sam gives the label, a space, "Sam" and " ?"; with no user the
        // name is empty, leaving two spaces before the question mark.
        bindings.whatsUpText.text = labelWhatsUp + " " + (firstName ?: "") + " ?"
    }

    // Scrolls to the next item every five seconds while the fragment is attached.
    private fun startAutoScroll() {
        // Cancelling first keeps at most one timer running per presenter.
        cancelTimers()

        scrollTask = object : TimerTask() {
            override fun run() {
                // The task runs on the Timer's background thread, so view work is handed to
                // ThreadUtils instead of running here.
                if (fragment.isAttached) {
                    ThreadUtils.post(AutoScrollTask(this@TimelinePresenter))
                } else {
                    ThreadUtils.post(ResetScrollTask(this@TimelinePresenter))
                }
            }
        }

        scrollTimer = Timer()
        // The first tick comes 5000 ms after scheduling, then one every 5000 ms.
        scrollTimer!!.schedule(scrollTask, 5000, 5000)
    }

    private fun cancelTimers() {
        // A cancelled Timer cannot be rescheduled, which is why startAutoScroll creates a new one
        // each time.
        scrollTimer?.cancel()
        scrollTask?.cancel()
    }

    fun getFragment(): BaseFragment {
        return fragment
    }

    private class AutoScrollTask(private val presenter: TimelinePresenter) : AccessCallback {
        override fun execute() {
            presenter.binding?.let { bindings ->
                val nextPos = (bindings.timelineList.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() + 1

                // At the end it wraps to the start; with three items and item 2 fully visible, 3
                // is not below 3, so it scrolls back to 0. A null adapter counts as zero items and
                // also goes to 0.
                if (nextPos < bindings.timelineList.adapter?.itemCount ?: 0) {
                    bindings.timelineList.smoothScrollToPosition(nextPos)
                } else {
                    bindings.timelineList.smoothScrollToPosition(0)
                }
            }
        }
    }

    private class ResetScrollTask(private val presenter: TimelinePresenter) : AccessCallback {
        override fun execute() {
            // Runs once the fragment is detached and stops the timer so no further scroll tasks
            // are posted.
            presenter.cancelTimers()
        }
    }
}
