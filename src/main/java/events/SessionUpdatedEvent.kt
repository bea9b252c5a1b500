package events

/**
 * Posted on the event bus when a session has changed (an RSVP, a check-in): the session's JSON
 * and its kind of item.
 */
class SessionUpdatedEvent(val item: String, val itemType: String?)
