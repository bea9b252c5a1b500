package app.model

import app.json.JsonParser
import org.json.JSONArray

class SectionList2: ArrayList<SessionStatus> {
    constructor(collection: Collection<SessionStatus>) : super() { addAll(collection) }

    // create a section list from a collection of section objects in JSON format
    constructor(sections: JSONArray) : super() {
        // Every array entry must be a JSON object; a null result throws.
        for (index in 0 until sections.length()) {
            val sectionJSONObject = JsonParser.instance.getJSONObject(sections, index)!!
            val sectionObject = SessionStatus(sectionJSONObject)
            add(sectionObject)
        }
    }

    /**
     * Returns a new list and leaves this one unchanged. sortedWith is stable, so sections with
     * equal start times keep their original relative order.
     */
    fun sortedByTime(): SectionList2 {
        // first remove the sections that do not have sessions associated with them
        val sessionsOnly = ArrayList<SessionStatus>()
        for (sectionObject in this)
            if (sectionObject.session != null)
                sessionsOnly.add(sectionObject)

        // sort the sections by time
        val sort = sessionsOnly.sortedWith(Comparator { o1, o2 ->
            val session1 = o1.session!!.startTime
            val session2 = o2.session!!.startTime
            compareValues(session1, session2)
        })

        return SectionList2(sort)
    }
}
