/*
 * Binds one assessment into a list card and starts or reopens it on tap. bindEngagementItem fills
 * in the title, date and cover and dims closed assessments. Through PermissionHelper it also shows
 * a status label and score read from AssessmentResultRepository. A tap checks permission, then
 * either asks the user to confirm starting a fresh attempt or opens the assessment screen
 * directly. On confirmation, StartAssessmentCallback saves an empty answer set stamped with the
 * current time before launching, and the card later reads that record back.
 */
package assessment

import io.aida.plato.R

import android.app.Activity
import android.view.View
import org.json.JSONObject
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature.AssessmentLauncher
import app.feature2.AssessmentResultRepository
import app.feature2.ResultCallback
import app.model.AssessmentAnswers
import app.model.Item
import app.teltevex.EngagementViewHolder
import app.ui.binding.AssessmentItemBinding
import app.util.DialogHelper
import app.util.ImageUtils
import app.util.PermissionHelper
import app.time.TimeStamp
import app.image.ImageLoader
import app.json.JsonBuilder

class AssessmentCard(
    activity: Activity,
    level: Level,
    featureId: String,
    view: AssessmentItemBinding,
    themer: Themer,
    localiser: Localiser,
    compact: Boolean
) : EngagementViewHolder(activity, level, featureId, view, themer, localiser, compact) {

    /**
     * The repository is also used by StartAssessmentCallback, which saves through card.repository.
     */
    private val repository = AssessmentResultRepository(activity, featureId, level)

    init {
        applyLayout()
        binding.root.setOnClickListener {
            PermissionHelper.requirePermission(activity, level) { startAssessment(activity, level, localiser, featureId) }
        }
    }

    override fun bindEngagementItem(engagementItem: Item) {
        this.engagementItem = engagementItem
        binding.assessmentTitle.text = itemSettings.title
        binding.assessmentDate.text = localiser.formatDate(itemSettings.time)
        // Score and duration are hidden on each bind and shown again only by bindStatus, so a
        // recycled card never keeps another assessment's score.
        binding.scoreText.visibility = View.GONE
        binding.durationText.visibility = View.GONE
        // Without a cover the card falls back to a bundled background; otherwise the first cover
        // value is loaded.
        if (!itemSettings.hasCover()) {
            binding.assessmentCover.setImageResource(R.drawable.bg_events)
        } else {
            ImageLoader.load(binding.assessmentCover, itemSettings.cover.values[0])
        }
        PermissionHelper.runWithPermission(activity, level) { bindStatus() }
        // Closed assessments still receive taps but are drawn at 80% opacity.
        if (itemSettings.isClosed()) {
            binding.assessmentCard.alpha = 0.8f
        } else {
            binding.assessmentCard.alpha = 1f
        }
    }

    override fun applyLayout() {
        super.applyLayout()
        binding.assessmentTypeIcon.setImageBitmap(ImageUtils.tintedBitmap(activity, R.drawable.ic_action_assessment, themer.accentColor()))
        binding.assessmentTypeLabel.text = localiser.getString("engagement.labels.quiz")
    }

    fun hideSubtitle() {
        binding.assessmentDate.visibility = View.INVISIBLE
    }

    fun setSubheading(heading: String) {
        binding.assessmentTypeLabel.visibility = View.VISIBLE
        binding.assessmentTypeLabel.text = heading
    }

    private fun startAssessment(activity: Activity, level: Level, localiser: Localiser, featureId: String) {
        // A stored answers record is required here; the !! throws if none exists for this
        // identity.
        val answers = repository.findAssessmentAnswers(itemSettings.identity)!!
        if (itemSettings.isViewable()) {
            // When a submission is still possible the user confirms before a new attempt is
            // recorded; otherwise the assessment screen opens directly with the item's title.
            if (itemSettings.canSubmit(answers)) {
                DialogHelper.confirm(activity, level, itemSettings.title,
                    localiser.getString("assessment.labels.start"),
                    StartAssessmentCallback(this, activity, level, featureId))
            } else {
                activity.startActivity(AssessmentLauncher.launch(activity, level, featureId,
                    itemSettings.identity, "Assessments", itemSettings.title))
            }
        }
    }

    /**
     * The status label follows a fixed priority: completed beats closed, and in progress shows
     * only when some answers exist on an open, incomplete attempt; an open attempt with no answers
     * shows no label.
     */
    private fun bindStatus() {
        val answers = repository.findAssessmentAnswers(itemSettings.identity)!!
        val assessmentAnswers = answers.answers
        binding.assessmentStatus.visibility = View.GONE
        if (answers.isComplete) {
            binding.assessmentStatus.visibility = View.VISIBLE
            binding.assessmentStatus.text = localiser.getString("assessments.labels.completed")
        } else if (itemSettings.isClosed()) {
            binding.assessmentStatus.visibility = View.VISIBLE
            binding.assessmentStatus.text = localiser.getString("assessments.labels.closed")
        } else if (assessmentAnswers.length() != 0 && !itemSettings.isClosed() && !answers.isComplete) {
            binding.assessmentStatus.visibility = View.VISIBLE
            binding.assessmentStatus.text = localiser.getString("assessments.labels.in_progress")
        }
        if (answers.isComplete) {
            binding.scoreText.visibility = View.VISIBLE
            // A score of 7 on 10 questions renders as the localised label followed by " 7/10".
            binding.scoreText.text = localiser.getString("assessments.labels.score") + " " + itemSettings.score(answers) + "/" + itemSettings.questionCount
            if (answers.isInProgress()) {
                binding.durationText.visibility = View.VISIBLE
                binding.durationText.text = localiser.getString("assessments.labels.duration") + " " + answers.getDuration() + " Seconds"
            }
        }
    }

    private class StartAssessmentCallback(
        private val card: AssessmentCard,
        private val activity: Activity,
        private val level: Level,
        private val featureId: String
    ) : ResultCallback<Any?>() {

        /**
         * A failure launches nothing and leaves the stored answers untouched.
         */
        override fun onFailure(items: List<*>?) {
        }

        /**
         * The result is cast to Boolean, so any other result type throws ClassCastException.
         */
        override fun onSuccess(result: Any?) {
            submitAndStart(result as Boolean)
        }

        /**
         * Starting overwrites the stored record with empty answers and the current time as
         * start_time, so the new attempt begins clean and is timed from now; the screen then opens
         * with a null title.
         */
        private fun submitAndStart(confirmed: Boolean) {
            val questionAnswers = JsonBuilder()
                .put("assessment_id", card.itemSettings.identity)
                .put("assessment_answers", JSONObject())
                .put("start_time", TimeStamp.now().value())
                .build()
            card.repository.saveAnswers(AssessmentAnswers(questionAnswers))
            val intent = AssessmentLauncher.launch(activity, level, featureId,
                card.itemSettings.identity, "Assessments", null)
            activity.startActivity(intent)
        }
    }
}
