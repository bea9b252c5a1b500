package app.callbacks

/**
 * A deferred piece of work; its result, if any, is what invoke returns (a log message, for one).
 */
typealias ActionCallback = () -> Any?
