/*
 * Shows each option of one survey question as a themed row, and its background opacity tells
 * whether the option is chosen. Each bind reads the chosen ids from the cached answer rather than
 * keeping selection state in the adapter. When the level permits, a tap goes through choose. It
 * reloads the cached answer, works out the new list of option ids, writes the whole survey answer
 * back through the AnswerLoader cache, posts a SurveyAnswerEvent and rebinds all rows.
 */
package app.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.AnswerLoader
import app.json.JsonBuilder
import app.model.AnswerOption
import app.model.Survey
import app.model.Survey2
import app.model.SurveyQuestion
import app.ui.binding.OptionsBinding
import app.util.PermissionHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

/**
 * The options of a choice question. A single choice question keeps the tapped option only; other
 * questions toggle the tapped option among the chosen ones. Each tap is written to the cached
 * answer of the survey, which stays unchanged once the survey is closed or the answer complete.
 */
internal class ChoiceAdapter(
    private val context: Context,
    private val level: Level,
    featureId: String,
    private val survey: Survey2,
    private val question: SurveyQuestion
) : RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder>() {
    private val themer = Themer(context, level)
    private val inflater = LayoutInflater.from(context)
    private val answerLoader = AnswerLoader(context, featureId, level)

    /**
     * Read from the cache on every call, so rows and taps see what earlier taps or other pages
     * wrote.
     */
    private fun loadAnswer(): Survey = answerLoader.findItem(survey.identity)

    override fun getItemCount(): Int {
        return question.options.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        return ChoiceViewHolder(OptionsBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val option = question.options[position]
        holder.option = option
        holder.binding.text.text = option.text
        val chosen = loadAnswer().getAnswer(question.id).optionIds.contains(option.id)
        // Chosen rows show the primary colour at 0.4 alpha and the others at 0.1.
        holder.binding.background.alpha = if (chosen) 0.4f else 0.1f
    }

    private fun choose(option: AnswerOption) {
        val answer = loadAnswer()
        if (!survey.isPendingFor(answer)) {
            // Returns before anything is written, so no event is posted and the rows are not
            // rebound.
            return
        }
        val answers = answer.answers
        val chosen = answer.getAnswer(question.id).optionIds
        // With [a, b] chosen on a multiple choice question, tapping b gives [a] and tapping c
        // gives [a, b, c]. On a single choice question, tapping c always gives [c], so tapping it
        // again never clears it.
        val ids = if (question.isSingleChoice) {
            listOf(option.id)
        } else if (chosen.contains(option.id)) {
            chosen - option.id
        } else {
            chosen + option.id
        }
        if (ids.isEmpty()) {
            // When the last chosen option is toggled off, the question is dropped from the answers
            // instead of keeping an empty options array.
            answers.remove(question.id)
        } else {
            answers.put(question.id, JsonBuilder().putString("answer_text", "").putArray("options", JSONArray(ids)).build())
        }
        // Built with is_complete false on every tap, so a choice here never marks the answer
        // complete.
        val answerObject = JsonBuilder().putString("survey_id", survey.identity).putObject("survey_answers", answers).putBoolean("is_complete", false).build()
        answerLoader.cacheItem(Survey(answerObject))
        // The flag is true only when a single choice question's tapped option ends the survey;
        // taps on other questions always post false.
        EventBus.getDefault().post(SurveyAnswerEvent(question.isSingleChoice && option.isEndOfSurvey()))
        // Every row is rebound, because a single choice can unselect a different row from the one
        // tapped.
        notifyDataSetChanged()
    }

    internal inner class ChoiceViewHolder(binding: OptionsBinding) : BaseBindingViewHolder<OptionsBinding>(binding) {
        /**
         * Set on each bind so the listener, made once in init, acts on the option this reused
         * holder now shows.
         */
        var option: AnswerOption? = null

        init {
            themer.applyTo(binding.optionContainer, listOf(binding.text), ArrayList())
            binding.background.setBackgroundColor(themer.primaryColor())
            binding.upButton.visibility = View.GONE
            binding.downButton.visibility = View.GONE
            binding.deleteButton.visibility = View.GONE
            // The answer is written only when the level allows it.
            itemView.setOnClickListener { PermissionHelper.runIfPermitted(context, level) { option?.let { choose(it) } } }
        }
    }
}
