/*
 * Holds a question's answer options, either built in order from a JSON array or copied from a
 * collection.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class OptionList : ArrayList<AnswerOption> {

    constructor(collection: Collection<AnswerOption>) : super(collection)

    constructor(sections: JSONArray) : super() {
        for (index in 0 until sections.length()) {
            val jsonObject = JsonParser.getJsonObjectAt(sections, index)!!
            add(AnswerOption(jsonObject))
        }
    }

    /**
     * Linear scan that returns the first option whose id matches, or null if none does.
     */
    fun findOptionById(id: String): AnswerOption? {
        for (option in this) {
            if (option.id == id) {
                return option
            }
        }
        return null
    }

}
