package app.model

import org.json.JSONArray

/**
 * A list of Mention
 */
class MentionList(mentionedUsers: JSONArray) : ArrayList<Mention>() {

    init {

        // Get all mentioned users from json
        val length = mentionedUsers.length()
        // Every element must be an object; a null entry makes !! throw, aborting the list.
        for (index in 0 until length) {

            // Get the object
            val keyValue = app.json.JsonParser.instance.getObjectAt(mentionedUsers, index)!!

            // Add the user
            add(Mention(keyValue))
        }
    }
}
