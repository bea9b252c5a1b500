package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The messages of a conversation with the bot, oldest first.
 */
class BotMessages : ArrayList<Message> {

    constructor() : super()

    constructor(array: JSONArray) : super() {
        for (i in 0 until array.length()) {
            add(Message(JsonParser.getObject(array, i)!!))
        }
    }
}
