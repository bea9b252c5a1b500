package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A customer's rating of a job; the job id is the label.
 */
class JobCustomerRating(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    val jobId: String = JsonParser.getStringOrNull(jsonObject, "job_id")!!
    val rating: Int = JsonParser.getInt(jsonObject, "rating", 0)
    val comment: String? = JsonParser.getStringOrNull(jsonObject, "comment")

    override fun getLabel(): String = jobId
}
