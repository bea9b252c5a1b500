/*
 * Parses a JSON array into ConnectMessage objects and can convert all of them into a
 * ChatMessageList.
 */
package app.model

import app.chats.ChatMessageList
import app.json.JsonParser
import org.json.JSONArray

class MessageList(post: JSONArray) : ArrayList<ConnectMessage>() {
    init {
        for (i in 0 until post.length()) {
            val jsonObject = JsonParser.instance.getJsonObjectAt(post, i)!!
            this.add(ConnectMessage(jsonObject))
        }
    }

    /**
     * Keeps the list's order. Each message without a time is dated at the moment it is converted.
     */
    fun toMessageList(): ChatMessageList {
        val messages = ChatMessageList()
        for (item in this) {
            messages.add(item.toMessage())
        }
        return messages
    }
}
