/*
 * Parses JobState objects from a JSON array and sorts them. getInitialState returns the first
 * state flagged initial, or null, and getInitialTransition returns that state's transition.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import java.util.Collections

class JobStateList : ArrayList<JobState> {
    constructor() : super()

    constructor(post: JSONArray) : super() {
        val size = post.length()
        for (i in 0 until size) {
            val objectAt = JsonParser.instance.getObjectAt(post, i)
            // A null array entry makes the !! throw.
            this.add(JobState(objectAt!!))
        }
        Collections.sort(this)
    }

    fun getInitialState(): JobState? {
        for (jobState in this) {
            if (jobState.isInitial()) {
                return jobState
            }
        }
        return null
    }

    fun getInitialTransition(): JobTransition? {
        val jobState = getInitialState()
        return jobState?.transition
    }
}
