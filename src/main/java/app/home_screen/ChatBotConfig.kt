package app.home_screen

import app.model.JsonConfig

/**
 * The assistant bot settings of a home screen feature: its config's "chatbot" flag (off when
 * absent) turns on the chat button.
 */
class ChatBotConfig(private val config: JsonConfig) {

    fun isEnabled(): Boolean = config.getBoolean("chatbot", false)
}
