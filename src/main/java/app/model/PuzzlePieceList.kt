/*
 * Builds a puzzle's pieces from a JSON array and sorts them by current position.
 */
package app.model

import app.json.JsonParser
import java.util.Collections
import org.json.JSONArray

class PuzzlePieceList(post: JSONArray, puzzle: Puzzle) : ArrayList<PuzzlePiece>() {

    /**
     * True only when every piece sits at its target index; an empty list counts as placed.
     */
    fun allPlaced(): Boolean {

        for (piece in this) {

            if (!piece.isInPlace()) return false
        }

        return true
    }


    init {

        val count = post.length()

        for (j in 0 until count) {
            val postJson = JsonParser.getJsonObject(post, j)!!
            val post = PuzzlePiece(postJson, puzzle)

            this.add(post)
        }

        Collections.sort(this)
    }
}
