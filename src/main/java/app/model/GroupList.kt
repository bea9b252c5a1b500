/*
 * Builds a list of AudienceSegment objects from a JSON array, one per element, in array order.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject

class GroupList(groups: JSONArray) : ArrayList<AudienceSegment>() {

    init {

        val count = groups.length()

        // An empty array still yields one default group
        if (groups.length() == 0) {
            // The lone fallback segment is built from an empty JSON object.
            val groupJson = JSONObject()
            val group = AudienceSegment(groupJson)

            this.add(group)
        } else {

            for (j in 0 until count) {
                // A null from the parser at any index throws here.
                val groupJson = JsonParser.getJsonObject(groups, j)!!
                val group = AudienceSegment(groupJson)

                this.add(group)
            }
        }
    }

}
