/*
 * Holds chats sorted by Chat's time order. From a JSON array it keeps only chats with more than
 * one user or with an exhibitor. Filtering and copying both return new lists and leave this one as
 * it is.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import java.util.ArrayList
import java.util.Collections

class ChatList : ArrayList<Chat> {
    constructor()

    constructor(collection: MutableCollection<Chat>) : super(collection) {
        Collections.sort(this)
    }

    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length()) {
            val json = JsonParser.getJsonObject(post, i)!!
            val conversation = Chat(json)
            if (conversation.getUsers().size > 1 || conversation.getExhibitor() != null) {
                /* only show conversations with at least two users or with an exhibitor */
                add(conversation)
            }
        }
        Collections.sort(this)
    }

    /**
     * Keeps the chats that matchesFilter accepts, in this list's sorted order.
     */
    fun filterChats(filter: String): ChatList {
        val result = ChatList()
        for (item in this) {
            if (item.matchesFilter(filter)) {
                result.add(item)
            }
        }
        return result
    }

    /**
     * Makes a shallow copy: the new list holds the same Chat objects and is sorted again by the
     * collection constructor.
     */
    fun copy(): ChatList {
        return ChatList(this)
    }
}
