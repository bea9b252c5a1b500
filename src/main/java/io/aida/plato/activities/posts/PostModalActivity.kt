/*
 * Shows a single post, fetched by id, as a full-screen card with its like, comment and share
 * controls. onCreate reads the item and feature ids from the launching intent and pulls the
 * feature's timeline config to decide which actions to show. It then binds views and calls
 * loadData, which switches between the loading, error and content views around an asynchronous
 * LikeFeature.loadDetails call. A successful load parses the JSON into a Post, stores it in item
 * and builds the TimelineItemHolder; the EventBus handlers then use item and commentsView to
 * refresh the counters or close the screen.
 */
package io.aida.plato.activities.posts

import app.model.likeCount
import app.model.commentCount
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.pnikosis.materialishprogress.ProgressWheel
import app.config.TimelineConfig
import app.defaults.ContextHelper
import app.ui.binding.ActivityPostModalBinding
import app.ui.binding.CardItemBinding
import app.comments.list.ItemTypePair
import app.comments.list.ItemTypeRecord
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseViewBindingActivity
import app.json.JsonParser
import app.model.ContentType
import app.model.DatedItem
import app.model.Interaction
import app.model.Post
import app.feature2.AnalyticsReporter
import app.feature2.FeatureRepository
import app.feature2.LikeFeature
import app.feature2.ResultCallback
import app.base.TimelineItemHolder
import util.NoteEditRequest
import app.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Activity which handles rendering a post, its content and its comments
 */
class PostModalActivity : BaseViewBindingActivity<ActivityPostModalBinding>() {

    /**
     * Card container; hidden while loading and on error, and shown only after a successful load.
     */
    private var contentView: View? = null
    private var itemId: String? = null
    /**
     * Always set to Post.type in onCreate, so in this screen the ContentType branch of the
     * ItemTypePair handler never matches.
     */
    private var type: String? = null
    /**
     * Null until loadDetails succeeds; setupCommentsSection and the ItemTypeRecord handler read
     * it.
     */
    private var item: DatedItem? = null
    protected var loadingView: View? = null
    private var footerView: View? = null
    protected var errorView: View? = null
    private var errorLayout: View? = null
    private var errorMessageText: TextView? = null
    private var retryButton: Button? = null
    private var footerText: TextView? = null
    private var tabLayout: TabLayout? = null
    private var featureId: String? = null
    private var progressWheel: ProgressWheel? = null

    /**
     * Built anew on each successful load; the lifecycle and event handlers use it for video
     * playback and counter updates.
     */
    private var commentsView: TimelineItemHolder? = null
    /**
     * Created in onCreate for the feature id; loadData dereferences it with !!.
     */
    private var loader: LikeFeature? = null

    /**
     * Copied from the feature's TimelineConfig in onCreate and handed to the card holder, which
     * decides from them which actions to show.
     */
    private var showLikes: Boolean = false
    private var showComments: Boolean = false
    private var showShare: Boolean = false

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): ActivityPostModalBinding {
        return ActivityPostModalBinding.inflate(inflater, parent, true)
    }

    override fun getTitleText(): String {
        return ""
    }

    /**
     * Looks up views by id; this must run before loadData, which dereferences these fields with
     * !!.
     */
    override fun bindViews() {
        contentView = findViewById(R.id.content)
        tabLayout = findViewById(R.id.tab_layout)
        loadingView = findViewById(R.id.loading)
        footerView = findViewById(R.id.footer)
        footerText = findViewById(R.id.footer_text)
        progressWheel = findViewById(R.id.progress_wheel)
        errorView = findViewById(R.id.error_layout_inner)
        errorLayout = findViewById(R.id.error_layout)
        errorMessageText = findViewById(R.id.error_text)
        retryButton = findViewById(R.id.retry_button)

        // Start with neither loading nor error visible; loadData decides which one appears.
        loadingView!!.visibility = View.GONE
        errorView!!.visibility = View.GONE

        // Retry re-runs the full fetch by id rather than reusing the stored item.
        retryButton!!.setOnClickListener {
            loadData(true)
        }

        val root = findViewById<View>(R.id.root) as ViewGroup
        NoteEditRequest.prepare(root)
    }

    /**
     * Rewrites the like and comment counters on the card in place when an updated item arrives.
     * The JSON is parsed as whichever model matches the screen's type, and nothing changes if none
     * matches. commentsView must already exist, so a load must have completed first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {

        val post = when (type) {
            Post.type -> Post(JsonParser.parse(event.item))
            else -> null
        }
        val contentType = when (type) {
            ContentType.type -> ContentType(JsonParser.parse(event.item))
            else -> null
        }
        // Both models expose likeCount and commentCount, so whichever one is non-null drives the
        // update.
        val likable = post ?: contentType

        if (likable != null) {
            val binding = commentsView!!.binding as CardItemBinding
            binding.label.text = formatCount(likable.likeCount)
            binding.title.text = formatCount(likable.commentCount)
        }
    }

    /**
     * Closes the screen when the reported record is a post equal, by equals, to the one shown;
     * records of other types, and records arriving before the post has loaded, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypeRecord) {
        when (event.type) {
            Post.type -> {
                when (type) {
                    Post.type -> {
                        if (item != null) {
                            val post = Post(JsonParser.parse(event.item))
                            if (post == item) {
                                closeScreen()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Zero shows as an empty label: 0 gives "" and 12 gives "12".
     */
    private fun formatCount(count: Int?): String {
        return if (count == 0) "" else count.toString()
    }

    /**
     * Builds the card holder over the binding's userContentView, binds the loaded item at position
     * 0 and records a "Comment" interaction for the current user, feature and item. Requires item
     * to be set and to have an id.
     */
    private fun setupCommentsSection() {
        val userContentView = (inflatedBinding as ActivityPostModalBinding).userContentView
        commentsView = TimelineItemHolder(
            userContentView,
            level,
            this,
            themer,
            false,
            false,
            showComments,
            showLikes,
            showShare,
            true,
            null,
            null,
            ArrayList()
        )

        // Clear earlier state before binding the item.
        commentsView!!.resetViews()
        commentsView!!.bind(0, item!!)

        AnalyticsReporter(
            this,
            level
        ).recordItem(
            Interaction.create(
                "Comment", ContextHelper.getUserId(this, level), featureId, item!!.getId()!!
            )
        )
    }

    override fun applyTheme() {
        themer.applyTheme(contentView!!)
        tabLayout!!.setBackgroundColor(themer.getBackgroundColor())
        tabLayout!!.setSelectedTabIndicatorColor(themer.getAccentColor())

        themer.applyButtonTheme(listOf(retryButton!!))
        themer.applyTextTheme(
            errorLayout!!,
            listOf(errorMessageText!!),
            ArrayList()
        )

        themer.applyTextTheme(
            footerView!!,
            listOf(footerText!!),
            ArrayList()
        )
        progressWheel!!.setBarColor(themer.getProgressColor())
    }

    override fun onReload() {
        loadData(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = intent.extras!!

        itemId = b.getString("item_id")
        featureId = b.getString("feature_id")
        // Only posts are handled here, so the type is fixed rather than read from the intent.
        type = Post.type

        val repository = FeatureRepository(this, level)
        val organisation = repository.getOrganisation()
        // Both the feature_id extra and a matching feature in the organisation are required; if
        // either is missing, this line throws.
        val feature = organisation.findFeatureById(featureId!!)!!

        val config = TimelineConfig(feature.config)
        showLikes = config.showLikes()
        showComments = config.showComments()
        showShare = config.showShare()
        loader = LikeFeature(this, level, featureId!!)


        // The check comes after the feature lookup and loader creation, so a missing item_id only
        // fails here if those steps succeeded.
        if (itemId == null) {
            throw RuntimeException("item_id should be present")
        }
        // Views must be bound before loadData changes their visibility.
        bindViews()
        loadData(true)
    }

    /**
     * Stops delivery from the default EventBus before the activity is torn down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The holder exists only after a successful load, hence the null check before stopping
     * playback.
     */
    override fun onPause() {
        if (commentsView != null) {
            commentsView!!.stopVideo()
        }
        super.onPause()
    }

    /**
     * Resumes playback through the holder when it exists; playVideoIfSingle decides whether
     * anything plays.
     */
    override fun onResume() {
        super.onResume()
        if (commentsView != null) {
            commentsView!!.playVideoIfSingle()
        }
    }

    /**
     * Fetches the post by itemId and drives the view states. The loading view is shown first, then
     * either a toast and the error view on failure, or the content view once the post is parsed
     * and bound.
     */
    protected fun loadData(refresh: Boolean) {

        (contentView!!).visibility = View.GONE
        errorView!!.visibility = View.GONE
        loadingView!!.visibility = View.VISIBLE
        progressWheel!!.spin()

        loader!!.loadDetails(itemId!!, object : ResultCallback<String>() {

            override fun onError(errors: List<String>?) {
                ToastUtils.show(
                    this@PostModalActivity,
                    localiser.getString("post.message.loading_error")
                )
                loadingView!!.visibility = View.GONE
                errorView!!.visibility = View.VISIBLE
            }

            override fun onSuccess(data: String) {
                // Replaces any earlier post before the card is rebuilt.
                item = Post(JsonParser.parse(data))
                setupCommentsSection()
                loadingView!!.visibility = View.GONE
                (contentView!!).visibility = View.VISIBLE
            }
        }
        )
    }
}
