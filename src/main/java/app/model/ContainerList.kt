package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * Organisations (events) listed together: an author's organisations, search results, my events.
 */
class ContainerList : ArrayList<Organisation> {

    constructor() : super()

    constructor(array: JSONArray) : super() {
        for (i in 0 until array.length()) {
            add(Organisation(JsonParser.getObject(array, i)!!))
        }
    }

    /**
     * Position of the organisation with the same id, or -1.
     */
    fun indexOfOrganisation(organisation: Organisation): Int = indexOfFirst { it.id == organisation.id }

    fun containsOrganisation(organisation: Organisation): Boolean = indexOfOrganisation(organisation) >= 0
}
