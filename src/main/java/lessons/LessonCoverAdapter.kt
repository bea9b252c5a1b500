/*
 * Shows lessons as cover cards in a RecyclerView and opens a lesson when its card is tapped. The
 * adapter builds one theme helper and one localiser, inflates a LessonViewHolder for each row, and
 * on bind casts the visible item at that position to a Lesson and passes it to the holder. The
 * holder styles the card either with a cover image over a gradient or with the plain card theme.
 * It then looks up the stored results of every assessment and survey in the lesson to pick a
 * completed, closed or in-progress subtitle. A tap opens the lesson most recently bound to the
 * holder, so a card must be bound before it can be clicked.
 */
package lessons

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.AdapterListener
import app.base.CollectionAdapter
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.util.ImageUtils
import app.feature.AssessmentLauncher
import app.defaults.Level
import app.feature2.AnswerLoader
import app.feature2.AssessmentResultRepository
import app.model.Assessment
import app.model.Assessment2
import app.model.ItemList6
import app.model.Lesson
import app.model.Survey
import io.aida.plato.R
import io.aida.plato.components.aspectviews.CoverImageView
import java.util.Arrays

/**
 * Every item in visibleItems must be a Lesson, because bindLesson casts it and any other type
 * throws ClassCastException.
 */
class LessonCoverAdapter(
    context: Context, lessons: ItemList6, listener: AdapterListener,
    layout: View, level: Level, featureId: String
) : CollectionAdapter(context, level, lessons, listener, layout) {
    private val context: Context
    private val level: Level
    private val featureId: String
    private val inflater: LayoutInflater
    /**
     * Subclasses can read this resolver, but only this class can replace it.
     */
    protected var stringResolver: Localiser
        private set
    private val styler: Themer
    private val lessonIconPrimary: Bitmap?
    private val lessonIconSecondary: Bitmap?
    private val lessonIconTertiary: Bitmap?

    init {
        this.context = context
        inflater = LayoutInflater.from(context)
        this.level = level
        this.featureId = featureId
        styler = Themer(context, level)
        // The three icons are tinted with the level's icon colour once per adapter rather than
        // once per card.
        lessonIconPrimary = ImageUtils.tintedBitmap(context, R.drawable.lesson_icon_20, styler.iconColor())
        lessonIconSecondary = ImageUtils.tintedBitmap(context, R.drawable.ic_presentation_cover, styler.iconColor())
        lessonIconTertiary = ImageUtils.tintedBitmap(context, R.drawable.lesson_icon_16, styler.iconColor())
        stringResolver = Localiser(context, level)
    }

    fun bindLesson(viewHolder: LessonViewHolder, position: Int) {
        val lesson = visibleItems[position] as Lesson
        viewHolder.bindLesson(lesson)
    }

    override fun onCreateViewHolder(vg: ViewGroup, vtype: Int): LessonViewHolder {
        // Passing vg with attachToRoot false gives the row its layout params and leaves attaching
        // it to RecyclerView.
        val lessonCardView = inflater.inflate(R.layout.lesson_cover_item, vg, false)
        return LessonViewHolder(lessonCardView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindLesson(holder as LessonViewHolder, position)
    }

    inner class LessonViewHolder(v: View) :
        BaseViewHolder(v) {
        /**
         * openLesson reads this property, so a tap before the first bindLesson throws
         * UninitializedPropertyAccessException.
         */
        lateinit var lesson: Lesson
        private var rootView: View
        private var coverContainer: View
        private val coverImage: CoverImageView
        private val coverLayout: RelativeLayout
        private var titleText: TextView
        private var subtitleText: TextView
        private var statusText: TextView
        /**
         * Each holder has its own gradient, drawn from the start colour at the bottom to the end
         * colour at the top; applyTheme and the cover branch of bindLesson both set it on
         * coverLayout.
         */
        private val gradient: GradientDrawable =
            GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(styler.gradientStartColor(), styler.gradientEndColor())
            )

        init {
            this.rootView = v
            coverContainer = v.findViewById(R.id.cover_container)
            coverImage = rootView.findViewById(R.id.cover)
            coverLayout = rootView.findViewById(R.id.cover_layout)
            titleText = rootView.findViewById(R.id.title)
            subtitleText = rootView.findViewById(R.id.subtitle)
            statusText = rootView.findViewById(R.id.status)
            // The status line starts hidden, and nothing in this holder shows it again.
            statusText.setVisibility(View.GONE)
            gradient.setCornerRadius(0.0f)
            // The listener is set once, but it reads lesson when it runs, so a recycled holder
            // opens the lesson it is bound to now.
            rootView.setOnClickListener { view -> openLesson(view) }
            // This runs last because applyTheme uses every view found above.
            applyTheme()
        }

        private fun openLesson(view: View?) {
            val intent = AssessmentLauncher.lessonIntent(context, level, featureId, lesson.identity)
            context.startActivity(intent)
        }

        fun bindLesson(lesson: Lesson) {
            this.lesson = lesson
            titleText.setText(lesson.title)
            // Both branches set the background and the text colours, so a recycled holder keeps no
            // styling from its previous lesson.
            if (lesson.hasCover()) {
                coverImage.setVisibility(View.VISIBLE)
                coverLayout.setBackground(gradient)
                titleText.setTextColor(styler.coverTextColor())
                subtitleText.setTextColor(styler.coverTextColor())
                coverImage.setCover(lesson.cover)
            } else {
                coverImage.setVisibility(View.GONE)
                val darkTextViews: MutableList<TextView> = mutableListOf(titleText, subtitleText)
                // Without a cover, the image is hidden and the card theme is applied to the layout
                // and to both texts, with an empty third list.
                styler.applyCardTheme(coverLayout, darkTextViews, ArrayList())
            }

            // Check assessment and survey completion status
            var assessmentsDone: Boolean = true
            for (o in lesson.getAssessments()) {
                val a: Assessment = o
                // A null result means no answers are stored for that assessment identity, so the
                // assessment counts as not done.
                val r: Assessment2? = AssessmentResultRepository(context, featureId, level)
                    .findAssessmentAnswers(a.identity)
                // Once assessmentsDone is false this condition stays false. For example, results
                // of complete, none and complete leave the flag false from the second assessment
                // on. A lesson with no assessments counts as done.
                if (assessmentsDone && (r != null) && r.isComplete) {
                    continue
                } else { // This assessment is not done
                    assessmentsDone = false
                }
            }

            // Check survey completion status
            var surveysDone: Boolean = true
            for (o in lesson.getSurveys()) {
                val s = o.asSurvey()
                val r = AnswerLoader(context, featureId, level)
                    .findItem(s.identity)
                // A survey counts as done only when complete equals true.
                if (surveysDone && r.complete == true) {
                    continue
                } else { // This survey is not done
                    surveysDone = false
                }
            }
            subtitleText.setVisibility(View.VISIBLE)
            // Completion is checked before closure, so a closed lesson whose items are all done
            // shows completed. A lesson with no assessments and no surveys also shows completed.
            if (assessmentsDone && surveysDone) {
                subtitleText.setText(stringResolver.getString("lesson.labels.completed"))
            } else if (lesson.isClosed()) {
                subtitleText.setText(stringResolver.getString("lesson.labels.closed"))
            } else {
                subtitleText.setText(stringResolver.getString("lesson.labels.in_progress"))
            }
        }

        override fun applyTheme() {
            // Arrays.asList returns a fixed-size list backed by the array.
            val darkTextViews: MutableList<TextView> = Arrays.asList(titleText, statusText, subtitleText)
            // Until bindLesson runs, the card shows the cover styling: the card theme, then the
            // gradient and the cover text colours on top.
            styler.applyCardTheme(coverContainer, darkTextViews, ArrayList())
            coverLayout.setBackground(gradient)
            titleText.setTextColor(styler.coverTextColor())
            subtitleText.setTextColor(styler.coverTextColor())
        }
    }
}
