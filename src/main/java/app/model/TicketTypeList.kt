package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * Ticket types an organisation sells.
 */
class TicketTypeList : ArrayList<Ticket> {

    constructor() : super()

    constructor(items: Collection<Ticket>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(Ticket(it)) }
        }
    }

    /**
     * The ticket types people can pick: enabled and not hidden.
     */
    fun availableTypes(): TicketTypeList = TicketTypeList(filter { it.isEnabled && !it.isHidden })
}
