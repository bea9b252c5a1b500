/*
 * Displays one presentation slide at a time, with back, next and fullscreen controls and a
 * progress bar. onCreate restores the presentation and starting position from the arguments, and
 * onInitView shows that slide. Every navigation step then moves the shared currentSlide cursor and
 * goes through showSlide. showSlide updates progress and button state, then bindSlide fills the
 * text and image views. Reaching the last slide records a view for the user, and pressing next
 * there closes the hosting activity.
 */
package app.presentation

import io.aida.plato.R

import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.chat.ui.BaseFragment
import app.defaults.PermissionChecker
import app.feature2.PresentationFinishFeature
import app.image.ImageLoader
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Presentation
import app.model.Slide
import app.model.UserItemRef
import app.util.ImageUtils
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import io.aida.plato.activities.presentations.SlidesModalActivity
import java.util.Arrays
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class SlideViewerFragment : BaseFragment() {
    private lateinit var previousButton: ImageView
    private lateinit var nextButton: ImageView
    private lateinit var fullscreenButton: ImageView
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var contentLayout: LinearLayout
    private lateinit var titleText: TextView
    private lateinit var bodyText: TextView
    private lateinit var subtitleText: TextView
    private lateinit var slideImage: ImageView
    private lateinit var presentation: Presentation
    private var imageFrame: FrameLayout? = null
    private lateinit var controlsLayout: LinearLayout
    private lateinit var controlsOverlay: RelativeLayout
    /**
     * Index of the slide on screen; every caller sets it to the position it then passes to
     * showSlide.
     */
    private var currentSlide: Int = 0
    private lateinit var scrollView: ScrollView
    private var initialSlide: Int = 0
    /**
     * True while the landscape fullscreen mode is active. It picks the branch the next fullscreen
     * press takes, and it decides whether an overlay tap hides the controls again.
     */
    private var fullscreen: Boolean = false
    private var featureId: String? = null
    private lateinit var divider: View

    override fun getLayoutId(): Int {
        return R.layout.slide_viewer_content
    }

    override fun onInitView() {
        showInitialSlide()
        revealContent()
    }

    public override fun onContentShown() {
    }

    override fun initViews() {
        nextButton = requireView().findViewById(R.id.btnNext)
        previousButton = requireView().findViewById(R.id.btnBack)
        fullscreenButton = requireView().findViewById(R.id.btnFullscreen)
        contentLayout = requireView().findViewById(R.id.content_layout)
        controlsLayout = requireView().findViewById(R.id.controls_layout)
        divider = requireView().findViewById(R.id.divider)
        controlsOverlay = requireView().findViewById(R.id.controls_overlay)
        bodyText = requireView().findViewById(R.id.textBody)
        titleText = requireView().findViewById(R.id.titleText)
        subtitleText = requireView().findViewById(R.id.subtitleText)
        slideImage = requireView().findViewById(R.id.slide_image)
        scrollView = requireView().findViewById(R.id.scrollView)
        progressBar = requireView().findViewById(R.id.progressBar)
        slideImage.visibility = View.VISIBLE
        imageFrame?.visibility = View.GONE
    }

    override fun applyTheme() {
        themer.applyToView(requireView())

        val text = Arrays.asList(bodyText, titleText, subtitleText)
        themer.applyToTexts(contentLayout, text, ArrayList())

        val background = ArrayList<View>()
        themer.applyToLayout(controlsLayout, background)

        divider.setBackgroundColor(themer.backgroundColor())

        // Icons are rendered as bitmaps tinted with the theme's icon color; showSlide and the
        // fullscreen toggle re-render them the same way when an icon changes.
        nextButton.setImageBitmap(ImageUtils.renderIcon(requireActivity(), R.drawable.arrow_forward, themer.iconColor()))
        previousButton.setImageBitmap(ImageUtils.renderIcon(requireActivity(), R.drawable.ic_arrow_back_24dp, themer.iconColor()))
        fullscreenButton.setImageBitmap(ImageUtils.renderIcon(requireActivity(), R.drawable.baseline_fullscreen_24, themer.iconColor()))

        val progressDrawable = progressBar.progressDrawable

        val accentColor = themer.accentColor()

        // SRC_IN keeps the drawable's shape and replaces its color with the accent color.
        progressDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
    }

    override fun setupListeners() {
        val activity = activity as SlidesModalActivity?

        nextButton.setOnClickListener { goToNextSlide() }
        previousButton.setOnClickListener {
            // On the first slide the back press does nothing, and showSlide dims this button
            // there.
            if (currentSlide != 0) {
                currentSlide--
                showSlide(currentSlide)
            }
        }

        fullscreenButton.setOnClickListener {
            if (!fullscreen) {
                // Entering fullscreen calls the activity's close hook, forces landscape and hides
                // the progress bar, scroll view and controls.
                activity!!.onCloseClicked()
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                progressBar.visibility = View.GONE
                scrollView.visibility = View.GONE
                controlsLayout.visibility = View.GONE
                fullscreenButton.setImageBitmap(ImageUtils.renderIcon(requireActivity(), R.drawable.baseline_crop_portrait_24, themer.iconColor()))
                fullscreen = true
            } else {
                // Leaving fullscreen reverses each step: back hook, portrait orientation, views
                // shown again and the fullscreen icon restored.
                activity!!.onNavigateBack()
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                progressBar.visibility = View.VISIBLE
                scrollView.visibility = View.VISIBLE
                controlsLayout.visibility = View.VISIBLE
                fullscreenButton.setImageBitmap(ImageUtils.renderIcon(requireActivity(), R.drawable.baseline_fullscreen_24, themer.iconColor()))
                fullscreen = false
            }
        }

        controlsOverlay.setOnClickListener {
            controlsLayout.visibility = View.VISIBLE
            if (fullscreen) {
                // In fullscreen, controls shown by a tap hide again after 3000 ms; in portrait
                // they stay visible.
                controlsLayout.postDelayed({ controlsLayout.visibility = View.GONE }, 3000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments!!
        featureId = bundle.getString("feature_id")
        val data = JsonParser.parseObject(bundle.getString("presentation")!!)
        presentation = Presentation(data)
        // A missing slide_position starts at the first slide, while the presentation argument is
        // required and the !! throws without it.
        initialSlide = bundle.getInt("slide_position", 0)
        currentSlide = initialSlide
    }

    private fun bindSlide(slide: Slide) {
        bodyText.text = slide.body

        // An empty subtitle hides its view, so no blank row is left between the title and the
        // body.
        if (StringUtils.isNotEmpty(slide.subtitle)) {
            subtitleText.visibility = View.VISIBLE
            subtitleText.text = slide.subtitle
        } else {
            subtitleText.visibility = View.GONE
        }

        titleText.text = slide.title

        // The image view is hidden first and shown only for slides with an image, so an earlier
        // picture does not linger; the loader runs only for a non-empty URL.
        slideImage.visibility = View.GONE
        if (slide.hasImage()) {
            slideImage.visibility = View.VISIBLE
            imageFrame?.visibility = View.GONE
            if (StringUtils.isNotEmpty(slide.imageUrl)) {
                ImageLoader.load(slideImage, slide.imageUrl)
            }
        } else if (slide.hasError()) {
            if (!StringUtils.isNotEmpty(slide.errorMessage)) {
                ToastUtils.show(activity, localiser.getString("presentation.message.error"))
            }
        }
    }

    private fun showSlide(slidePosition: Int) {
        val slideshow = presentation.slideshow!!
        // integer percentage of the slides reached so far
        val progress = Math.ceil((slidePosition + 1) * 100.0 / slideshow.slideCount).toInt()

        // Ceil rounds partial percentages up: with 3 slides, positions 0, 1 and 2 give 34, 67 and
        // 100, so the last slide fills the bar.
        progressBar.progress = progress

        val maxSlidePosition = presentation.slideshow!!.slideCount - 1

        nextButton.alpha = 1.0f
        previousButton.alpha = 1.0f

        // Both arrows are reset to full opacity first, then the back arrow is dimmed on the first
        // slide.
        if (slidePosition == 0) {
            previousButton.alpha = 0.5f
        }

        // On the last slide the next arrow becomes a done icon, matching goToNextSlide, which
        // finishes the activity from there.
        if (slidePosition == maxSlidePosition) {
            nextButton.setImageBitmap(ImageUtils.renderIcon(requireActivity(), R.drawable.done_black, themer.iconColor()))
        } else {
            nextButton.setImageBitmap(ImageUtils.renderIcon(requireActivity(), R.drawable.arrow_forward, themer.iconColor()))
        }

        val slide = slideshow.slides[slidePosition]

        bindSlide(slide)

        // Uses currentSlide, which equals slidePosition for every caller. Landing on the last
        // slide, even as the initial slide, records the view.
        if (currentSlide == maxSlidePosition) {
            recordViewWhenLoggedIn()
        }
    }

    private fun recordViewWhenLoggedIn() {
        PermissionHelper.runIfPermitted(activity, level) {
            val feature = PresentationFinishFeature(requireActivity(), featureId!!, level)

            val item = feature.findItem(presentation.identity)

            // A view is saved only once per presentation; if the finish feature already holds an
            // item for this identity, nothing is written.
            if (item == null) {
                val checker = PermissionChecker
                val userId = checker.getUserId(requireActivity(), level)
                val data = JsonBuilder()
                        .put("user_id", userId)
                        .put("item_id", presentation.identity)
                        .build()

                feature.saveItem(UserItemRef(data))
            }
        }
    }

    private fun goToNextSlide() {
        val maxSlidePosition = presentation.slideshow!!.slideCount - 1

        // Next on the last slide closes the activity instead of advancing, so currentSlide never
        // passes slideCount - 1.
        if (currentSlide == maxSlidePosition) {
            requireActivity().finish()
        } else {
            currentSlide++
            showSlide(currentSlide)
        }
    }

    private fun showInitialSlide() {
        showSlide(initialSlide)
    }
}
