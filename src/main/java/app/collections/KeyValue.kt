package app.collections

/**
 * One entry of a filter or option map.
 */
data class KeyValue(val key: String, val value: Any?)
