/*
 * Loads the feature's puzzles through PuzzleRepository and shows them either as a list of puzzle
 * cards or, when the arguments name an "item_id" found in the list, as that puzzle's board.
 * onInitView draws the first result and reveals the screen; onContentShown asks again and redraws
 * if still attached, and each call of show builds a new adapter. Solving the board saves the move
 * count as a PuzzleAttempt and finishes the activity.
 */
package puzzle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.feature2.EventsCallback
import app.feature2.PuzzleRepository
import app.feature2.PuzzleResultRepository
import app.feature2.ResultCallback
import app.json.JsonBuilder
import app.model.Puzzle
import app.model.PuzzleAttempt
import app.model.ResourceList
import app.puzzle.PuzzleCard
import app.ui.binding.AssessmentItemBinding
import app.ui.binding.CardListBinding

/**
 * The puzzle tab: the feature's puzzles (PuzzleCard opens one in the feature's item sheet). Given
 * an "item_id", it is that puzzle's board instead; once solved, the moves are sent as the
 * puzzle's result and the sheet closes.
 */
class PuzzleFragment : BaseBindingFragment<CardListBinding>() {

    private lateinit var featureId: String
    private var puzzleId: String? = null
    private lateinit var puzzles: PuzzleRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "feature_id" throws here; "item_id" may be absent.
        featureId = requireArguments().getString("feature_id")!!
        puzzleId = requireArguments().getString("item_id")
        puzzles = PuzzleRepository(requireActivity(), featureId, level)
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): CardListBinding {
        return CardListBinding.inflate(layoutInflater, null, false)
    }

    override fun onInitView() {
        puzzles.loadAsync(object : EventsCallback<Any?>(this) {
            override fun onLoaded(success: Boolean, result: Any?) {
                // The loaded result is taken to be a ResourceList; the cast throws if it is
                // anything else.
                show(result as ResourceList)
                revealContent()
            }
        })
    }

    override fun onContentShown() {
        puzzles.requestEmpty(object : ResultCallback<Any?>() {
            override fun onResult(data: Any?) {
                // Answers that arrive after the fragment has left its activity are dropped.
                if (isAttached) show(data as ResourceList)
            }
        })
    }

    private fun show(list: ResourceList) {
        // An item_id with no match in the list falls back to the list view, as does no item_id at
        // all.
        val puzzle = puzzleId?.let { list.findById(it) }
        if (puzzle != null) showBoard(puzzle) else showList(list)
    }

    override fun applyTheme() {
        themer.applyTheme(binding.root)
    }

    private fun showList(list: ResourceList) {
        // One Themer and one Localiser per call, shared by all cards of this adapter.
        val themer = Themer(requireActivity(), level)
        val localiser = Localiser(requireActivity(), level)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = object : RecyclerView.Adapter<PuzzleCard>() {
            override fun getItemCount(): Int = list.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PuzzleCard {
                // This local binding is the card's own row, not the fragment's list binding.
                val binding = AssessmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return PuzzleCard(requireActivity(), level, featureId, binding, themer, localiser, false)
            }

            override fun onBindViewHolder(holder: PuzzleCard, position: Int) {
                holder.bindEngagementItem(list[position])
            }
        }
    }

    private fun showBoard(puzzle: Puzzle) {
        binding.titleText.text = puzzle.title
        // Grid columns equal the puzzle's width, so pieces fill the board row by row in list
        // order.
        binding.recyclerView.layoutManager = GridLayoutManager(activity, puzzle.getWidth())
        binding.recyclerView.adapter = PuzzleBoardAdapter(requireActivity(), level, puzzle) { moves ->
            val result = JsonBuilder().put("puzzle_id", puzzle.id).put("moves", moves).build()
            // The result holds the puzzle id and the moves; finishing the activity then closes the
            // sheet.
            PuzzleResultRepository(requireActivity(), featureId, level).saveItem(PuzzleAttempt(result))
            requireActivity().finish()
        }
    }
}
