/*
 * Parses one transition between two job states from JSON into read-only fields: the endpoint state
 * ids, optional texts, and visibility and behaviour flags.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class JobTransition(json: JSONObject) : JsonModel(json.toString()) {
    val id                    : String?
    val fromStateId           : String
    val toStateId             : String
    val title                 : String?
    val workerNotice          : String?
    val customerNotice        : String?
    val visibleToWorker       : Boolean
    val visibleToCustomer     : Boolean
    val visibleOnlyIfAssigned : Boolean
    val selectWorkforceStore  : Boolean
    val webhook               : Boolean

    init {
        id                    = JsonParser.instance.getStringOrNull(json, "id")
        // Both state ids are required, and the !! throws NullPointerException when either is
        // missing; the id and the three text fields may stay null.
        fromStateId           = JsonParser.instance.getStringOrNull(json, "from_state_id")!!
        toStateId             = JsonParser.instance.getStringOrNull(json, "to_state_id")!!
        title                 = JsonParser.instance.getStringOrNull(json, "title")
        workerNotice          = JsonParser.instance.getStringOrNull(json, "worker_notice")
        customerNotice        = JsonParser.instance.getStringOrNull(json, "customer_notice")
        visibleToWorker       = JsonParser.instance.getBoolean(json, "visible_to_worker", false)
        visibleToCustomer     = JsonParser.instance.getBoolean(json, "visible_to_customer", false)
        // This flag passes true as its default, so a transition lacking the key counts as visible
        // only when assigned; every other flag here passes false.
        visibleOnlyIfAssigned = JsonParser.instance.getBoolean(json, "visible_only_if_assigned", true)
        selectWorkforceStore  = JsonParser.instance.getBoolean(json, "select_workforce_store", false)
        webhook               = JsonParser.instance.getBoolean(json, "is_webhook", false)
    }
}
