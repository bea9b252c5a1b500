package app.defaults

import android.content.Context
import org.json.JSONArray

/**
 * The terms a person opened from search results in a level, newest first, at most [MAX_ENTRIES].
 */
object SearchHistory {

    private const val KEY = "search_history"
    private const val MAX_ENTRIES = 20

    fun record(context: Context, level: Level, term: String?) {
        if (term.isNullOrBlank()) return
        val prefs = context.getSharedPreferences("level_" + level.getId(), Context.MODE_PRIVATE)
        val previous = JSONArray(prefs.getString(KEY, "[]"))
        val terms = JSONArray().put(term)
        for (i in 0 until previous.length()) {
            val each = previous.optString(i)
            if (each != term && terms.length() < MAX_ENTRIES) terms.put(each)
        }
        prefs.edit().putString(KEY, terms.toString()).apply()
    }
}
