/*
 * Builds a Tag for each element of a JSON array in order; a null object from the parser throws.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class TagList(tags: JSONArray) : ArrayList<Tag>() {

    init {

        val count = tags.length()

        for (j in 0 until count) {
            val tagJson = JsonParser.getJsonObject(tags, j)!!
            val tag = Tag(tagJson)

            this.add(tag)
        }
    }
}
