/*
 * Builds a filterable list of Post objects from a JSON array. It can convert the list into a
 * TimelineList or into a ChatMessageList of shareable forms.
 */
package app.model

import app.base.FilterableList
import app.chats.ChatMessageList
import app.json.JsonParser
import org.json.JSONArray

class PostList4 : FilterableList<Post> {
    constructor() : super()

    constructor(post: JSONArray) : this() {
        for (i in 0 until post.length()) {
            val obj = JsonParser.instance.getJsonObjectAt(post, i)
            add(Post(obj!!))
        }
    }

    override fun createEmpty(): FilterableList<Post> {
        // Returns a new PostList4 that already holds all of this list's posts.
        val newList = PostList4()
        newList.addAll(this)
        return newList
    }

    fun toRawList(): TimelineList {
        val newList = TimelineList()
        for (entry in this) {
            newList.add(entry)
        }
        return newList
    }

    fun toRecords(): ChatMessageList {
        return ChatMessageList().apply {
            this@PostList4.forEach {
                // Converts each post with toShareable, keeping list order.
                add(it.toShareable())
            }
        }
    }
}
