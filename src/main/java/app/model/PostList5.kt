/*
 * Turns each element of a JSON array into a Category3, in array order; a null from the parser at
 * any index throws.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class PostList5(post: JSONArray) : ArrayList<Category3>() {

    init {

        val count = post.length()

        for (j in 0 until count) {
            val postJson = JsonParser.getJsonObject(post, j)!!
            val post = Category3(postJson)

            this.add(post)
        }
    }
}
