/*
 * Builds an RSVP from JSON by reading its status and event id directly, and re-parsing the nested
 * event string into an Event when one is present.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class EventRsvp(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {

  private val status: String?
  private val eventId: String
  val event: Event?

  init {
    this.status = JsonParser.getStringOrNull(jsonObject, "status")
    // A missing event_id makes this throw, so the label returned by getLabel is never null.
    this.eventId = JsonParser.getStringOrNull(jsonObject, "event_id")!!
    val eventJson = JsonParser.getStringOrNull(jsonObject, "event")
    this.event = if (eventJson == null) null else Event(JsonParser.parseJsonObject(eventJson))
  }

  override fun getLabel(): String {
    return eventId
  }

  /**
   * Only the exact string "yes" counts, and a null status gives false.
   */
  val isYes: Boolean
    get() = status == "yes"
}
