package app.model

import app.json.JsonParser
import org.json.JSONArray

class ChoiceList : ArrayList<Choice> {
    constructor() : super()

    constructor(post: JSONArray) {
        // Throws if any array element is not an object.
        for (i in 0 until post.length()) add(Choice(JsonParser.instance.getObject(post, i)!!))
    }

    /**
     * Null for an empty list as well as for two or more choices.
     */
    val onlyChoice: Choice?
        get() = if (size == 1) get(0) else null

    /**
     * The sections of the first entry (a home screen); null for an empty list.
     */
    val sections: SectionsModel?
        get() = if (isEmpty()) null else SectionsModel(JsonParser.instance.parse(get(0).toString()))

}
