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
        id = app.json.JsonParser.instance.getString(json, "id", "")

        // Get the chatbot
        chatbot = app.json.JsonParser.instance.getBoolean(json, "chatbot", true)
    }
}
