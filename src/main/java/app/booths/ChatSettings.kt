/*
 * Reads the show_chat flag from the JSON config, passing true as the fallback.
 */
package app.booths

import app.model.JsonConfig

class ChatSettings(private val config: JsonConfig) {

    val isChatEnabled: Boolean
        get() = config.getBoolean("show_chat", true)
}
