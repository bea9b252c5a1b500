/*
 * Reads an incentive reward's user, field id and numeric value from JSON.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class IncentiveReward(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {

    private val rewardJson: JSONObject = jsonObject

    /**
     * Throws if "user" yields null, so every reward needs a user object.
     */
    private val user: User2 = User2(JsonParser.getJsonObjectOrNull(jsonObject, "user")!!)

    val jobIncentiveFieldId: String = JsonParser.getString(jsonObject,"job_incentive_field_id")!!

    val value: Double = JsonParser.getDouble(jsonObject,"value", 0.0)

}
