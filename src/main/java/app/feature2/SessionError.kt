package app.feature2

/**
 * An error reported to a callback: the message text the server or the client gave.
 */
typealias SessionError = String
