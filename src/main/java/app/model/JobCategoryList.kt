package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The job categories a user or a job board works with.
 */
class JobCategoryList : ArrayList<GroupInfo> {

    constructor() : super()

    constructor(items: Collection<GroupInfo>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(GroupInfo(it)) }
        }
    }
}
