/*
 * Fills its parent list with Event objects, either from a JSON array (sorted by Event's natural
 * order) or by copying another list. Every lookup casts each entry to Event, so all elements must
 * be Events. The list finds sessions by identity, collects distinct categories and locations that
 * have a non-blank title, and filters sessions by month label.
 */
package app.model

import app.util.DateFormatter
import app.util.StringUtils
import app.json.JsonParser
import org.json.JSONArray
import java.util.Collections

class SessionList : SessionList2 {

  constructor() : super()

  constructor(sessions: JSONArray) : super() {
    val numSessions = sessions.length()
    for (sessionIndex in 0 until numSessions) {
      val sessionObject = JsonParser.getJsonObjectAt(sessions, sessionIndex)
      add(Event(sessionObject!!))
    }
    Collections.sort(this)
  }

  constructor(calendarEvents: SessionList2) : super() {
    for (entryItem in calendarEvents) {
      // This cast throws ClassCastException if the source holds any entry that is not an Event.
      this.add(entryItem as Event)
    }
  }

  fun findByItemId(itemId: String): Event? {
    for (entryItem in this) {
      val event = entryItem as Event
      // Returns the first match, so a later session with the same identity is never returned.
      if (event.identity == itemId) {
        return event
      }
    }
    return null
  }

  fun getUniqueTitles(): CategorySet {
    val categorySet = CategorySet()
    for (entryItem in this) {
      val category = (entryItem as Event).category
      // Duplicates are dropped according to the category type's equality, and first-seen order is
      // kept.
      if (category != null && StringUtils.hasText(category.title) && !categorySet.contains(category)) {
        categorySet.add(category)
      }
    }
    return categorySet
  }

  override fun sessionsInMonth(selectedMonth: String): SessionList2 {
    val monthSessions = SessionList2()
    for (entryItem in this) {
      val event = entryItem as Event
      // The match is on the formatted text, so selectedMonth must use the same format that
      // DateFormatter.formatMonth produces.
      if (selectedMonth == DateFormatter.formatMonth(event.startTime)) {
        monthSessions.add(event)
      }
    }
    return monthSessions
  }

  /**
   * Applies the same filtering and de-duplication as getUniqueTitles, but to event locations.
   */
  override val labels: VenueList3 get() {
    val locationList = VenueList3()
    for (entryItem in this) {
      val location = (entryItem as Event).location
      if (location != null && StringUtils.hasText(location.title) && !locationList.contains(location)) {
        locationList.add(location)
      }
    }
    return locationList
  }
}
