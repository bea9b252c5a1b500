package app.model

/**
 * A user's entry in a networking room's live list (the user and their matching status) is the
 * model ViewingSession; the callers that name it ValdaVoRoomUser use the same class.
 */
typealias ValdaVoRoomUser = ViewingSession
