/*
 * Turns a JSON array into a list of JobTransition objects, one per element in array order; the
 * no-argument constructor gives an empty list.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class JobTransitionList : ArrayList<JobTransition> {
    constructor() : super()

    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length())
            add(JobTransition(JsonParser.instance.getObjectAt(post, i)!!))
    }
}
