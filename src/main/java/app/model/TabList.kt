package app.model

import org.json.JSONArray
import java.util.Collections

/**
 * A sorted list of SectionTab
 */
class TabList(tabs: JSONArray, type: String) : ArrayList<SectionTab>() {

    init {

        // Get all tabs from json
        val length = tabs.length()
        for (index in 0 until length) {

            // Get the object
            val keyValue = app.json.JsonParser.instance.getObjectAt(tabs, index)!!

            // Add the tab
            add(SectionTab(keyValue, type))
        }
        // Sorts by SectionTab's natural ordering once every tab is added; tabs without a position
        // all carry 0.
        Collections.sort(this)
    }
}
