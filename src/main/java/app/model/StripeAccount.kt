/*
 * Reads a Stripe account's publishable key and user id from a JSON object.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class StripeAccount(json: JSONObject) : BaseItem(json.toString()) {
    val publishableKey = JsonParser.optString(json, "stripe_publishable_key")
    val stripeUserId = JsonParser.optString(json, "stripe_user_id")

}
