/*
 * An ArrayList of PostAsset that can be built empty, copied from another collection, or parsed
 * from a JSON array element by element. contains, indexOf, lastIndexOf and remove pass through
 * named *Post helpers that call the ArrayList versions, and size passes through count.
 */
package app.comments.list

import app.json.JsonParser
import app.model.PostAsset
import org.json.JSONArray

class PostList : ArrayList<PostAsset> {
    constructor()
    constructor(collection: Collection<PostAsset>) : super(collection)
    /**
     * Each element must come back as an object; a null from JsonParser.getObject makes data!!
     * throw and aborts construction.
     */
    constructor(json: JSONArray) {
        val count = json.length()
        for (i in 0 until count) {
            val data = JsonParser.getObject(json, i)
            add(PostAsset(data!!))
        }
    }

    override fun contains(obj: PostAsset): Boolean {
        return if (obj !is PostAsset) {
            false
        } else {
            containsPost(obj)
        }
    }

    fun containsPost(post: PostAsset): Boolean {
        return super.contains(post)
    }

    /**
     * Reads super.size, not size, because size is overridden to call count and would otherwise
     * recurse forever.
     */
    fun count(): Int {
        return super.size
    }

    override val size: Int
        get() {
            return count()
        }

    override fun indexOf(obj: PostAsset): Int {
        return if (obj !is PostAsset) {
            -1
        } else {
            indexOfPost(obj)
        }
    }

    fun indexOfPost(post: PostAsset): Int {
        return super.indexOf(post)
    }

    override fun lastIndexOf(obj: PostAsset): Int {
        return if (obj !is PostAsset) {
            -1
        } else {
            lastIndexOfPost(obj)
        }
    }

    fun lastIndexOfPost(post: PostAsset): Int {
        return super.lastIndexOf(post)
    }

    override fun remove(obj: PostAsset): Boolean {
        return if (obj !is PostAsset) {
            false
        } else {
            removePost(obj)
        }
    }

    /**
     * ArrayList.remove drops only the first equal element and returns false when none is found.
     */
    fun removePost(post: PostAsset): Boolean {
        return super.remove(post)
    }
}
