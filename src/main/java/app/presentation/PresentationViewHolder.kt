/*
 * Binds one presentation to a list card and handles the card's taps. bind copies the slideshow's
 * title, cover, speaker, slide count, date, counts, description and optional badge into the views.
 * It also asks the shared PresentationRepository whether a like is stored for the item, and picks
 * the heart icon from that answer. Taps open the presentation, its comments or the speaker's
 * profile in new activities, or toggle a like through the repository. The repository reports back
 * through callbacks, after which the response is posted on AppEventBus. bind must run before any
 * tap handler, since every handler reads the presentation that bind stores.
 */
package app.presentation

import app.model.likeCount
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.comments.list.ItemTypePair
import app.defaults.ContextHelper
import app.defaults.Level
import app.bus.AppEventBus
import app.feature.AssessmentLauncher
import app.feature2.PresentationRepository
import app.feature2.ResultCallback
import app.image.ImageLoader
import app.json.JsonBuilder
import app.model.Category
import app.model.Likable
import app.model.Presentation
import app.model.Slideshow
import app.model.Speaker
import app.model.UserItem
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import io.aida.plato.R
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.posts.CommentsModalActivity
import io.aida.plato.components.aspectviews.CoverImageView
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class PresentationViewHolder(
    rootView: View,
    private val context: Context,
    private val level: Level,
    private val featureId: String,
    private val presentationLikeCommentService: PresentationRepository,
    private val themer: Themer,
    private val localiser: Localiser,
    private val likeIcon: Bitmap,
    commentIcon: Bitmap,
    private val likeFilledIcon: Bitmap,
    private val showLikes: Boolean?,
    private val showComments: Boolean?
) : BaseViewHolder(rootView) {
    /**
     * Replaced on every bind, so a recycled holder's listeners act on the item most recently bound
     * rather than the one shown when the holder was created.
     */
    lateinit var presentation: Presentation

    private val contentView: View = rootView.findViewById(R.id.layout_content)
    private val userNameText: TextView = rootView.findViewById(R.id.text_view_name)
    private val summaryText: TextView = rootView.findViewById(R.id.text_view_summary)
    private val headingText: TextView = rootView.findViewById(R.id.text_view_heading)

    private val likeButton: ImageView = rootView.findViewById(R.id.image_view_button_like)
    private val likeCountText: TextView = rootView.findViewById(R.id.text_view_button_like)
    private val commentButton: ImageView = rootView.findViewById(R.id.image_view_button_comment)
    private val commentCountText: TextView = rootView.findViewById(R.id.text_view_button_comment)

    private val avatarImage: ImageView = rootView.findViewById(R.id.image_view_avatar)
    private val coverImage: CoverImageView = rootView.findViewById(R.id.image_view_cover)
    private val footerLayout: RelativeLayout = rootView.findViewById(R.id.layout_footer)
    private val slidesText: TextView = rootView.findViewById(R.id.text_view_slides)
    private val gradientLayout: RelativeLayout = rootView.findViewById(R.id.layout_gradient)
    private val userLayout: RelativeLayout = rootView.findViewById(R.id.layout_user_details)
    private val titleText: TextView = rootView.findViewById(R.id.text_view_title)
    private val descriptionText: TextView = rootView.findViewById(R.id.text_view_description)
    private val overlay: View = rootView.findViewById(R.id.overlay)

    private val featuredLayout: RelativeLayout = rootView.findViewById(R.id.layout_featured)
    private val featuredImage: ImageView = rootView.findViewById(R.id.image_view_featured)
    private val featuredTitle: TextView = rootView.findViewById(R.id.text_view_featured)

    /**
     * The property initializers above run before this block, so every view is already found here.
     * Listeners are attached once per holder and read the presentation field at tap time instead
     * of capturing an item. Cover and badge start hidden until bind decides.
     */
    init {
        coverImage.visibility = View.GONE
        commentButton.setImageBitmap(commentIcon)
        likeButton.setImageBitmap(likeIcon)
        featuredLayout.visibility = View.GONE

        rootView.setOnClickListener { view -> openPresentation(view) }
        commentButton.setOnClickListener { view -> openComments(view) }
        likeButton.setOnClickListener { view -> onLikeClicked(view) }
        avatarImage.setOnClickListener { view -> onUserClicked(view) }

        // The theme is applied once at construction, not again on each bind.
        applyTheme()
    }

    private fun formatCount(
        count: Int?
    ): String {
        // A zero count gives an empty string, so the label shows nothing rather than a zero; for
        // example 0 gives "" and 7 gives "7".
        if (count != null && count == 0) {
            return ""
        } else return count.toString()
    }

    private fun openPresentation(
        itemView: View
    ) {
        val intent = AssessmentLauncher.createIntent(
            context,
            level,
            featureId,
            presentation.identity,
            "Presentations",
            null
        )
        context.startActivity(intent)
    }

    private fun openComments(view: View) {
        val intent = Intent(context, CommentsModalActivity::class.java)

        // The builder is given the same intent that is started below, and its build() result is
        // not used. The whole presentation travels as its string form under "data", alongside its
        // identity, the feature id and the type name.
        IntentBuilder(intent)
            .putLevel(level)
            .putExtra("data", presentation.toString())
            .putExtra("identity", presentation.identity)
            .putExtra("feature_id", featureId)
            .putExtra("type", Presentation.typeName())
            .build()

        context.startActivity(intent)
    }

    private fun onLikeClicked(
        view: View
    ) {
        // The like is performed only from inside requirePermission's callback.
        PermissionHelper.requirePermission(context, level) { performLike() }
    }

    private fun performLike() {
        // Relies on Presentation being Likable; otherwise this cast throws.
        val item = presentation as Likable

        val userId = ContextHelper.getUserId(context, level)
        val json = JsonBuilder()
            .put("user_id", userId)
            .put("item_id", item.getIdentity())
            .build()

        // The same user and item record is saved after a successful like and deleted after a
        // successful unlike.
        val like = UserItem(json)

        // A stored record means the user already likes the item, so this tap unlikes; no record
        // means this tap likes. The !! throws if the identity is null.
        if (presentationLikeCommentService.findItem(item.getIdentity()!!) == null) {
            // The filled heart appears at once and the button dims to half opacity while the
            // request is pending; both are settled in the callbacks.
            showLikedIcon()
            likeButton.alpha = 0.5F

            presentationLikeCommentService.loadLikers(
                item,
                object : ResultCallback<String>() {
                    override fun onSuccess(data: String) {
                        likeButton.alpha = 1F

                        // The like is stored locally only after the call succeeds. After a failed
                        // request, findItem still returns null and the next tap tries the like
                        // again.
                        presentationLikeCommentService.saveItem(like)
                        showLikedIcon()

                        val pair = ItemTypePair(data, Presentation.typeName())
                        // Posts the raw server reply together with the presentation type name, so
                        // subscribers to ItemTypePair on the bus receive it.
                        AppEventBus.instance().post(pair)
                    }

                    override fun onError(parameters: List<String>?) {
                        likeButton.alpha = 1F

                        ToastUtils.show(context, localiser.getString("connection.message.error"))
                        // Reverts the filled heart that was shown before the request.
                        showUnlikedIcon()
                    }
                }
            )
        } else {
            // toggled off
            likeButton.alpha = 0.5F

            // On the unlike path the icon is not changed up front; the filled heart stays until
            // the request succeeds.
            presentationLikeCommentService.loadReactors(
                item,
                object : ResultCallback<String>() {
                    override fun onSuccess(data: String) {
                        likeButton.alpha = 1F

                        presentationLikeCommentService.deleteItem(like)
                        showUnlikedIcon()

                        val pair = ItemTypePair(data, Presentation.typeName())
                        AppEventBus.instance().post(pair)
                    }

                    override fun onError(parameters: List<String>?) {
                        likeButton.alpha = 1F
                        // On failure the record stays stored and the filled heart is kept, so the
                        // icon still matches the stored state.
                        ToastUtils.show(context, localiser.getString("connection.message.error"))
                    }
                }
            )
        }
    }

    fun hideSummary() {
        // INVISIBLE keeps the summary's space in the layout, unlike GONE.
        summaryText.visibility = View.INVISIBLE
    }

    private fun showLikedIcon() {
        likeButton.setImageBitmap(likeFilledIcon)
    }

    private fun showUnlikedIcon() {
        likeButton.setImageBitmap(likeIcon)
    }

    fun updateVisibility() {
        // Both flags must be non-null here or !! throws. After the check Kotlin smart-casts them,
        // so the following lines need no !!.
        commentCountText.visibility = if (showComments!!) View.VISIBLE else View.GONE
        commentButton.visibility = if (showComments) View.VISIBLE else View.GONE

        likeCountText.visibility = if (showLikes!!) View.VISIBLE else View.GONE
        likeButton.visibility = if (showLikes) View.VISIBLE else View.GONE
    }

    fun showHeading(heading: String) {
        // bind hides the heading on every call, so this must be called after bind for the heading
        // to stay visible.
        headingText.visibility = View.VISIBLE
        headingText.text = heading
    }

    private fun onUserClicked(
        view: View
    ) {
        // bind already requires a non-null slideshow; a profile opens only when the slideshow has
        // a user.
        val user = presentation.slideshow!!.user
        if (user != null) {
            openUserProfile(user)
        }
    }

    private fun bindFeatured(
        user: Speaker
    ) {
        val definition: Category? = user.standing

        // Settings are loaded on every bind that has a user; they are not cached.
        val settings = level.createSettingsLoader(context).load()
        val showFeatured: Boolean = settings.getEventAppConfig().isBadgesEnabled

        // The badge appears only when badges are enabled in the event config and the speaker has a
        // standing.
        if (showFeatured && definition != null) {
            featuredLayout.visibility = View.VISIBLE
            ImageLoader.load(featuredImage, definition.imageUrl)
            featuredTitle.text = definition.title

            // Assumes the layout's background is a GradientDrawable, or this cast throws. The fill
            // colour is the standing's colour resolved through themer.
            val drawable: GradientDrawable = featuredLayout.background as GradientDrawable
            drawable.setColor(themer.colorFor(definition.color))

        } else {
            featuredLayout.visibility = View.GONE
        }
    }

    private fun openUserProfile(
        user: Speaker
    ) {
        val intent = Intent(context, UserModalActivity::class.java)

        IntentBuilder(intent)
            .putLevel(level)
            .putExtra("user", user.toString())
            .build()

        context.startActivity(intent)
    }

    fun bind(presentation: Presentation) {
        // Stored first so the listeners see this item. The !! on slideshow throws for a
        // presentation without one.
        this.presentation = presentation
        val slideshow: Slideshow = presentation.slideshow!!
        titleText.text = slideshow.title

        // Reset on each bind; a caller shows it again through showHeading.
        headingText.visibility = View.GONE

        // Each optional view is set to visible in one branch and gone in the other, so a recycled
        // holder never keeps the previous item's state.
        if (slideshow.hasCover()) {
            coverImage.visibility = View.VISIBLE
            coverImage.setCover(slideshow.cover)
        } else {
            coverImage.visibility = View.GONE
        }

        val user: Speaker? = slideshow.user

        if (user != null) {
            userLayout.visibility = View.VISIBLE
            if (StringUtils.hasText(user.photoUrl)) {
                ImageLoader.load(avatarImage, user.photoUrl)
            } else {
                // With no photo URL the bundled avatar is used, replacing any image left from an
                // earlier binding.
                ImageLoader.loadResource(avatarImage, R.drawable.image_avatar)
            }

            userNameText.text = user.displayName

        } else {
            userLayout.visibility = View.GONE
        }

        val slidesString: String =
            localiser.getString("presentation.labels.slides")

        // Puts the count before the localised label; for example 12 slides with the label "Slides"
        // gives "12 Slides".
        val slides: String =
            String.format("%d $slidesString", slideshow.slideCount)

        slidesText.text = slides

        summaryText.text = localiser.formatDate(presentation.time)

        val commentCount: String = formatCount(presentation.commentCount)
        commentCountText.text = commentCount

        val likeCount: String = formatCount(presentation.likeCount)
        likeCountText.text = likeCount

        if (user != null) {
            bindFeatured(user)
        } else {
            featuredLayout.visibility = View.GONE
        }

        // The heart icon is chosen only inside the permission check's callback, from whether the
        // repository holds a like for this identity.
        PermissionHelper.checkPermission(context, level) {
            val like = presentationLikeCommentService.findItem(presentation.identity)

            if (like != null) {
                showLikedIcon()
            } else {
                showUnlikedIcon()
            }
        }

        // The description is shown only when it has text and is hidden otherwise.
        if (StringUtils.hasText(slideshow.description)) {
            descriptionText.visibility = View.VISIBLE
            val text: String = slideshow.description!!
            descriptionText.text = text
        } else {
            descriptionText.visibility = View.GONE
        }
    }

    override fun applyTheme() {
        // These text views are passed to applyToViews to get the theme's dominant styling.
        val dominantViews = listOf<View>(
            userNameText,
            summaryText,
            likeCountText,
            commentCountText,
            slidesText,
            titleText,
            descriptionText,
            headingText
        )

        themer.applyToViews(contentView, dominantViews, ArrayList())

        // BOTTOM_TOP places primaryColor at the bottom edge, fading to accentColor at the top; a
        // radius of 0 keeps the corners square.
        val background = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(themer.primaryColor, themer.accentColor)
        )
        background.cornerRadius = 0f
        gradientLayout.background = background

        // Like the badge, the footer and overlay backgrounds must be GradientDrawables from the
        // layout, or these casts throw.
        val footerBackground: GradientDrawable = footerLayout.background as GradientDrawable
        footerBackground.setColor(themer.primaryColor)

        slidesText.setTextColor(themer.textColor)
        titleText.setTextColor(themer.textColor)

        val overlayBackground: GradientDrawable = overlay.background as GradientDrawable
        overlayBackground.setColor(themer.textColor)
        // The overlay becomes the text colour at 20% opacity.
        overlay.alpha = 0.2F

        featuredTitle.setTextColor(themer.textColor)

        headingText.setBackgroundColor(themer.headingBackgroundColor)
    }
}
