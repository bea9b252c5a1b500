/*
 * Shows one session question as a card with its vote count and up and down vote buttons, lists its
 * answers underneath and lets a logged-in user post a new answer. onCreate reads the question,
 * session and keys from the arguments and picks the interaction feature that loads and posts
 * answers; onContentShown then binds the card and starts the first answer load. Vote taps dim the
 * tapped button, call a vote feature, keep the local vote records in step, replace the question
 * with the one parsed from the response and rebind the card. Successful posts and votes are
 * broadcast on EventBus; the fragment itself listens between onViewCreated and onDestroyView and
 * adds incoming comments to the answer list.
 */
package app.agenda

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.aida.plato.R
import app.chat.ui.BaseBindingFragment
import app.chat.ui.Localiser
import app.comments.list.CommentsAdapter
import app.comments.list.ItemTypePair
import app.defaults.Level
import app.defaults.PermissionChecker
import app.feature2.BaseInteractionFeature
import app.feature2.GeneralRepository
import app.feature2.LikeFeature
import app.feature2.PresentationRepository
import app.feature2.ResultCallback
import app.feature2.SessionCommentsFeature
import app.feature2.SessionDownVoteFeature
import app.feature2.SessionUpVoteFeature
import app.model.Comment
import app.model.CommentList
import app.model.ContentType
import app.model.Post
import app.model.Presentation
import app.model.Question
import app.model.Reaction
import app.model.Session
import app.model.UserItem
import app.ui.binding.GifComposerBinding
import app.utils.DateRanges
import app.util.ImageUtils
import app.json.JsonBuilder
import app.json.JsonParser
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import views.ViewUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SessionQuestionFragment : BaseBindingFragment<GifComposerBinding>() {
    /**
     * Stays null until the first answer load succeeds, so onEvent checks it before adding a
     * comment.
     */
    private var adapter: CommentsAdapter? = null
    /**
     * Vote icon bitmaps are loaded in setupViews; reading any of them before that throws because
     * they are lateinit.
     */
    private lateinit var upvoteIcon: Bitmap
    private lateinit var downvoteIcon: Bitmap
    private var sendIcon: Bitmap? = null
    private lateinit var unDownvoteIcon: Bitmap
    private lateinit var unUpvoteIcon: Bitmap
    /**
     * The close and gif icons are loaded in onCreate rather than setupViews, so they exist before
     * applyTheme sets them on the composer.
     */
    private lateinit var closeIcon: Bitmap
    private lateinit var gifIcon: Bitmap
    /**
     * Key passed to the interaction feature both to load answers and to post a new one.
     */
    private lateinit var identity: String
    /**
     * Read from the arguments and only forwarded to the answer adapter.
     */
    private var votable = false
    private lateinit var type: String
    /**
     * Starts as the question from the arguments and is replaced by the server's copy after each
     * successful vote.
     */
    private lateinit var item: Question
    /**
     * Assigned in onCreate only for the four type values checked there; the type argument must
     * match one of them before loadAnswers or submitComment run.
     */
    private lateinit var likableService: BaseInteractionFeature
    private lateinit var session: Session
    private lateinit var featureId: String

    override fun inflateBinding(inflater: LayoutInflater): GifComposerBinding =
        GifComposerBinding.inflate(inflater)

    /**
     * Makes the card and caption visible; bindItem may then hide the caption again when the title
     * is empty.
     */
    fun showQuestionCard() {
        binding.sessionQuestionCard.visibility = View.VISIBLE
        binding.captionText.visibility = View.VISIBLE
    }

    override fun onInitView() {
        revealContent()
    }

    /**
     * mediaImage is the down vote button and previewImage the up vote button; the "un" bitmaps
     * mark the voted state.
     */
    fun showDownvoted() {
        binding.mediaImage.setImageBitmap(unDownvoteIcon)
    }

    fun showDownvoteIcon() {
        binding.mediaImage.setImageBitmap(downvoteIcon)
    }

    fun showUpvoteIcon() {
        binding.previewImage.setImageBitmap(upvoteIcon)
    }

    fun showUpvoted() {
        binding.previewImage.setImageBitmap(unUpvoteIcon)
    }

    /**
     * Fills the card from the question: the date goes into emptyText, the caption is hidden for an
     * empty title, and the author line and its icon are hidden for a blank user name. The question
     * is then stored as the current item so later votes act on it.
     */
    fun bindItem(timelineItem: Question) {
        binding.emptyText.text = localiser.formatDate(timelineItem.getSortDate())
        if (StringUtils.isNotEmpty(timelineItem.getDisplayTitle())) {
            binding.captionText.visibility = View.VISIBLE
            binding.captionText.text = timelineItem.getDisplayTitle()
        } else {
            binding.captionText.visibility = View.GONE
        }
        if (!timelineItem.getUserName().isBlank()) {
            binding.subtitleText.visibility = View.VISIBLE
            binding.actionIcon.visibility = View.VISIBLE
            binding.subtitleText.text = timelineItem.getUserName()
        } else {
            binding.subtitleText.visibility = View.GONE
            binding.actionIcon.visibility = View.GONE
            binding.subtitleText.text = timelineItem.getUserName()
        }
        item = timelineItem
        bindVotes(item)
    }

    /**
     * statusIcon is the send button; half alpha gives it a disabled look.
     */
    private fun disableSubmit() {
        binding.statusIcon.isEnabled = false
        binding.statusIcon.alpha = 0.5f
    }

    private fun enableSubmit() {
        binding.statusIcon.isEnabled = true
        binding.statusIcon.alpha = 1.0f
    }

    /**
     * Swaps the list for the progress layout while the request runs; both callbacks swap back. The
     * isAttached checks keep a late response from touching views once the fragment has left its
     * activity.
     */
    private fun loadAnswers() {
        binding.recyclerView.visibility = View.GONE
        binding.actionLayout.visibility = View.VISIBLE
        binding.progressWheel.spin()
        likableService.loadItem(
            identity,
            object : ResultCallback<CommentList>() {
                override fun onSuccess(data: CommentList) {
                    if (isAttached) {
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.actionLayout.visibility = View.GONE
                        showAnswers(data)
                    }
                }

                override fun onError(errors: List<String>?) {
                    if (isAttached) {
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.actionLayout.visibility = View.GONE
                        ToastUtils.showError(requireActivity(), "Loading answers failed")
                    }
                }
            })
    }

    /**
     * A new feature instance is built on every call, keyed by the feature id and the current
     * question's session identity.
     */
    private fun createDownvoteService(
        activity: Context,
        level: Level
    ): SessionDownVoteFeature {
        return SessionDownVoteFeature(activity, level, featureId, item.sessionIdentity)
    }

    private fun createUpvoteService(
        activity: Context,
        level: Level
    ): SessionUpVoteFeature {
        return SessionUpVoteFeature(activity, level, featureId, item.sessionIdentity)
    }

    /**
     * A net count of zero shows an empty label; any other count shows the formatted value. Vote
     * icons are refreshed only through the logged-in helper, so a logged-out user keeps the plain
     * icons set in setupViews.
     */
    private fun bindVotes(post: Question) {
        val votes = post.netVotes
        val count = DateRanges.formatCount(votes)
        if (votes == 0) binding.hintText.text = "" else binding.hintText.text = count
        if (StringUtils.isNotEmpty(count)) {
            binding.hintText.contentDescription = "$count Up Votes"
        } else {
            binding.hintText.contentDescription = ""
        }
        PermissionHelper.runWhenLoggedIn(requireActivity(), level) { updateVoteIcons(post) }
    }

    /**
     * Blank input is ignored. The send button is disabled before the request so it cannot be
     * tapped again while the post is pending.
     */
    private fun submitComment(view: View?) {
        val text = binding.inputField.text.toString()
        if (!text.isBlank()) {
            disableSubmit()
            likableService.postComment(identity, text, null, null, null, null, null, object : ResultCallback<String>() {
                override fun onError(errors: List<String>?) {
                    if (isAttached) {
                        enableSubmit()
                        ToastUtils.showError(
                            requireActivity(), localiser.getString2("comment.message.error")
                        )
                    }
                }

                override fun onSuccess(data: String) {
                    if (isAttached) {
                        enableSubmit()
                        // Clearing the field fires the TextWatcher, which disables the send button
                        // again right after enableSubmit.
                        binding.inputField.setText("")
                        // Reloads the whole list so the new answer appears, then announces the
                        // posted item on the bus.
                        loadAnswers()
                        EventBus.getDefault().post(ItemTypePair(data, item.type()))
                        ToastUtils.showSuccess(
                            requireActivity(),
                            localiser.getString2("comment.message.success")
                        )
                    }
                }
            })
        }
    }

    private fun onUpvoteClick(view: View?) {
        PermissionHelper.runIfLoggedIn(requireActivity(), level) { upvote() }
    }

    /**
     * Toggles the user's up vote. A missing local record means no up vote yet, so one is added;
     * otherwise the existing one is removed. The local record holds the user id and item id and is
     * stored or deleted only after the server succeeds.
     */
    private fun upvote() {
        val json = JsonBuilder()
            .put("user_id", PermissionChecker.getUserId(requireActivity(), level))
            .put("item_id", item.getId())
            .build()
        val vote = UserItem(json)
        val votingService = createUpvoteService(requireActivity(), level)
        val unVotingService = createDownvoteService(
            requireActivity(), level
        )
        if (votingService.findItem(item.getId()) == null) {
            // Shows the voted icon before the request and puts back the plain icon if it fails.
            showUpvoted()
            binding.previewImage.alpha = 0.5f
            votingService.addUpVote(item, object : ResultCallback<String>() {
                override fun onError(errors: List<String>?) {
                    if (isAttached) {
                        binding.previewImage.alpha = 1f
                        ToastUtils.showError(requireActivity(), "Up Vote failed")
                        showUpvoteIcon()
                    }
                }

                override fun onSuccess(data: String) {
                    if (isAttached) {
                        binding.previewImage.alpha = 1f
                        votingService.storeItem(vote, true)
                        // An up vote replaces any stored down vote on the same item
                        val destroy = unVotingService.findItem(item.getIdentity())
                        if (destroy != null) unVotingService.deleteItem(destroy)
                        showUpvoted()
                        // The response is parsed as the updated question, so the new net vote
                        // count and icons come from the server.
                        item = Question(JsonParser.parse(data))
                        refreshItem()
                        EventBus.getDefault().post(ItemTypePair(data, item.type()))
                    }
                }
            })
        } else {
            // In the removal branch the icon changes only after success; on failure only the alpha
            // is restored.
            binding.previewImage.alpha = 0.5f
            votingService.removeUpVote(item, object : ResultCallback<String>() {
                override fun onError(errors: List<String>?) {
                    if (isAttached) {
                        binding.previewImage.alpha = 1f
                        ToastUtils.showError(requireActivity(), "Post Removing Up Vote failed")
                    }
                }

                override fun onSuccess(data: String) {
                    if (isAttached) {
                        binding.previewImage.alpha = 1f
                        votingService.deleteItem(vote)
                        showUpvoteIcon()
                        item = Question(JsonParser.parse(data))
                        refreshItem()
                        EventBus.getDefault().post(ItemTypePair(data, item.type()))
                    }
                }
            })
        }
    }

    private fun onDownvoteClick(view: View?) {
        PermissionHelper.runIfLoggedIn(requireActivity(), level) { downvote() }
    }

    /**
     * Mirror of upvote for down votes: it adds or removes the user's down vote and clears any
     * stored up vote once a new down vote succeeds.
     */
    private fun downvote() {
        val json = JsonBuilder()
            .put("user_id", PermissionChecker.getUserId(requireActivity(), level))
            .put("item_id", item.getId())
            .build()
        val vote = Reaction(json)
        val votingService = createDownvoteService(requireActivity(), level)
        val unVotingService = createUpvoteService(
            requireActivity(), level
        )
        if (votingService.findItem(item.getId()) == null) {
            // Shows the voted icon before the request and puts back the plain icon if it fails.
            showDownvoted()
            binding.mediaImage.alpha = 0.5f
            votingService.downVote(item, object : ResultCallback<String>() {
                override fun onError(errors: List<String>?) {
                    if (isAttached) {
                        binding.mediaImage.alpha = 1f
                        ToastUtils.showError(requireActivity(), "Down Vote failed")
                        showDownvoteIcon()
                    }
                }

                override fun onSuccess(data: String) {
                    if (isAttached) {
                        binding.mediaImage.alpha = 1f
                        votingService.storeItem(vote, true)
                        // A down vote replaces any stored up vote on the same item
                        val destroy = unVotingService.findItem(item.getIdentity())
                        if (destroy != null) unVotingService.deleteItem(destroy)
                        showDownvoted()
                        // The response is parsed as the updated question, so the new net vote
                        // count and icons come from the server.
                        item = Question(JsonParser.parse(data))
                        refreshItem()
                        EventBus.getDefault().post(ItemTypePair(data, item.type()))
                    }
                }
            })
        } else {
            // In the removal branch the icon changes only after success; on failure only the alpha
            // is restored.
            binding.mediaImage.alpha = 0.5f
            votingService.unDownVote(item, object : ResultCallback<String>() {
                override fun onError(errors: List<String>?) {
                    if (isAttached) {
                        binding.mediaImage.alpha = 1f
                        ToastUtils.showError(requireActivity(), "Post Removing Down Vote failed")
                    }
                }

                override fun onSuccess(data: String) {
                    if (isAttached) {
                        binding.mediaImage.alpha = 1f
                        votingService.deleteItem(vote)
                        showDownvoteIcon()
                        item = Question(JsonParser.parse(data))
                        refreshItem()
                        EventBus.getDefault().post(ItemTypePair(data, item.type()))
                    }
                }
            })
        }
    }

    /**
     * Each button is checked on its own against the local vote records, so both show the voted
     * state if both records are present.
     */
    private fun updateVoteIcons(post: Question) {
        val upvote = createUpvoteService(requireActivity(), level)
            .findItem(post.getIdentity())
        if (upvote != null) {
            showUpvoted()
        } else {
            showUpvoteIcon()
        }
        val downvote = createDownvoteService(requireActivity(), level)
            .findItem(post.getIdentity())
        if (downvote != null) {
            showDownvoted()
        } else {
            showDownvoteIcon()
        }
    }

    /**
     * Builds a fresh adapter on every load. The label is singular only for exactly one answer: 1
     * gives "1 " plus the singular label, while 0 or 3 use the plural.
     */
    private fun showAnswers(comments: CommentList) {
        val count = comments.size
        val resource = if (count == 1) "session.labels.answer" else "session.labels.answers"
        binding.titleText.text = "$count " + localiser.getString2(resource)
        val layout = LinearLayoutManager(activity)
        adapter = CommentsAdapter(
            requireActivity(),
            level,
            comments,
            featureId,
            votable,
            session.users
        )
        binding.recyclerView.layoutManager = layout
        binding.recyclerView.setHasFixedSize(true)
        // The adapter is passed through the base class's wrapAdapter before it is attached to the
        // list.
        binding.recyclerView.adapter = wrapAdapter(adapter!!)
    }

    /**
     * Shows the card and rebinds the current question; the vote callbacks call this after
     * replacing the item.
     */
    private fun refreshItem() {
        showQuestionCard()
        bindItem(item)
    }

    /**
     * First binding of the question from the arguments, followed by the first answer load.
     */
    override fun onContentShown() {
        refreshItem()
        loadAnswers()
    }

    /**
     * Icons are tinted with the surface color. Both vote buttons start with their plain icons
     * until updateVoteIcons runs. The localiser set here is used by every later localised string,
     * and nested scrolling is turned off for the answer list.
     */
    override fun setupViews() {
        sendIcon =
            ImageUtils.loadBitmap(requireActivity(), R.drawable.btn_comment, themer.surfaceColor())
        upvoteIcon =
            ImageUtils.loadBitmap(requireActivity(), R.drawable.ic_vote, themer.surfaceColor())
        downvoteIcon =
            ImageUtils.loadBitmap(requireActivity(), R.drawable.ic_double_res_400px_down, themer.surfaceColor())
        unUpvoteIcon =
            ImageUtils.loadBitmap(requireActivity(), R.drawable.ic_voted, themer.surfaceColor())
        unDownvoteIcon =
            ImageUtils.loadBitmap(requireActivity(), R.drawable.ic_down_voted, themer.surfaceColor())
        binding.previewImage.setImageBitmap(upvoteIcon)
        binding.mediaImage.setImageBitmap(downvoteIcon)
        setLocaliser(Localiser(requireActivity(), level))
        binding.recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Styles the card and the answer composer. Every gif, badge, close and media part of the
     * composer is hidden, leaving only the text field and the send button.
     */
    override fun applyTheme() {
        themer.applyCardStyle(
            binding.background,
            ViewUtils.textStyleOf(binding.titleText), ViewUtils.defaultCornerRadius()
        )
        binding.divider.setBackgroundColor(themer.accentColor())
        themer.applyTextStyles(
            binding.sessionQuestionCard,
            listOf(binding.subtitleText, binding.emptyText, binding.captionText),
            ArrayList()
        )
        themer.applySurface(binding.inputLayout)
        themer.applySurface(binding.textContainer)
        themer.applyInputStyle(ViewUtils.textStyleOf(binding.inputField))
        binding.inputField.setHintTextColor(themer.accentColor())
        binding.inputField.setBackgroundColor(themer.inputBackgroundColor())
        binding.inputField.hint = localiser.getString2("answers.labels.text_hint")
        binding.statusIcon.setImageBitmap(sendIcon)
        binding.badgeImage.setImageBitmap(gifIcon)
        binding.iconImage.setImageBitmap(closeIcon)
        binding.statusIcon.setBackgroundColor(themer.backgroundColor())
        binding.gifView.setBackgroundColor(themer.backgroundColor())
        binding.cardContainer.setCardBackgroundColor(themer.surfaceColor())
        binding.statusIcon.alpha = 0.5f
        binding.mediaLayout.visibility = View.GONE
        binding.badgeImage.visibility = View.GONE
        binding.gifView.visibility = View.GONE
        binding.iconImage.visibility = View.GONE
    }

    /**
     * Wires the send and vote buttons. The send button follows the input text: enabled when it is
     * not blank and disabled when it is.
     */
    override fun setListeners() {
        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!s.toString().isBlank()) {
                    enableSubmit()
                } else {
                    disableSubmit()
                }
            }
        })
        binding.statusIcon.setOnClickListener { view -> submitComment(view) }
        binding.previewImage.setOnClickListener { view -> onUpvoteClick(view) }
        binding.mediaImage.setOnClickListener { view -> onDownvoteClick(view) }
        // Logged-out users get a disabled input whose hint asks them to log in.
        if (!PermissionChecker.isLoggedIn(requireActivity(), level)) {
            binding.inputField.isEnabled = false
            binding.inputField.hint = localiser.getString2("comment.message.login_to_post")
        }
    }

    /**
     * Reads the required "type", "session_question", "session", "identity" and "feature_id"
     * arguments; if any of them is missing, the !! operator throws. "votable" defaults to false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments!!
        type = bundle.getString("type")!!
        val json = bundle.getString("session_question")!!
        item = Question(JsonParser.parse(json))
        val sessionJson = bundle.getString("session")!!
        session = Session(JsonParser.parse(sessionJson))
        identity = bundle.getString("identity")!!
        featureId = bundle.getString("feature_id")!!
        votable = bundle.getBoolean("votable", false)
        gifIcon =
            ImageUtils.loadBitmap(
                requireActivity(),
                R.drawable.ic_giphy,
                themer.surfaceColor()
            )
        closeIcon =
            ImageUtils.loadBitmap(requireActivity(), R.drawable.ic_closebutton, themer.iconColor())
        // The question type is matched against the literal "QUESTION"; each of the other types is
        // matched against its model's typeName.
        if (type == "QUESTION") {
            likableService = SessionCommentsFeature(
                requireActivity(),
                level,
                featureId,
                item.sessionIdentity
            )
        } else if (type == Post.typeName()) {
            likableService = LikeFeature(requireActivity(), level, featureId)
        } else if (type == ContentType.typeName()) {
            likableService = GeneralRepository(requireActivity(), level)
        } else if (type == Presentation.typeName()) {
            likableService = PresentationRepository(requireActivity(), level, featureId)
        }
    }

    /**
     * Unregisters from the bus to match the registration in onViewCreated, so no events arrive
     * once the view is gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread because it changes the adapter. Only pairs whose type is the
     * comment type are parsed; all others are ignored, and a comment that arrives before the first
     * answer load is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        val type = event.type
        var comment: Comment? = null
        if (type == Comment.typeName()) {
            comment = Comment(JsonParser.parse(event.item))
        }
        if (adapter != null && comment != null) adapter!!.addComment(comment)
    }

    /**
     * Registered once per created view and paired with the unregister in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

}
