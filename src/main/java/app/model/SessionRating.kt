/*
 * Rating parsed from JSON in which rating and session_id are required and feedback is optional;
 * the session id serves as the label.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class SessionRating(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {

  private val rating: String
  val feedback: String?
  private val sessionId: String

  init {
    this.rating = JsonParser.getStringOrNull(jsonObject, "rating")!!
    this.feedback = JsonParser.getStringOrNull(jsonObject, "feedback")
    this.sessionId = JsonParser.getStringOrNull(jsonObject, "session_id")!!
  }

  override fun getLabel(): String {
    return sessionId
  }

  /**
   * The rating is stored as text and parsed on every read. For example, "4.5" gives 4.5, while
   * non-numeric text throws NumberFormatException.
   */
  val ratingValue: Double
    get() = java.lang.Double.parseDouble(rating)
}
