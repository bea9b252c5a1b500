/*
 * Parses a JSON array into Post objects and sorts them by Post's natural order; the four overrides
 * only delegate to ArrayList.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import java.util.Collections

class PostList : ArrayList<Post> {
    constructor() : super()

    /**
     * A null element makes !! throw before any sorting happens.
     */
    constructor(post: JSONArray) {
        for (i in 0..post.length() - 1) {
            val json = JsonParser.getJsonObjectAt(post, i)!!
            this.add(Post(json))
        }
        // Sorting relies on Post being Comparable. The no-argument constructor leaves the list
        // empty and applies no sort.
        Collections.sort(this)
    }

    override fun contains(post: Post): Boolean {
        return super.contains(post)
    }

    override fun indexOf(post: Post): Int {
        return super.indexOf(post)
    }

    override fun lastIndexOf(post: Post): Int {
        return super.lastIndexOf(post)
    }

    override fun remove(post: Post): Boolean {
        return super.remove(post)
    }
}
