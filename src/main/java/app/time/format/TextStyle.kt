package app.time.format

/**
 * How names of zones, months and days are written: java.time's TextStyle.
 */
typealias TextStyle = java.time.format.TextStyle
