/*
 * Wraps each object of a JSON array as an Achievement2 in array order; a null element throws.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class NoteList : ArrayList<Achievement2> {
    constructor() : super()

    constructor(notes: JSONArray) {
        for (i in 0 until notes.length()) add(Achievement2(JsonParser.instance.getObject(notes, i)!!))
    }
}
