/*
 * Holds GroupTransition entries parsed from a JSON array and answers which of them involve a given
 * user, through isInToGroup.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject

class UserItemList : ArrayList<GroupTransition> {
    constructor()

    constructor(post: JSONArray) {
        val size = post.length()
        for (i in 0 until size) {
            val obj: JSONObject = JsonParser.getJsonObjectAt(post, i)!!
            add(GroupTransition(obj))
        }
    }

    /**
     * Returns a new list of the matching entries in their original order and leaves the receiver
     * unchanged.
     */
    fun filterByUser(currentUser: User2): UserItemList {
        val list = UserItemList()
        for (groupMembership in this) {
            if (groupMembership.isInToGroup(currentUser)) {
                list.add(groupMembership)
            }
        }
        return list
    }

    /**
     * Stops at the first match, and an empty list returns false.
     */
    fun hasItemForUser(currentUser: User2): Boolean {
        val it: Iterator<GroupTransition> = iterator()
        do {
            if (!it.hasNext()) {
                return false
            }
        } while (!it.next().isInToGroup(currentUser))
        return true
    }
}
