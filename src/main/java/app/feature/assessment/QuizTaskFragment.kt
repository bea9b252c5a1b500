/*
 * Parses the task and challenge arguments in onCreate and opens the answer store for this
 * challenge. onInitView then gives the pager one page per question and wires the two buttons to
 * showQuestion. showQuestion keeps the page and the next label in step. Pressing next on the last
 * page calls finishQuiz, which saves a completed progress record and closes the activity.
 */
package app.feature.assessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.chat.ui.BaseBindingFragment
import app.feature2.ChallengeAnswerFeature
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Challenge
import app.model.ChallengeProgress
import app.model.ChallengeTask
import app.ui.binding.TabsPagerBinding
import io.aida.plato.R
import java.util.Date

/**
 * The quiz task of a challenge: its questions one per page (ChallengePagerAdapter), with previous
 * and next buttons; on the last question next finishes the task, saving the chosen options as the
 * task's answer (like the other tasks' answers), and closes the sheet.
 */
class QuizTaskFragment : BaseBindingFragment<TabsPagerBinding>() {

    private lateinit var challenge: Challenge
    private lateinit var task: ChallengeTask
    private lateinit var featureId: String
    private lateinit var answers: ChallengeAnswerFeature
    private lateinit var pager: ViewPager
    private lateinit var nextLabel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        featureId = args.getString("feature_id")!!
        task = ChallengeTask(JsonParser.parseObject(args.getString("challenge_task")!!))
        challenge = Challenge(JsonParser.parseObject(args.getString("challenge")!!))
        // This is the same store that finishQuiz reads the chosen options from, keyed by this
        // feature and the challenge's identity.
        answers = ChallengeAnswerFeature(requireActivity(), level, featureId, challenge.identity)
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): TabsPagerBinding {
        return TabsPagerBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        pager = requireView().findViewById(R.id.pager)
        nextLabel = requireView().findViewById(R.id.next_label)
        pager.adapter = ChallengePagerAdapter(childFragmentManager, level, requireActivity(), featureId, challenge, task)
        requireView().findViewById<View>(R.id.previous_button).setOnClickListener { showQuestion(pager.currentItem - 1) }
        requireView().findViewById<View>(R.id.next_button).setOnClickListener {
            // With three questions the positions are 0, 1 and 2. At position 2 next finishes the
            // quiz; at 0 or 1 it moves forward by one.
            if (pager.currentItem == task.getQuestionCount() - 1) finishQuiz() else showQuestion(pager.currentItem + 1)
        }
        showQuestion(0)
        revealContent()
    }

    override fun applyTheme() {
        themer.applyTheme(binding.root)
    }

    private fun showQuestion(position: Int) {
        // Pressing previous on the first page asks for -1, and this return leaves the page and the
        // label unchanged. No upper check is needed here, because next never asks for a position
        // past the last one.
        if (position < 0) return
        pager.currentItem = position
        // At position 2 of 3 the label reads the finish string; on every other page it reads the
        // next string.
        nextLabel.text = localiser.getString2(
            if (position == task.getQuestionCount() - 1) "assessment.labels.finish" else "assessment.labels.next"
        )
    }

    private fun finishQuiz() {
        // getOrCreateItem returns the task's stored record even when no option was chosen. The
        // saved copy keeps its assessment answers and marks the task complete. Date().time is in
        // milliseconds, so dividing by 1000 gives seconds.
        val json = JsonBuilder()
            .put("challenge_task_id", task.id)
            .putObject("assessment_answers", answers.getOrCreateItem(task.id).assessmentAnswers)
            .put("is_complete", true)
            .put("timestamp", Date().time / 1000)
            .build()
        // The record is saved before the activity closes, so the answers are stored even though
        // the screen goes away next.
        answers.saveItem(ChallengeProgress(json))
        requireActivity().finish()
    }
}
