/*
 * Payment parsed from JSON in which id, status and amount are all required, so a missing key makes
 * the constructor throw.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Payment(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {

  private val id: String
  private val status: Int
  val amount: Int

  init {
    this.id = JsonParser.getStringOrNull(jsonObject, "id")!!
    this.status = JsonParser.getIntOrNull(jsonObject, "status")!!
    this.amount = JsonParser.getIntOrNull(jsonObject, "amount")!!
  }

  fun getId(): String {
    return id
  }

  /**
   * Zero is not positive: an amount of 0 gives false.
   */
  val isPositive: Boolean
    get() = amount > 0
}
