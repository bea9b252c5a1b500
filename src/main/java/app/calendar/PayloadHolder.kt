/*
 * Holds a single string value as a read-only property.
 */
package app.calendar

class PayloadHolder(val data: String)
