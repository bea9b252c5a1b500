package app.cache

/**
 * A SQL statement and the values bound to its "?" marks.
 */
class SimpleQuery(val sql: String, val args: Array<out Any?>?)
