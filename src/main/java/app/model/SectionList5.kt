/*
 * Builds Section2 models from each object of a JSON array, in array order.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class SectionList5 : java.util.ArrayList<Section2> {
    constructor(post: JSONArray) {
        for (i in 0..(post.length() - 1)) {
            add(Section2(JsonParser.getJsonObject(post, i)!!))
        }
    }
}
