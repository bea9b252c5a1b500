/*
 * Holds one puzzle attempt from JSON and labels it by its puzzle id for PollableItem.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class PuzzleAttempt(json: JSONObject) : PollableItem(json.toString()) {
	private val puzzleId: String = JsonParser.sharedInstance.getString(json, "puzzle_id")!!
	private val moves: Int = JsonParser.sharedInstance.getInt(json, "moves", -1)

	override fun getLabel(): String
		= this.puzzleId
}
