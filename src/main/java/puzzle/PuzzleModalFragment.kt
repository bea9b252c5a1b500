/*
 * Reads the challenge task and challenge from JSON string arguments, shows the task's puzzle as a
 * grid board, and on solve saves a ChallengeProgress for the task through ChallengeAnswerFeature
 * before finishing the activity.
 */
package puzzle

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature2.ChallengeAnswerFeature
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Challenge
import app.model.ChallengeProgress
import app.model.ChallengeTask
import app.ui.binding.CardListBinding
import java.util.Date

/**
 * The picture puzzle task of a challenge: the task's puzzle as a board of pieces; once it is
 * solved, the task is complete with the number of moves (saved like the other tasks' answers) and
 * the sheet closes.
 */
class PuzzleModalFragment : BaseBindingFragment<CardListBinding>() {

    private lateinit var task: ChallengeTask
    private lateinit var answers: ChallengeAnswerFeature

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // Both JSON arguments and "feature_id" must be present; the !! throws otherwise.
        task = ChallengeTask(JsonParser.parseObject(args.getString("challenge_task")!!))
        val challenge = Challenge(JsonParser.parseObject(args.getString("challenge")!!))
        // Answers are filed under the challenge's identity within the feature.
        answers = ChallengeAnswerFeature(requireActivity(), level, args.getString("feature_id")!!, challenge.identity)
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): CardListBinding {
        return CardListBinding.inflate(layoutInflater, null, false)
    }

    override fun onInitView() {
        binding.titleText.text = task.description
        val puzzle = task.getPuzzle()
        // A task without a puzzle leaves the grid empty, but the screen is still revealed.
        if (puzzle != null) {
            binding.recyclerView.layoutManager = GridLayoutManager(activity, puzzle.getWidth())
            // The board adapter calls back only once allPlaced() holds after a move.
            binding.recyclerView.adapter = PuzzleBoardAdapter(requireActivity(), level, puzzle) { moves -> onSolved(moves) }
        }
        revealContent()
    }

    override fun applyTheme() {
        themer.applyTheme(binding.root)
    }

    /**
     * The timestamp is in whole seconds, so 12_345 ms becomes 12; the saved object marks the task
     * complete and records the moves.
     */
    private fun onSolved(moves: Int) {
        val json = JsonBuilder()
            .put("challenge_task_id", task.id)
            .put("is_complete", true)
            .put("moves", moves)
            .put("timestamp", Date().time / 1000)
            .build()
        answers.saveItem(ChallengeProgress(json))
        requireActivity().finish()
    }
}
