/*
 * Builds a list of Feature3 from a JSON array in array order; a null from getJsonObjectAt makes
 * the !! throw.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class FeatureList2 : ArrayList<Feature3> {

    constructor(collection: Collection<Feature3>) : super(collection)

    constructor(post: JSONArray) : super() {
        for (index in 0 until post.length()) {
            val jsonObject = JsonParser.getJsonObjectAt(post, index)!!
            add(Feature3(jsonObject))
        }
    }

}
