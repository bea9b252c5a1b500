/*
 * Models one puzzle piece with a current cell and a correct cell, each flattened to a row-major
 * index using the puzzle's width. Pieces order by current position, and a piece is in place when
 * the two indices match.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class PuzzlePiece(jsonObject: JSONObject, private val puzzle: Puzzle) : JsonModel(jsonObject.toString()), Comparable<PuzzlePiece> {

    private val pieceId: String?
    val imageUrl: String?
    private val realX: Int
    private val realY: Int
    private val gridX: Int
    private val gridY: Int
    var position: Int

    /**
     * Example: width 4, realx 1, realy 2 gives 4*2+1 = 9; it is recomputed from puzzle.width on
     * every read.
     */
    val targetPosition: Int
        get() = puzzle.width * realY + realX

    init {

        this.pieceId = JsonParser.getString(jsonObject, "id")
        this.imageUrl = JsonParser.getString(jsonObject, "image_url")
        this.realX = JsonParser.getInt(jsonObject, "realx", 0)
        this.realY = JsonParser.getInt(jsonObject, "realy", 0)
        this.gridX = JsonParser.getInt(jsonObject, "x", 0)
        this.gridY = JsonParser.getInt(jsonObject, "y", 0)
        // The starting index uses x and y the same way; position stays mutable, unlike the target.
        this.position = puzzle.width * gridY + gridX
    }

    override fun compareTo(puzzlePiece: PuzzlePiece): Int {

        val position = this.position
        val otherPosition = puzzlePiece.position

        if (position == otherPosition) return 0
        return if (position < otherPosition) -1 else +1
    }

    fun isInPlace(): Boolean {

        return position == targetPosition
    }
}
