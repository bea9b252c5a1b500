/*
 * Builds a list of NoteItem objects from a JSON array, or an empty list through the no-argument
 * constructor.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class NoteList2() : ArrayList<NoteItem>() {
    constructor(notes: JSONArray) : this() {
        for (i in 0 until notes.length()) {
            val jsonObject = JsonParser.instance.getJsonObjectAt(notes, i)!!
            this.add(NoteItem(jsonObject))
        }
    }
}
