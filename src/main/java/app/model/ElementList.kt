/*
 * Wraps each object of a JSON array as a FieldValue, keeping array order.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class ElementList : java.util.ArrayList<FieldValue> {

    constructor(post: JSONArray) {
        for (i in 0..(post.length() - 1)) {
            add(FieldValue(JsonParser.getJsonObject(post, i)!!))
        }
    }
}
