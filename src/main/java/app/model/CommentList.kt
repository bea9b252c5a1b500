/*
 * Sorts comments with Comment.compareTo in both constructors, so every CommentList starts newest
 * first. The JSON constructor parses each array element into a Comment before the sort.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import java.util.Collections
import org.json.JSONArray

class CommentList : FilterableList<Comment> {

    constructor(collection: Collection<Comment>) : super(collection) {
        Collections.sort(this)
    }
    constructor(post: JSONArray) {
        // With an empty array the range 0..-1 is empty and no comment is added.
        for (i in 0..(post.length()-1)) {
            val postJson = JsonParser.instance.getObject(post, i)!!
            this.add(Comment(postJson))
        }
        Collections.sort(this)
    }

    override fun createEmpty(): FilterableList<Comment> {
        return CommentList(this)
    }

}
