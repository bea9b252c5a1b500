/*
 * Holds the puzzle's pieces and a tap state: selected is the index of the first tapped piece. A
 * tap on another piece swaps the two pieces' position values, re-sorts the list, counts a move and
 * redraws; a tap on the selected piece clears the selection. onSolved is called after the move
 * that leaves allPlaced() true.
 */
package puzzle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.image.ImageLoader
import app.model.Puzzle
import app.ui.binding.ItemImageBinding
import java.util.Collections

/**
 * The board of a picture puzzle, one cell per piece in board order. Tapping one piece and then
 * another swaps them (one move); once every piece is in place, onSolved gets the number of moves.
 */
class PuzzleBoardAdapter(
    context: Context,
    level: Level,
    puzzle: Puzzle,
    private val onSolved: (Int) -> Unit
) : RecyclerView.Adapter<PuzzleBoardAdapter.PieceViewHolder>() {

    private val themer = Themer(context, level)
    private val pieces = puzzle.getPieces()
    /**
     * -1 means no piece is picked; otherwise it is an index into pieces.
     */
    private var selected = -1
    private var moves = 0

    override fun getItemCount(): Int = pieces.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PieceViewHolder {
        return PieceViewHolder(ItemImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: PieceViewHolder, position: Int) {
        holder.itemBinding.divider.visibility = View.GONE
        holder.itemBinding.card.visibility = View.GONE
        holder.itemBinding.imageOption.visibility = View.VISIBLE
        ImageLoader.load(holder.itemBinding.image, pieces[position].imageUrl)
        if (position == selected) {
            themer.applySelected(holder.itemBinding.imageOption)
        } else {
            themer.applyBorder(holder.itemBinding.imageOption)
        }
    }

    private fun onPieceTapped(position: Int) {
        // Taps on a holder no longer bound, or on a board already solved, do nothing.
        if (position == RecyclerView.NO_POSITION || pieces.allPlaced()) return
        // Example: tapping 2 selects 2; tapping 2 again clears it; tapping 2 and then 5 swaps
        // pieces 2 and 5.
        if (selected == -1 || selected == position) {
            selected = if (selected == position) -1 else position
            notifyDataSetChanged()
            return
        }
        val first = pieces[selected]
        val second = pieces[position]
        // Swap example: pieces at positions 3 and 7 end up at 7 and 3.
        val place = first.position
        first.position = second.position
        second.position = place
        // The list is then put in the pieces' own sort order, so each cell binds the piece now at
        // that index.
        Collections.sort(pieces)
        selected = -1
        moves++
        notifyDataSetChanged()
        if (pieces.allPlaced()) onSolved(moves)
    }

    inner class PieceViewHolder(val itemBinding: ItemImageBinding) : BaseBindingViewHolder<ItemImageBinding>(itemBinding) {
        init {
            itemView.setOnClickListener { onPieceTapped(bindingAdapterPosition) }
        }
    }
}
