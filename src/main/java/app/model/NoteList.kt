package app.model

import app.json.JsonParser
import org.json.JSONArray

class NoteList : ArrayList<Note> {
    constructor() : super()

    constructor(notes: JSONArray) {
        // Any element that is not an object throws rather than being skipped.
        for (i in 0 until notes.length()) add(Note(JsonParser.instance.getObject(notes, i)!!))
    }
}
