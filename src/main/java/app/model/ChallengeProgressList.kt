/*
 * Builds a filterable list of ChallengeTask objects, one per element of a JSON array, in array
 * order.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject

class ChallengeProgressList() : FilterableList<ChallengeTask>() {
    constructor(challengeTasks: JSONArray) : this() {
        val size = challengeTasks.length()
        for (i in 0 until size) {
            // The !! throws if an element can't be read as an object.
            val obj: JSONObject = JsonParser.getJsonObjectAt(challengeTasks, i)!!
            add(ChallengeTask(obj))
        }
    }

    /**
     * Returns a new ChallengeProgressList that already holds every element of this one.
     */
    override fun createEmpty(): FilterableList<ChallengeTask> {
        val list = ChallengeProgressList()
        list.addAll(this)
        return list
    }
}
