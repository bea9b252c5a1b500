/*
 * Builds a list of MedalAward objects from a JSON array, one per element, and answers whether a
 * given medal appears among them by matching ids.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class BadgeList2 : ArrayList<MedalAward> {
    constructor(sections: JSONArray) : super() {
        for (i in 0 until sections.length())
            add(MedalAward(JsonParser.instance.getObjectAt(sections, i)!!))
    }

    fun hasMedal(medal: Achievement): Boolean {
        if (isEmpty()) return false
        for (badge in this)
            if (badge.medal.id == medal.id)
                return true
        return false
    }
}
