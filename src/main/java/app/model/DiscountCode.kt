/*
 * Reads a discount code from JSON, with the percent, amount and type set to 0 when absent and
 * max_discount kept as null.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class DiscountCode(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    val code: String
    val discountPercent: Int
    val discountAmount: Int
    val discountType: Int
    val maxDiscount: Int?
    val ticketTypes: TicketTypeList

    init {
        // The code is required: the !! throws when the parser returns null for it.
        code = JsonParser.getString(jsonObject, "code")!!
        discountPercent = JsonParser.getInt(jsonObject, "discount_percent", 0)
        discountAmount = JsonParser.getInt(jsonObject, "discount_amount", 0)
        discountType = JsonParser.getInt(jsonObject, "discount_type", 0)
        maxDiscount = JsonParser.getIntOrNull(jsonObject, "max_discount")
        ticketTypes = TicketTypeList(JsonParser.getArray(jsonObject, "ticket_types"))
    }
}
