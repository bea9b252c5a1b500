/*
 * Parses a poll option: the option text, the option id and a required poll identity. The label
 * used for display is the poll identity, not the option text.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class PollOption(json: JSONObject) : PollableItem(json.toString()) {


    private val text: String?
    private val optionId: String?
    private val pollIdentity: String

    fun getOptionId(): String?
    {
        return this.optionId
    }

    override  fun getLabel(): String {
        return this.pollIdentity
    }

    init {
        this.text = JsonParser.instance.getOptString(json, "poll_option_text")
        this.optionId = JsonParser.instance.getOptString(json, "poll_option_id")
        // The !! makes "poll_identity" mandatory; without it construction throws a
        // NullPointerException.
        this.pollIdentity = JsonParser.instance.getOptString(json, "poll_identity")!!

    }
}
