package app.model

/**
 * A meeting slot request is the calendar's Meeting document (attendees, room, times, status).
 */
typealias SlotRequest = Meeting
