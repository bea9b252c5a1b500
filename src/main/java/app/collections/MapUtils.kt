package app.collections

/**
 * Filter and option maps for list requests.
 */
object MapUtils {

    fun <K, V> emptyMap(): Map<K, V> = LinkedHashMap()

    fun <K, V> empty(): Map<K, V> = emptyMap()

    /** No filters or options. */
    fun <V> noFilters(): Map<String, V> = emptyMap()

    /** The entries in their order; a later key replaces an earlier one. */
    fun of(vararg entries: KeyValue): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        for (entry in entries) {
            map[entry.key] = entry.value
        }
        return map
    }
}
