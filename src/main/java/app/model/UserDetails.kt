package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * The ticket a user registered with: holder name and email, ticket type and the answers to the registration fields.
 */
class UserDetails(json: JSONObject) : JsonModel(json.toString()) {

    val name: String? = JsonParser.getStringOrNull(json, "name")
    val email: String? = JsonParser.getStringOrNull(json, "email")
    val ticketCode: String? = JsonParser.getStringOrNull(json, "code")
    val ticket: Ticket? = JsonParser.getObjectOrNull(json, "ticket_type")?.let { Ticket(it) }
    private val fields: JSONObject = JsonParser.getObject(json, "fields", JSONObject())
    /** The add-ons bought with this ticket. */
    val addons: AddonList = AddonList(JsonParser.getArray(json, "addons"))
    /** The ticket types this ticket can be upgraded to. */
    val upgrades: TicketTypeList = TicketTypeList(JsonParser.getArray(json, "upgrades"))

    /**
     * The answer stored for a registration field id, or null.
     */
    fun valueFor(fieldId: String): String? = JsonParser.getStringOrNull(fields, fieldId)
}
