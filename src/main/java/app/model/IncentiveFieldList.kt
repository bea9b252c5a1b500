package app.model

import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * The incentive (bonus) fields of a job board, with the totals a worker earned.
 */
class IncentiveFieldList : ArrayList<JobField> {

    constructor() : super()

    constructor(items: Collection<JobField>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(JobField(it)) }
        }
    }

    /**
     * Sum of the amounts of all fields.
     */
    val totalEarned: Double
        get() = sumOf { it.amount }

    val statusText: String
        get() = if (isEmpty()) "" else String.format("%.2f", totalEarned)

    val statusColor: String?
        get() = firstOrNull()?.color

    /**
     * The fields with what the worker earned: each field's amount becomes the sum of the reward
     * values given for it.
     */
    fun withRewards(rewards: IncentiveRewardList): IncentiveFieldList {
        return IncentiveFieldList(map { field ->
            val earned = rewards.filter { it.jobIncentiveFieldId == field.id }.sumOf { it.value }
            JobField(JSONObject(field.toString()).put("amount", earned))
        })
    }
}
