/*
 * Lists the items of one lesson, each of which is a presentation, an assessment or a survey, using
 * a card holder for each kind. An item's kind maps to view type 0, 1 or 2. onCreateViewHolder
 * builds the matching holder with the shared theme, localiser, icons, presentation repository and
 * like and comment settings. onBindViewHolder casts the holder back by the same type and fills it
 * with a labelled heading. The init block builds all shared helpers from the activity, level and
 * feature id, and it fails unless the feature's settings are found. updateItem lets callers redraw
 * a single row after its item has changed.
 */
package lessons

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.form.FormItem
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.AnswerLoader
import app.feature2.AssessmentResultRepository
import app.feature2.PresentationRepository
import app.model.LessonItem
import app.model.SlotList
import app.picker.SurveyViewHolder
import app.presentation.PresentationViewHolder
import app.ui.binding.AssessmentItemBinding
import app.util.ImageUtils
import assessment.AssessmentCard
import io.aida.plato.R

/**
 * The fields are declared both before and after the methods, and the init block at the end assigns
 * all of them.
 */
class LessonsAdapter(activity: Activity, level: Level, featureId: String,
                     lessonItems: SlotList) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context: Activity
    private val level: Level
    private val featureId: String
    private val lessonItems: SlotList
    private val inflater: LayoutInflater
    /**
     * The kinds are tested in the order presentation, assessment, survey, so an item flagged as
     * more than one kind gets the first matching type.
     */
    override fun getItemViewType(position: Int): Int {
        val lessonItem = lessonItems.get(position) as LessonItem
        if (lessonItem.isPresentation) {
            return 0
        } else if (lessonItem.isAssessment) {
            return 1
        } else if (lessonItem.isSurvey) {
            return 2
        }
        // RecyclerView asks for the view type of every row, so an item of none of the three kinds
        // makes the list throw.
        throw IllegalStateException("Unknown kind of lesson item")
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val lessonItem = lessonItems.get(position) as LessonItem
        // The casts below assume RecyclerView created this holder for the same view type that is
        // computed again here.
        if (getItemViewType(position) == 0) {
            val presentationViewHolder = viewHolder as PresentationViewHolder
            presentationViewHolder.updateVisibility()
            // An item flagged as a presentation must carry one, or the !! throws
            // NullPointerException.
            presentationViewHolder.bind(lessonItem.getPresentation()!!)
            presentationViewHolder.hideSummary()
            presentationViewHolder.showHeading(stringResolver.getString("lesson.labels.presentation"))
        } else if (getItemViewType(position) == 1) {
            val assessmentViewHolder = viewHolder as AssessmentCard
            assessmentViewHolder.bindEngagementItem(lessonItem.getAssessment()!!)
            assessmentViewHolder.hideSubtitle()
            assessmentViewHolder.setSubheading(stringResolver.getString("lesson.labels.assessment"))
        } else if (getItemViewType(position) == 2) {
            val surveyViewHolder = viewHolder as SurveyViewHolder
            surveyViewHolder.bindEngagementItem(lessonItem.getSurvey()!!)
            surveyViewHolder.hideCount()
            surveyViewHolder.setHeading(stringResolver.getString("lesson.labels.survey"))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val cardView: View = inflater.inflate(R.layout.presentation_card, viewGroup, false)
            // The icon fields are nullable, so creating a presentation card throws if any tinted
            // bitmap came back null.
            return PresentationViewHolder(
                cardView, context, level, featureId, lessonRepository, styler, stringResolver,
                lessonIconPrimary!!, lessonIconSecondary!!, lessonIconTertiary!!,
                settings.showLikes, settings.showComments)
        } else if (viewType == 1) {
            // Assessment cards and survey cards are both built on AssessmentItemBinding.
            val binding: AssessmentItemBinding = AssessmentItemBinding.inflate(inflater, viewGroup, false)
            return AssessmentCard(
                context, level,
                featureId, binding, styler, stringResolver, false)
        } else if (viewType == 2) {
            val binding: AssessmentItemBinding = AssessmentItemBinding.inflate(inflater, viewGroup, false)
            inflater.inflate(R.layout.survey_item, viewGroup, false)
            return SurveyViewHolder(context, level,
                featureId, binding, styler, stringResolver, false)
        }
        // Any view type other than 0, 1 or 2 is rejected.
        throw IllegalStateException("Unknown kind of lsson item")
    }

    override fun getItemCount(): Int {
        return lessonItems.size
    }

    /**
     * Redraws the row of the given item, so its card reads its status again. An item not
     * in the list is ignored.
     */
    fun updateItem(item: LessonItem) {
        // indexOf matches by equals, so an item equal to the stored one is found even if it is a
        // different instance.
        val index = lessonItems.indexOf(item)
        if (index != -1) {
            // The passed instance replaces the stored one, and notifyItemChanged rebinds only that
            // row.
            lessonItems[index] = item
            notifyItemChanged(index)
        }
    }

    private val assessmentRepository: AssessmentResultRepository
    private val surveyRepository: AnswerLoader
    private val stringResolver: Localiser
    private val lessonRepository: PresentationRepository
    private val lessonIconPrimary: Bitmap?
    private val lessonIconSecondary: Bitmap?
    private val lessonIconTertiary: Bitmap?
    private val styler: Themer
    private val settings: LessonDisplaySettings

    init {
        this.context = activity
        this.level = level
        this.featureId = featureId
        this.lessonItems = lessonItems
        inflater = LayoutInflater.from(activity)
        styler = Themer(activity, level)
        lessonIconPrimary = ImageUtils.tintedBitmap(activity, R.drawable.lesson_icon_20, styler.iconColor())
        lessonIconSecondary = ImageUtils.tintedBitmap(activity, R.drawable.ic_presentation_cover, styler.iconColor())
        lessonIconTertiary = ImageUtils.tintedBitmap(activity, R.drawable.lesson_icon_16, styler.iconColor())
        lessonRepository = PresentationRepository(activity, level, featureId)
        assessmentRepository = AssessmentResultRepository(activity, featureId, level)
        surveyRepository = AnswerLoader(activity, featureId, level)
        stringResolver = Localiser(activity, level)
        // The settings are loaded synchronously; if no feature has this id, the !! throws
        // NullPointerException.
        val item = level.createSettingsLoader(activity).load().findFeatureById(featureId)
        val settings = item!!.config
        // The config may be null, in which case LessonDisplaySettings falls back to empty JSON and
        // both likes and comments default to shown.
        this.settings = LessonDisplaySettings(settings)
    }
}
