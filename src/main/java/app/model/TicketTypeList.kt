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

    /** The ticket types listed to everyone; hidden ones are unlocked by access codes. */
    fun publicTypes(): TicketTypeList = TicketTypeList(filter { !it.isHidden })

    fun hasLockedTypes(): Boolean = any { it.isEnabled && it.isHidden }

    fun hasAccessCodes(): Boolean = hasLockedTypes()

    /** The enabled ticket types the access code opens. */
    fun unlockedBy(code: DiscountCode): TicketTypeList =
        TicketTypeList(filter { type -> type.isEnabled && code.ticketTypes.any { it.id == type.id } })
}
