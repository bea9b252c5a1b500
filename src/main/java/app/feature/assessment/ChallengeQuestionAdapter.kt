/*
 * Shows the answer options of one survey question as a list and records taps as answers in the
 * challenge's stored progress. Each bind reads the saved progress for the task to decide whether
 * an option looks selected: radio images for single-choice questions, checkbox images for text
 * questions, and a loaded image with selected or border styling for dropdown questions. A tap,
 * once permission is granted, loads the same progress, rewrites this question's answer, caches it
 * through answerTaskStore, posts an ItemTypePair event and rebinds every row. The adapter keeps no
 * selection state of its own, so the stored progress decides what each row shows.
 */
package app.feature.assessment

import app.model.AnswerOption
import app.model.Challenge
import app.model.ChallengeProgress
import app.model.ChallengeTask
import app.model.SurveyQuestion
import app.ui.binding.ItemImageBinding
import app.feature2.ChallengeAnswerFeature
import app.util.ImageUtils
import app.util.PermissionHelper
import app.image.ImageLoader
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import org.greenrobot.eventbus.EventBus
import app.comments.list.ItemTypePair
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import io.aida.plato.R

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.json.JSONException

import java.util.Arrays

class ChallengeQuestionAdapter(
    private val context : Context,
    private val level : Level,
    private val featureId : String,
    private var challenge : Challenge,
    private val challengeTask : ChallengeTask,
    private val question : SurveyQuestion
) : RecyclerView.Adapter<ChallengeQuestionAdapter.QuestionViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val levelHelper = Themer(context, level)
    private val answerTaskStore = ChallengeAnswerFeature(context, level, featureId, challenge.identity)
    /**
     * The four bitmaps are tinted once per adapter with the level's primary colour and shared by
     * every row; the radio pair serves single-choice questions and the checkbox pair serves text
     * questions.
     */
    private val selectedImage : Bitmap = ImageUtils.tinted(context, R.drawable.radio_button_on, levelHelper.primaryColor)
    private val defaultImage : Bitmap = ImageUtils.tinted(context, R.drawable.radio_button_off, levelHelper.primaryColor)
    private val selectedImageAlt : Bitmap = ImageUtils.tinted(context, R.drawable.checkbox_on, levelHelper.primaryColor)
    private val defaultImageAlt : Bitmap = ImageUtils.tinted(context, R.drawable.checkbox_off, levelHelper.primaryColor)

    override fun getItemCount(): Int {
        return question.options.size
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        bindQuestion(holder, position)
    }

    fun bindQuestion(holder: QuestionViewHolder, position: Int) {
        val option = question.options[position]
        // Rows are recycled, so the image area is hidden first and only the dropdown branch shows
        // it again; otherwise a row that once showed a dropdown image would keep it.
        holder.itemBinding.imageOption.setVisibility(View.GONE)
        if (position == 0) {
            holder.itemBinding.divider.setVisibility(View.GONE)
        } else {
            holder.itemBinding.divider.setVisibility(View.VISIBLE)
        }

        holder.itemBinding.label.text = option.text
        // The holder keeps the bound option because its click listener, set once in init, needs to
        // know which option the row shows at tap time.
        holder.setOption(option)

        if (question.isSingleChoice) {
            holder.itemBinding.icon.setImageBitmap(defaultImage)
            if (isOptionSelected(option)) {
                holder.itemBinding.icon.setImageBitmap(selectedImage)
            } else {
                holder.itemBinding.icon.setImageBitmap(defaultImage)
            }
        } else if (question.isTextQuestion) {
            holder.itemBinding.icon.setImageBitmap(defaultImageAlt)
            if (isOptionSelected(option)) {
                holder.itemBinding.icon.setImageBitmap(selectedImageAlt)
            } else {
                holder.itemBinding.icon.setImageBitmap(defaultImageAlt)
            }
        } else if (question.isDropdownQuestion) {
            holder.itemBinding.divider.setVisibility(View.GONE)
            holder.itemBinding.card.setVisibility(View.GONE)
            holder.itemBinding.imageOption.setVisibility(View.VISIBLE)
            ImageLoader.load(holder.itemBinding.image, option.imageUrl)
            if (isOptionSelected(option)) {
                levelHelper.applySelected(holder.itemBinding.imageOption)
            } else {
                levelHelper.applyBorder(holder.itemBinding.imageOption)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val binding = ItemImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return QuestionViewHolder(binding)
    }

    /**
     * Without permission every option looks unselected. Otherwise the result is true only when
     * this option's id is among the stored option ids for this question, and false when the
     * question has no stored answer.
     */
    private fun isOptionSelected(option: AnswerOption) : Boolean {
        if (!PermissionHelper.isGranted(context, level)) {
            return false
        }
        val assessmentAnswers = loadAssessmentAnswers()
        if (assessmentAnswers != null) {
            val selectedIds = assessmentAnswers.findAnswer(question.id)?.options ?: return false
            for (optionId in selectedIds) {
                if (option.id == optionId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds a new ChallengeAnswerFeature on each call, so each bind and each tap reads the latest
     * cached progress for the task.
     */
    private fun loadAssessmentAnswers(): ChallengeProgress? {
        return ChallengeAnswerFeature(context, level, featureId, challenge.identity).getOrCreateItem(challengeTask.id)
    }

    inner class QuestionViewHolder(val itemBinding: ItemImageBinding) : BaseBindingViewHolder<ItemImageBinding>(itemBinding) {
        private var selectedOption : AnswerOption? = null

        fun setOption(option: AnswerOption) {
            selectedOption = option
        }

        init {
            // The permission check runs on every tap, and saveAnswer runs only once permission is
            // granted.
            itemView.setOnClickListener { PermissionHelper.runWhenGranted(context, level) { this.saveAnswer() } }
            setupCard()
        }

        private fun saveAnswer() {
            val progress = loadAssessmentAnswers()
            // Once progress is complete, taps change nothing. The !! requires getOrCreateItem to
            // return a value here.
            if (progress!!.isComplete) {
                return
            }

            val assessmentAnswers = progress.assessmentAnswers
            // Text and dropdown questions keep exactly one option: each tap replaces the answer
            // with the tapped option id and an empty answer_text.
            if (question.isTextQuestion || question.isDropdownQuestion) {
                try {
                    val answer = JsonBuilder()
                        .putString("answer_text", "")
                        .putArray("options", JsonArrayBuilder().add(selectedOption!!.id).build())
                        .build()
                    assessmentAnswers.put(question.id, answer)
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
            } else if (question.isSingleChoice) {
                // Tapping a selected option removes it, otherwise it is added
                val selectedIds = progress.findAnswer(question.id)?.options
                // With stored ids [a, b], tapping b sets deselect and builds [a]; tapping c copies
                // a and b and then appends c, giving [a, b, c].
                var deselect = false
                val builder = JsonArrayBuilder()
                if (selectedIds != null) {
                    for (optionId in selectedIds) {
                        if (optionId == selectedOption!!.id) {
                            deselect = true
                        } else {
                            builder.add(optionId)
                        }
                    }
                }
                if (!deselect) {
                    builder.add(selectedOption!!.id)
                }
                val jsonArray = builder.build()
                // When the last option is toggled off, the question's entry is removed rather than
                // saved with an empty options array.
                if (jsonArray.length() == 0) {
                    assessmentAnswers.remove(question.id)
                } else {
                    val answer = JsonBuilder()
                        .putString("answer_text", "")
                        .putArray("options", jsonArray)
                        .build()
                    try {
                        assessmentAnswers.put(question.id, answer)
                    } catch (e: JSONException) {
                        // A JSONException here is only printed, and saving goes on with the
                        // answers as they were; the text and dropdown branch instead rethrows it
                        // as a RuntimeException.
                        e.printStackTrace()
                    }
                }
            }
            // All the task's answers are wrapped with challenge_task_id and cached as a new
            // ChallengeProgress before notifyDataSetChanged. That order matters because rebinding
            // reloads the progress, and the icons then show the new selection.
            val answersJson = JsonBuilder()
                .putString("challenge_task_id", challengeTask.id)
                .putObject("assessment_answers", assessmentAnswers)
                .build()

            answerTaskStore.cacheItem(ChallengeProgress(answersJson))
            EventBus.getDefault().post(ItemTypePair(challengeTask.toString(), ChallengeTask.defaultType()))
            notifyDataSetChanged()
        }

        /**
         * Runs once per holder: it themes the card and label and draws the divider in the primary
         * colour at 10% alpha.
         */
        fun setupCard() {
            itemBinding.icon.alpha = 1.0f
            levelHelper.applyCard(
                itemBinding.card, Arrays.asList<TextView>(itemBinding.label),
                ArrayList()
            )
            itemBinding.divider.setBackgroundColor(levelHelper.primaryColor)
            itemBinding.divider.alpha = 0.1f
        }
    }
}
