/*
 * Reads a question's answer_text and its options array from JSON, turning each option into its
 * string form.
 */
package app.model

import app.json.JsonParser
import org.json.JSONException
import org.json.JSONObject

class QuizQuestion {

    @get:JvmName("answerTextValue") val answerText: String?
    @get:JvmName("optionsValue") val options: MutableList<String>

    public constructor(json: JSONObject) {
        this.options = ArrayList()
        val arr = JsonParser.getArray(json, "options")
        val count = arr.length()
        for (i in 0 until count) {
            // An element that get rejects is skipped silently, so options may be shorter than the
            // JSON array.
            try {
                val childAtIndex = arr.get(i)
                options.add(childAtIndex.toString())
            } catch (exception: JSONException) {
            }
        }
        answerText = JsonParser.getString(json, "answer_text")
    }

    public fun getAnswerText(): String? {
        return answerText
    }

    public fun getOptions():List<String> {
        return this.options
    }
}
