package app.model

import org.json.JSONObject

/**
 * The chat bot as the sender of its messages in a conversation: a user with the fixed id "bot"
 * and no name or photo of its own.
 */
class BotUserFactory {

    fun create(): Speaker = Speaker(JSONObject().put("id", BOT_ID).put("first_name", ""))

    companion object {
        const val BOT_ID = "bot"
    }
}
