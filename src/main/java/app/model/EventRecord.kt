package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The notes kept on one agenda item, oldest first.
 */
class EventRecord : ArrayList<ChatMessage> {

    constructor() : super()

    constructor(array: JSONArray) : super() {
        for (i in 0 until array.length()) {
            add(ChatMessage(JsonParser.getObject(array, i)!!))
        }
    }
}
