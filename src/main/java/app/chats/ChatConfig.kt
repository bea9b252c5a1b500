package app.chats

import app.model.JsonConfig

class ChatConfig(private val config: JsonConfig) {
    fun isGroupChatAllowed(): Boolean {
        // The second argument is the fallback, so group chats stay allowed unless the config sets
        // allow_group_chat to false.
        return config.getBoolean("allow_group_chat", true)
    }
}
