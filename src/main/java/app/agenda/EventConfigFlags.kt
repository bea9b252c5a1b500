/*
 * Exposes typed event feature settings read from a JsonConfig. Each accessor looks up one fixed
 * key and passes its own default to the lookup, and none of them caches or combines values.
 */
package app.agenda

import app.model.JsonConfig

class EventConfigFlags(private val config: JsonConfig) {
  /**
   * The default is the second argument and varies by key. It is false here and for downvotes,
   * post-session ratings, attendees, chat display, polls, RSVPs and the detailed list, and true
   * for the rest.
   */
  fun isChatAllowed(): Boolean = config.getBoolean("allow_chat", false)

  fun isQnaDownvotesAllowed(): Boolean = config.getBoolean("allow_qna_downvotes", false)

  fun isFiltersAllowed(): Boolean = config.getBoolean("allow_filters", true)

  fun isReplyToQuestionsAllowed(): Boolean = config.getBoolean("allow_reply_to_questions", true)

  fun isQuestionsAllowed(): Boolean = config.getBoolean("allow_questions", true)

  /**
   * Maps the show_category_image flag to one of two layout names: true, which is also the default
   * passed, gives layout_default, and false gives layout_no_image.
   */
  fun getCategoryImageLayout(): String{
    if(config.getBoolean("show_category_image", true)){
      return "layout_default"
    } else {
      return "layout_no_image"
    }
  }

  fun isRatingsPostSessionAllowed(): Boolean = config.getBoolean("allow_ratings_post_session", false)

  fun isRatingsAllowed(): Boolean = config.getBoolean("allow_ratings", true)

  fun isRsvpAllowed(): Boolean = config.getBoolean("allow_rsvp", true)

  /**
   * Returns the reminder lead time as an Int in minutes, with 15 as the default passed. No range
   * check is applied here.
   */
  fun getRsvpRemindMins(): Int = config.getInt("rsvp_remind_mins", 15)

  fun isSearchEnabled(): Boolean = config.getBoolean("search_enabled", true)

  fun isSendRsvpNotifications(): Boolean = config.getBoolean("send_rsvp_notifications", true)

  fun isShowAttendees(): Boolean = config.getBoolean("show_attendees", false)

  fun isShowChat(): Boolean = config.getBoolean("show_chat", false)

  fun isShowMySessionsFilter(): Boolean = config.getBoolean("show_my_sessions_filter", true)

  fun isShowPolls(): Boolean = config.getBoolean("show_polls", false)

  fun isShowRsvps(): Boolean = config.getBoolean("show_rsvps", false)

  fun isShowSpeakers(): Boolean = config.getBoolean("show_speakers", true)

  fun isShowTimeInEventTimezone(): Boolean = config.getBoolean("show_time_in_event_timezone", true)

  fun isNotesAllowed(): Boolean = config.getBoolean("allow_notes", true)

  fun isDetailedList(): Boolean = config.getBoolean("detailed_list", false)

  companion object
}
