/*
 * Keeps puzzles in a FilterableList sorted by Puzzle's natural order when built from a collection
 * or JSON, and finds a puzzle by id.
 */
package app.model

import app.base.FilterableList
import java.util.Collections
import org.json.JSONArray
import app.json.JsonParser

class ResourceList : FilterableList<Puzzle> {
    constructor() : super()

    constructor(puzzles: Collection<Puzzle>) : super(puzzles) {
        // Sorting happens only in these constructors; later additions keep their insertion place.
        Collections.sort(this)
    }

    constructor(metaData: JSONArray) : super() {
        for (i in 0 until metaData.length()) {
            val puzzle = Puzzle(JsonParser.sharedInstance.getObjectAt(metaData, i)!!)
            super.add(puzzle)
        }

        Collections.sort(this)
    }

    override fun createEmpty(): ResourceList {
        return ResourceList(this)
    }

    /**
     * Linear scan returning the first puzzle whose id matches, or null.
     */
    fun findById(itemId: String): Puzzle? {
        var foundPuzzle: Puzzle? = null

        for (puzzle in this) {
            if (puzzle.id == itemId) {
                foundPuzzle = puzzle
                break
            }
        }

        return foundPuzzle
    }
}
