/*
 * Reads a ticket type from JSON, with its id, name, amount, availability, enable, default,
 * waitlist, hidden and highlight flags, description and add-ons.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Ticket : BaseItem {
    val id: String
    val name: String
    val amount: Int
    private val availableQuantity: Int
    val isEnabled: Boolean
    val isDefaultTicket: Boolean
    val isWaitlistEnabled: Boolean
    val isHidden: Boolean
    val description: String
    val addons: AddonList
    private val highlighted: Boolean

    /**
     * False only for an explicit 0, so a missing quantity (-1) counts as available.
     */
    val hasAvailableQuantity: Boolean get() = availableQuantity != 0
    /**
     * A missing amount reads as 0, so hasAmount is false both for an absent amount and for 0 or
     * less.
     */
    val hasAmount: Boolean get() = amount > 0

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        // id is required, and a missing value makes !! throw.
        this.id = JsonParser.getString(jsonObject, "id")!!
        this.name = JsonParser.getStringOr(jsonObject, "name", "")
        this.amount = JsonParser.getIntOr(jsonObject, "amount", 0)
        // -1 marks an absent quantity, so it stays distinct from an explicit 0.
        this.availableQuantity = JsonParser.getIntOr(jsonObject, "available_quantity", -1)
        this.isEnabled = JsonParser.getBooleanOr(jsonObject, "is_enabled", false)
        this.isDefaultTicket = JsonParser.getBooleanOr(jsonObject, "is_default", false)
        this.isWaitlistEnabled = JsonParser.getBooleanOr(jsonObject, "is_waitlist_enabled", false)
        this.isHidden = JsonParser.getBooleanOr(jsonObject, "is_hidden", false)
        this.description = JsonParser.getStringOr(jsonObject, "description", "")
        this.addons = AddonList(JsonParser.getJsonArray(jsonObject, "ticket_type_addons"))
        this.highlighted = JsonParser.getBooleanOr(jsonObject, "is_highlighted", false)
    }

    fun isHighlighted(): Boolean = highlighted
}
