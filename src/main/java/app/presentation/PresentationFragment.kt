/*
 * Shows one presentation (cover, slide count, slide list, description, and like and comment
 * counts) with controls that open the slides or comments screen or toggle a like. onInitView looks
 * up itemId in a learning-module list or a presentation list, depending on the feature type. If
 * the item is missing, it falls back to refresh, which fetches that single item by id. Every
 * successful path stores the result in the presentation field and calls bindPresentation to fill
 * the views. Like changes go through PresentationRepository callbacks that update the locally
 * stored like record, swap the icon and post an ItemTypePair on EventBus. The fragment listens for
 * those events between onViewCreated and onDestroyView and rebinds when the identity matches.
 */
package app.presentation

import app.model.likeCount
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseLoadingFragment
import app.comments.list.ItemTypePair
import app.defaults.PermissionChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.feature2.CallbackError
import app.feature2.EventsCallback
import app.feature2.LessonLoader as LearningModuleLoader
import app.feature2.PresentationListRepository
import app.feature2.PresentationRepository
import app.feature2.ResultCallback
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.ItemList6
import app.model.Presentation
import app.model.PresentationList
import app.model.UserItem2
import app.ui.binding.PresentationBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import io.aida.plato.R
import io.aida.plato.activities.posts.CommentsModalActivity
import io.aida.plato.activities.presentations.SlidesModalActivity
import io.aida.plato.components.aspectviews.CoverImageView
import java.util.Arrays

class PresentationFragment : BaseLoadingFragment<PresentationBinding>() {
    private lateinit var presentationLoader: PresentationListRepository

    private lateinit var actionsLayout: LinearLayout
    private lateinit var footerView: View
    private lateinit var slidesList: RecyclerView

    private lateinit var slidesAdapter: ChoiceAdapter
    /**
     * Null until a list lookup or refresh succeeds. The click handlers, bindPresentation and
     * onEvent dereference it with !!, so they assume an item has been loaded.
     */
    var presentation: Presentation? = null

    private lateinit var coverImage: CoverImageView
    private lateinit var slideCountText: TextView
    private lateinit var startText: TextView
    private lateinit var slidesLayout: RelativeLayout
    private lateinit var descriptionText: TextView
    lateinit var contentView: View
        private set

    private lateinit var likeIcon: ImageView
    private lateinit var likesCountText: TextView
    private lateinit var commentButton: ImageView
    private lateinit var commentsCountText: TextView

    /**
     * First created in onCreate but replaced in bindPresentation whenever it is not the manager
     * attached to slidesList.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Kept from onCreate for the permission helpers, toasts and the comments intent.
     */
    private var hostActivity: FragmentActivity? = null
    private lateinit var likesRepository: PresentationRepository
    private lateinit var commentIcon: Bitmap
    private lateinit var likedIcon: Bitmap
    private lateinit var inactiveIcon: Bitmap

    private lateinit var learningModuleLoader: LearningModuleLoader

    /**
     * Hides a zero count by returning an empty string: 0 gives "" and 12 gives "12".
     */
    private fun formatCount(count: Int?): String {
        return if (count == 0) {
            ""
        } else {
            count.toString()
        }
    }

    /**
     * A missing slideshow counts as zero slides, so the modal opens only when at least one slide
     * exists. The presentation is passed as its toString() text together with the feature id and
     * level.
     */
    private fun onSlidesClicked(view: View) {
        if (presentation!!.slideshow?.slideCount ?: 0 > 0) {
            val intent = Intent(activity, SlidesModalActivity::class.java)
            IntentBuilder(intent).withLevel(this.level).put("feature_id", featureId)
                .put("presentation", presentation!!.toString()).commit()
            requireActivity().startActivity(intent)
        }
    }

    /**
     * The comments screen receives the presentation text, its identity, the feature id and the
     * presentation type name so it can address comments to this item.
     */
    private fun onCommentsClicked(view: View) {
        val intent = Intent(hostActivity, CommentsModalActivity::class.java)
        IntentBuilder(intent).withLevel(this.level).put("data", presentation!!.toString())
            .put("identity", presentation!!.identity).put("feature_id", featureId)
            .put("type", Presentation.typeName()).commit()
        requireContext().startActivity(intent)
    }

    /**
     * The like toggle runs only if PermissionHelper.runIfPermitted allows it for this level.
     */
    private fun onLikeClicked(view: View) {
        PermissionHelper.runIfPermitted(
            hostActivity, this.level
        ) { toggleLike() }
    }

    private fun toggleLike() {
        val likable = presentation!!
        // Builds the like record from the current user's id at this level and the presentation
        // identity. The callbacks save or delete this same record once the server call succeeds.
        val json = JsonBuilder().put(
            "user_id", PermissionChecker.getUserId(
                requireContext(), this.level
            )
        ).put(
            "item_id", likable.identity
        ).build()
        val userItem = UserItem2(json)
        // Not liked yet: show the liked state right away and send the like
        if (likesRepository.findItem(likable.identity) == null) {
            showLikedIcon()
            // Half alpha marks a request in flight; both callbacks set it back to 1.
            likeIcon.alpha = 0.5.toFloat()
            likesRepository.loadLikers(likable, AddLikeCallback(userItem))
        } else {
            likeIcon.alpha = 0.5.toFloat()
            likesRepository.loadReactors(likable, RemoveLikeCallback(userItem))
        }
    }

    /**
     * Hides the comment or like controls when the feature config turns them off. With no config,
     * DisplayOptions defaults keep both visible. The featureId and the feature lookup must both be
     * non-null here.
     */
    override fun onContentRendered() {
        val settingsLoader = this.level.createSettingsLoader(requireActivity())
        val organisation = settingsLoader.load()
        val feature = organisation.findFeatureById(featureId!!)!!
        val displayOptions = DisplayOptions(feature.config)
        val commentsVisibility = if (displayOptions.showComments()) View.VISIBLE else View.GONE
        commentsCountText.visibility = commentsVisibility
        commentButton.visibility = commentsVisibility
        val likesVisibility = if (displayOptions.showLikes()) View.VISIBLE else View.GONE
        likesCountText.visibility = likesVisibility
        likeIcon.visibility = likesVisibility
    }

    override fun onInitView() {
        val settingsLoader = this.level.createSettingsLoader(requireActivity())
        val organisation = settingsLoader.load()
        val feature = organisation.findFeatureById(featureId!!)!!
        // The feature type chooses the source: LearningModule features search an ItemList6 with
        // findPresentation, and others search a PresentationList by identity.
        if (feature.hasType("LearningModule")) {
            learningModuleLoader.loadAsync(object : EventsCallback<ItemList6>(this@PresentationFragment) {
                override fun onLoaded(lcsIsFromCache: Boolean, list: ItemList6) {
                    presentation = list.findPresentation(itemId)
                    // When the list lacks the item, refresh(true) shows the loading overlay and
                    // fetches it by id; revealContent is still called in both branches.
                    if (presentation == null) {
                        refresh(true)
                    } else {
                        bindPresentation()
                    }
                    revealContent()
                }
            })
        } else {
            presentationLoader.loadAsync(object : EventsCallback<PresentationList>(this@PresentationFragment) {
                override fun onLoaded(lcsIsFromCache: Boolean, list: PresentationList) {
                    presentation = list.findByIdentity(itemId)
                    if (presentation == null) {
                        refresh(true)
                    } else {
                        bindPresentation()
                    }
                    revealContent()
                }
            })
        }
    }

    /**
     * A stored like record for this identity means the user already liked it, so the filled icon
     * is shown.
     */
    private fun refreshLikeIcon() {
        if (likesRepository.findItem(presentation!!.identity) != null) {
            showLikedIcon()
        } else {
            showUnlikedIcon()
        }
    }

    /**
     * Sets the comment and inactive like bitmaps prepared in onCreate, so onCreate must have run
     * before views are bound.
     */
    override fun bindViews() {
        contentView = requireView().findViewById(R.id.fragmentContent)
        coverImage = requireView().findViewById(R.id.coverImage)
        slideCountText = requireView().findViewById(R.id.slideCountText)
        startText = requireView().findViewById(R.id.startText)
        slidesLayout = requireView().findViewById(R.id.slidesLayout)
        actionsLayout = requireView().findViewById(R.id.actionsLayout)
        footerView = requireView().findViewById(R.id.footerView)
        slidesList = requireView().findViewById(R.id.slidesList)
        likeIcon = requireView().findViewById(R.id.likeIcon)
        likesCountText = requireView().findViewById(R.id.likesCountText)
        descriptionText = requireView().findViewById(R.id.descriptionText)
        commentButton = requireView().findViewById(R.id.commentButton)
        commentsCountText = requireView().findViewById(R.id.commentsCountText)
        commentButton.setImageBitmap(commentIcon)
        likeIcon.setImageBitmap(inactiveIcon)
    }

    /**
     * Hides content and the retry overlay and starts the spinner before fetching by itemId. Both
     * callbacks check isAttached, so a response arriving after the fragment is detached does not
     * touch views.
     */
    override fun refresh(userRefresh: Boolean) {
        contentView.visibility = View.GONE
        retryOverlay.visibility = View.GONE
        loadingOverlay.visibility = View.VISIBLE
        progressWheel.spin()
        presentationLoader.fetchById(itemId!!, object : ResultCallback<String>() {
            // On failure, the retry overlay replaces the loading overlay and the content stays
            // hidden.
            override fun onError(errors: List<String>?) {
                if (isAttached()) {
                    ToastUtils.show(activity, localiser.getString2("presentation.message.error"))
                    loadingOverlay.visibility = View.GONE
                    retryOverlay.visibility = View.VISIBLE
                }
            }

            override fun onSuccess(json: String) {
                if (isAttached()) {
                    // The response string is parsed into a new Presentation, which replaces the
                    // field before binding.
                    val presentationJson = JsonParser.parse(json)
                    presentation = Presentation(presentationJson)
                    bindPresentation()
                    loadingOverlay.visibility = View.GONE
                    contentView.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * The root theme is applied first, then text colours for the slide count and description, then
     * action colours for the start label and both count labels.
     */
    override fun setupViews() {
        super.setupViews()
        val rootView = requireView()
        themer.applyTheme(rootView)
        themer.applyThemeTo(
            contentView, listOf<TextView>(slideCountText, descriptionText), ArrayList<View>()
        )
        slideCountText.alpha = 0.8f
        startText.text = localiser.getString2("presentation.labels.start")
        themer.applyActionsTheme(
            actionsLayout, Arrays.asList(startText, likesCountText, commentsCountText)
        )
        footerView.setBackgroundColor(themer.primaryColor)
    }

    /**
     * Each listener forwards to a private handler that reads the current presentation at click
     * time.
     */
    override fun setListeners() {
        slidesLayout.setOnClickListener { view -> onSlidesClicked(view) }
        commentButton.setOnClickListener { view: View -> onCommentsClicked(view) }
        likeIcon.setOnClickListener { view: View -> onLikeClicked(view) }
    }

    fun showLikedIcon() {
        likeIcon.setImageBitmap(likedIcon)
    }

    fun showUnlikedIcon() {
        likeIcon.setImageBitmap(inactiveIcon)
    }

    override fun inflateBinding(inflater: LayoutInflater): PresentationBinding {
        return PresentationBinding.inflate(inflater)
    }

    /**
     * Builds both loaders, the likes repository and three icon bitmaps tinted with the theme icon
     * colour. The lateinit fields set here are read later by bindViews and the click handlers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity: FragmentActivity = requireActivity()
        presentationLoader = PresentationListRepository(activity, featureId, this.level)
        learningModuleLoader = LearningModuleLoader(requireActivity(), featureId, this.level)
        layoutManager = LinearLayoutManager(activity)
        hostActivity = activity
        inactiveIcon = ImageUtils.getBitmap(
            requireContext(), R.drawable.ic_thumb_up_gray_24dp, themer.iconColor
        )
        commentIcon = ImageUtils.getBitmap(
            requireContext(), R.drawable.ic_message_square_gray_24dp, themer.iconColor
        )
        likedIcon = ImageUtils.getBitmap(
            requireContext(), R.drawable.ic_thumb_up_filled_24dp, themer.iconColor
        )
        likesRepository = PresentationRepository(requireContext(), this.level, featureId)
    }

    /**
     * Pairs with the registration in onViewCreated, so events stop reaching the fragment once its
     * views are gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Runs on the main thread for every ItemTypePair, including the ones this fragment posts after
     * a like change. Only presentation-type events whose identity matches the shown item replace
     * the field and trigger a rebind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        if (event.type == Presentation.typeName()) {
            val jsonObject = JsonParser.parse(event.item)
            val presentation = Presentation(jsonObject)
            if (presentation.identity == this.presentation!!.identity) {
                this.presentation = presentation
                bindPresentation()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered after the views exist, because onEvent rebinds views.
        EventBus.getDefault().register(this)
    }

    /**
     * Does nothing while detached. The presentation and its slideshow must be non-null. A new
     * ChoiceAdapter is built on each call and passed through wrapAdapter.
     */
    private fun bindPresentation() {
        if (isAttached()) {
            val presentation = this.presentation!!
            val slideshow = presentation.slideshow!!
            if (slideshow.hasCover()) {
                coverImage.visibility = View.VISIBLE
                coverImage.setCover(slideshow.cover)
            } else {
                coverImage.visibility = View.GONE
            }
            // Example: with slideCount 5 and the label "slides", the text becomes "5 SLIDES".
            val slidesText = this.localiser.getString2("presentation.labels.slides")
                .uppercase()
            slideCountText.text = slideshow.slideCount.toString() + " " + slidesText
            val activity = requireActivity()
            slidesAdapter = ChoiceAdapter(
                activity, this.level, featureId!!, presentation, slideshow
            )
            slidesList.visibility = View.VISIBLE
            // A LinearLayoutManager can belong to only one RecyclerView, so a fresh one is
            // attached unless the current one is already slidesList's manager.
            if (slidesList.layoutManager !== layoutManager) {
                layoutManager = LinearLayoutManager(activity)
                slidesList.layoutManager = layoutManager
            }
            slidesList.adapter = wrapAdapter(this.slidesAdapter)
            commentsCountText.text = formatCount(presentation.commentCount)
            likesCountText.text = formatCount(presentation.likeCount)
            // The like icon is refreshed only through PermissionHelper.runWithPermissionCheck, so
            // without permission it keeps its current bitmap.
            PermissionHelper.runWithPermissionCheck(
                hostActivity, this.level
            ) { refreshLikeIcon() }
            // An empty description hides the text view entirely instead of leaving a blank line.
            if (StringUtils.isNotEmpty(slideshow.description)) {
                descriptionText.visibility = View.VISIBLE
                descriptionText.text = slideshow.description
            } else {
                descriptionText.visibility = View.GONE
            }
        }
    }

    /**
     * Finishes an add-like request. On error, it reverts the liked icon shown in toggleLike and
     * shows a connection toast. On success, it stores the record locally and broadcasts the
     * response as a presentation event, which rebinds this fragment with fresh counts.
     */
    private inner class AddLikeCallback(private val userItem: UserItem2) :
        ResultCallback<String>() {
        override fun onError(errors: List<String>?) {
            likeIcon.alpha = 1f
            ToastUtils.show(hostActivity, localiser.getString2("connection.message.error"))
            showUnlikedIcon()
        }

        override fun onSuccess(json: String) {
            likeIcon.alpha = 1f
            likesRepository.saveItem(userItem)
            showLikedIcon()
            EventBus.getDefault().post(ItemTypePair(json, Presentation.typeName()))
        }
    }

    /**
     * Finishes a remove-like request. On error, it only restores alpha, so the liked icon stays.
     * On success, it deletes the local record, shows the unliked icon and broadcasts the response
     * the same way as an add.
     */
    private inner class RemoveLikeCallback(private val userItem: UserItem2) :
        ResultCallback<String>() {
        override fun onError(errors: List<String>?) {
            likeIcon.alpha = 1f
            ToastUtils.show(hostActivity, localiser.getString2("connection.message.error"))
        }

        override fun onSuccess(json: String) {
            likeIcon.alpha = 1f
            likesRepository.deleteItem(userItem)
            showUnlikedIcon()
            EventBus.getDefault().post(ItemTypePair(json, Presentation.typeName()))
        }
    }
}
