/*
 * Parses a puzzle with a title, description, time, cover images, pieces and a closed flag, with
 * width and height defaulting to 6. Puzzles order by time with newer first, because compareByTime
 * returns 1 when this time is earlier.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject
import java.util.Date

class Puzzle(jsonObject: JSONObject) : Item(jsonObject), Comparable<Puzzle> {
    val id = JsonParser.getString(jsonObject, "id")!!
    val title = JsonParser.getString(jsonObject, "title")
    private val description = JsonParser.getString(jsonObject, "description")
    @get:JvmName("widthValue") val width = JsonParser.getInt(jsonObject, "width", 6)
    private val height = JsonParser.getInt(jsonObject, "height", 6)
    private val time = JsonParser.getDate(jsonObject, "time")
    private val cover = StringList2(JsonParser.getJsonArray(jsonObject, "cover"))
    /**
     * This line hands this puzzle to the pieces list while the puzzle is still being built. Fields
     * declared below it, such as closed, are not set yet at that point.
     */
    private val pieces = PuzzlePieceList(JsonParser.getJsonArray(jsonObject, "puzzle_pieces"), this)
    private val closed = JsonParser.getBoolean(jsonObject, "is_closed", false)

    fun getTime(): Date = time

    fun compareByTime(anotherObj: Puzzle): Int {
        return when {
            time == anotherObj.time -> 0
            time.before(anotherObj.time) -> 1
            else -> -1
        }
    }

    override fun compareTo(other: Puzzle) = compareByTime(other)

    fun getCover() = cover

    fun getPieces() = pieces

    fun getWidth() = width

    /**
     * True when at least one cover image was parsed.
     */
    fun hasCoverImages() = !cover.isEmpty()

    fun isClosed() = closed

    companion object {
        private const val TYPE = "Puzzle"
        fun getPuzzleType() = TYPE
    }
}
