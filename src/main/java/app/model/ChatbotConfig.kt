package app.model

import org.json.JSONObject

/**
 * Chatbot config
 */
class ChatbotConfig(json: JSONObject) : JsonModel(json.toString()) {

    val id: String

    private val chatbot: Boolean

    /**
     * A missing chatbot flag counts as true; a missing id becomes empty.
     */
    init {

        // Get the id
        id = parsing.JsonParser.instance.getString(json, "id", "")

        // Get the chatbot
        chatbot = parsing.JsonParser.instance.getBoolean(json, "chatbot", true)
    }
}
