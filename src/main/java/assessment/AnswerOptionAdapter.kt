/*
 * Shows a survey question's answer options as a RecyclerView list and records taps as answers.
 * Each bind reads the stored result for the assessment through AssessmentResultRepository. That
 * result picks the option's icon or tint and, once the result is complete and the assessment
 * allows it, reveals the correct-answer highlight. A tap passes a permission check and reaches
 * submitAnswer. submitAnswer rewrites this question's entry in the stored answers, saves the whole
 * answer object, posts an event and rebinds every row so all icons show the new selection.
 * Selection state lives only in the repository, never in the adapter.
 */
package assessment

import io.aida.plato.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.comments.list.ItemTypePair
import app.defaults.Level
import app.feature2.AssessmentResultRepository
import app.model.AnswerOption
import app.model.Assessment
import app.model.AssessmentAnswers
import app.model.SurveyQuestion
import app.util.ImageUtils
import app.util.PermissionHelper
import app.events.EventDispatcher
import app.image.ImageLoader
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import org.json.JSONException
import java.util.Arrays

/**
 * Rows map one-to-one onto question.options, and the question, assessment and level are fixed for
 * the adapter's lifetime.
 */
class AnswerOptionAdapter(
    private val context: Context,
    private val level: Level,
    private val featureId: String,
    private val assessment: Assessment,
    private val question: SurveyQuestion
) : RecyclerView.Adapter<AnswerOptionAdapter.AnswerViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val themer = Themer(context, level)
    private val localiser = Localiser(context, level)
    private val repository = AssessmentResultRepository(context, featureId, level)
    /**
     * The four icons are tinted with the accent colour once per adapter and shared by every row:
     * the correct/checkbox pair serves single-choice questions and the wrong/unchecked pair serves
     * text questions.
     */
    private val selectedCorrectIcon = ImageUtils.tintedBitmap(context, R.drawable.ic_action_correct, themer.accentColor())
    private val unselectedCorrectIcon = ImageUtils.tintedBitmap(context, R.drawable.ic_checkbox, themer.accentColor())
    private val selectedWrongIcon = ImageUtils.tintedBitmap(context, R.drawable.ic_action_wrong, themer.accentColor())
    private val unselectedWrongIcon = ImageUtils.tintedBitmap(context, R.drawable.ic_checkbox_unchecked, themer.accentColor())

    override fun getItemCount(): Int {
        return question.options.size
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        populateHolder(holder, position)
    }

    /**
     * Every visibility a branch may change is reset first, because recycled holders keep whatever
     * the previous option set; the divider hidden here stays hidden unless the dropdown branch
     * shows it again.
     */
    private fun populateHolder(holder: AnswerViewHolder, position: Int) {
        val answerOption = question.options[position]
        holder.highlightLayout.visibility = View.GONE
        holder.divider.visibility = View.GONE
        if (position == 0) {
            holder.markerView.visibility = View.GONE
        } else {
            holder.markerView.visibility = View.VISIBLE
        }
        holder.titleView.text = answerOption.text
        // The holder keeps the bound option so its click handler knows which option id to submit.
        holder.question = answerOption
        if (question.isSingleChoice) {
            holder.iconView.setImageBitmap(unselectedCorrectIcon)
            if (isSelectedOption(answerOption)) {
                holder.iconView.setImageBitmap(selectedCorrectIcon)
            } else {
                holder.iconView.setImageBitmap(unselectedCorrectIcon)
            }
        } else if (question.isTextQuestion) {
            holder.iconView.setImageBitmap(unselectedWrongIcon)
            if (isSelectedOption(answerOption)) {
                holder.iconView.setImageBitmap(selectedWrongIcon)
            } else {
                holder.iconView.setImageBitmap(unselectedWrongIcon)
            }
        } else if (question.isDropdownQuestion) {
            holder.highlightLayout.visibility = View.INVISIBLE
            holder.markerView.visibility = View.GONE
            holder.containerLayout.visibility = View.GONE
            holder.divider.visibility = View.VISIBLE
            ImageLoader.load(holder.badgeView, answerOption.imageUrl)
            if (isSelectedOption(answerOption)) {
                themer.tintSelected(holder.divider)
            } else {
                themer.tintUnselected(holder.divider)
            }
        }
        // Revealing the correct answer goes through PermissionHelper.runWithPermission; a row left
        // unrevealed keeps the highlight state set above, which is GONE, or INVISIBLE for dropdown
        // rows.
        PermissionHelper.runWithPermission(context, level) { showCorrectMark(answerOption, holder) }
    }

    /**
     * An option is highlighted only when a stored result exists, that result is complete and the
     * assessment is set to show correct answers, so an unfinished attempt never reveals which
     * option is right.
     */
    private fun showCorrectMark(answerOption: AnswerOption, holder: AnswerViewHolder) {
        val result = loadResult()
        if (result != null) {
            if (result.isComplete) {
                if (assessment.showCorrectAnswers!! && answerOption.isCorrect) {
                    holder.highlightLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Each call builds a new repository and looks up the result by the assessment's identity, so
     * every bind and every tap reads the latest saved answers; a null result means there is
     * nothing to read.
     */
    private fun loadResult(): app.model.Assessment2? {
        return AssessmentResultRepository(context, featureId, level).findAssessmentAnswers(assessment.identity)
    }

    /**
     * An option counts as selected when its id appears among the stored answer ids for this
     * question; without permission, or with no stored result, every option reads as unselected.
     */
    private fun isSelectedOption(answerOption: AnswerOption): Boolean {
        if (PermissionHelper.hasPermission(context, level)) {
            val result = loadResult()
            if (result != null && result.getAnswer(question.id).ids.any { answerOption.id == it }) {
                return true
            }
        }
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val view = inflater.inflate(R.layout.item_answer, parent, false)
        return AnswerViewHolder(view)
    }

    /**
     * The holder is inner so clicks can reach the adapter's question, assessment, repository and
     * notifyDataSetChanged.
     */
    inner class AnswerViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.titleView)
        val iconView = itemView.findViewById<ImageView>(R.id.optionIcon)
        val markerView = itemView.findViewById<View>(R.id.markerView)
        val containerLayout = itemView.findViewById<RelativeLayout>(R.id.containerLayout)
        val highlightLayout = itemView.findViewById<RelativeLayout>(R.id.highlightLayout)
        val correctAnswerLabel = itemView.findViewById<TextView>(R.id.correctAnswerLabel)
        val divider = itemView.findViewById<View>(R.id.divider)
        val badgeView = itemView.findViewById<ImageView>(R.id.badgeView)
        /**
         * This holds the bound AnswerOption, set on each bind; the click path unwraps it with !!,
         * so a tap before the first bind would throw.
         */
        var question: AnswerOption? = null

        init {
            itemView.setOnClickListener { view -> onItemClick(view) }
            initStyles()
        }

        private fun onItemClick(view: View) {
            PermissionHelper.requirePermission(context, level) { submitAnswer() }
        }

        /**
         * Answers are written only while the assessment is open and the stored result is not yet
         * complete, so a finished attempt stays frozen.
         */
        private fun submitAnswer() {
            val result = loadResult()
            if (!assessment.isClosed()) {
                // A stored result must exist by this point; the !! throws a NullPointerException
                // otherwise.
                result!!
                if (!result.isComplete) {
                    val assessmentAnswers = result.answers
                    // This local shadows the holder's own question field, so the tapped option is
                    // reached through this@AnswerViewHolder below.
                    val question = this@AnswerOptionAdapter.question
                    // Text and dropdown questions keep exactly one option: the tap replaces the
                    // whole entry with the tapped id and an empty answer_text.
                    if (question.isTextQuestion || question.isDropdownQuestion) {
                        try {
                            assessmentAnswers.put(question.id, JsonBuilder()
                                .put("answer_text", "")
                                .put("options", JsonArrayBuilder().add(this@AnswerViewHolder.question!!.id).build())
                                .build())
                        } catch (e: JSONException) {
                            // A JSON failure here is rethrown unchecked, which aborts the save.
                            throw RuntimeException(e)
                        }
                    } else if (question.isSingleChoice) {
                        // Single-choice taps toggle the tapped id and keep any other stored ids:
                        // with stored [a, b], tapping b leaves [a] and tapping c gives [a, b, c].
                        val questionAnswerJsonArray = result.getAnswer(question.id).ids
                        val jsonArrayBuilder = JsonArrayBuilder()
                        var found = false
                        for (replyId in questionAnswerJsonArray) {
                            if (replyId == this@AnswerViewHolder.question!!.id) {
                                found = true
                            } else {
                                jsonArrayBuilder.add(replyId)
                            }
                        }
                        if (!found) {
                            jsonArrayBuilder.add(this@AnswerViewHolder.question!!.id)
                        }
                        val optionsJsonArray = jsonArrayBuilder.build()
                        // When the toggle removes the last id, the question's entry is removed
                        // rather than stored as an empty list; tapping a with stored [a] clears
                        // the answer.
                        if (optionsJsonArray.length() == 0) {
                            assessmentAnswers.remove(question.id)
                        } else {
                            try {
                                assessmentAnswers.put(question.id, JsonBuilder()
                                    .put("answer_text", "")
                                    .put("options", optionsJsonArray)
                                    .build())
                            } catch (e: JSONException) {
                                // Here the failure is only printed, so the previous entry stays in
                                // assessmentAnswers and the save below still runs.
                                e.printStackTrace()
                            }
                        }
                    }
                    // The saved object carries the stored start_time forward, so answering does
                    // not reset the attempt's timing.
                    val answerObject = JsonBuilder()
                        .put("assessment_id", assessment.identity)
                        .put("start_time", result.startTime)
                        .put("assessment_answers", assessmentAnswers)
                        .build()
                    repository.saveAnswers(AssessmentAnswers(answerObject))
                    EventDispatcher.instance().post(ItemTypePair(assessment.toString(), Assessment.TYPE_NAME))
                    // Every row is rebound, not just this one, because a change to the stored
                    // answers can alter other options' icons too, as when a text answer's single
                    // id is replaced.
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Styles depend only on the theme, so they are applied once when the holder is created
         * rather than on every bind.
         */
        fun initStyles() {
            iconView.alpha = 1.0f
            themer.applyHighlight(containerLayout, Arrays.asList(titleView), ArrayList())
            markerView.setBackgroundColor(themer.accentColor())
            markerView.alpha = 0.1f
            highlightLayout.setBackgroundColor(themer.highlightColor())
            correctAnswerLabel.setTextColor(themer.textColor())
            correctAnswerLabel.text = localiser.getString("assessment.labels.correct_answer")
        }
    }
}
