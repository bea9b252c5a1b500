/*
 * Builds a list of option strings from the "options" array of a JSON object and reads an optional
 * answer text beside it.
 */
package app.model

import app.json.JsonParser
import org.json.JSONException
import org.json.JSONObject

class AgoraToken(json: JSONObject) {
    val options: MutableList<String> = ArrayList()
    val answerText: String?

    init {
        val jsonArray = JsonParser.sharedInstance.getArray(json, "options")

        for (i in 0 until jsonArray.length()) {
            try {
                // Each element is converted with toString, so numbers or nested objects become
                // their text form.
                this.options.add(jsonArray.get(i).toString())
            } catch (error: JSONException) {
                // Unreadable options are skipped.
            }
        }

        this.answerText = JsonParser.sharedInstance.getString(json, "answer_text")
    }
}
