/*
 * Flattens nested maps into bracketed parameter keys, keeping the input order in a LinkedHashMap.
 * String and null values become entries, nested maps recurse with the joined key as the new root,
 * and other value types are skipped.
 */
package app.params

import ui.address.ParamKey

@Suppress("UNCHECKED_CAST")
private fun flattenInto(params: Map<*, *>, nameRoot: String, out: MutableMap<ParamKey, String?>) {
    for (entry in params.entries) {
        when {
            entry.value == null -> {
                val key = joinKey(nameRoot, entry.key as String)
                out[ParamKey.from(key)] = null
            }
            entry.value is String -> {
                val key = joinKey(nameRoot, entry.key as String)
                out[ParamKey.from(key)] = entry.value as String
            }
            entry.value is Map<*, *> -> {
                flattenInto(
                    entry.value as Map<Any, Any>,
                    joinKey(nameRoot, entry.key as String),
                    out
                )
            }
        }
    }
}

private fun joinKey(root: String, value: String): String {
    // Top-level keys stay bare; root "a" with key "b" gives "a[b]".
    return if (root.isEmpty()) value else root + "[" + value + "]"
}

fun flatten(paramMap: Map<String, *>): Map<ParamKey, String?> {
    return LinkedHashMap<ParamKey, String?>().apply {
        flattenInto(paramMap, "", this)
    }
}
