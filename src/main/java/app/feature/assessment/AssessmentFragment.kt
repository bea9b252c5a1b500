/*
 * Parses its arguments once, in onCreate, into the challenge, the task and the question.
 * onInitView runs later and relies on those fields being set. It shows the question's text above a
 * vertical list, and hands the list's adapter all three together with the level and the feature
 * id.
 */
package app.feature.assessment

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.json.JsonParser
import app.model.Challenge
import app.model.ChallengeTask
import app.model.SurveyQuestion
import app.ui.binding.CardListBinding

/**
 * One question of a challenge's quiz task, as a page of ChallengePagerAdapter: the question's text
 * and its options (ChallengeQuestionAdapter stores the chosen ones). Arguments: "challenge_task",
 * "challenge", "question_id", "feature_id".
 */
class AssessmentFragment : BaseBindingFragment<CardListBinding>() {

    private lateinit var challenge: Challenge
    private lateinit var challengeTask: ChallengeTask
    private lateinit var question: SurveyQuestion
    private lateinit var featureId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        featureId = args.getString("feature_id")!!
        challengeTask = ChallengeTask(JsonParser.parseObject(args.getString("challenge_task")!!))
        challenge = Challenge(JsonParser.parseObject(args.getString("challenge")!!))
        // question_id must name a question in this task's question list; otherwise the !! throws
        // while the fragment is still being created.
        question = challengeTask.questionList().findById(args.getString("question_id")!!)!!
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): CardListBinding {
        return CardListBinding.inflate(layoutInflater, null, false)
    }

    override fun onInitView() {
        binding.titleText.text = question.text
        // A LinearLayoutManager with no orientation given lays the options out vertically, one per
        // row.
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = ChallengeQuestionAdapter(requireActivity(), level, featureId, challenge, challengeTask, question)
        revealContent()
    }

    override fun applyTheme() {
        themer.applyTheme(binding.root)
    }
}
