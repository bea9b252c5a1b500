/*
 * Models one form field of a job: its name, whether it is mandatory or visible to the worker and
 * the customer, and the job states and transitions it belongs to. Only the name decides which
 * known field it is, through exact, case-sensitive comparisons, and that match in turn gives its
 * field key and numeric code. Membership in states and transitions is checked by matching ids.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Question3(json: JSONObject) : BaseItem(json.toString()) {
    /**
     * Reads name, which is read with an empty-string fallback.
     */
    val label: String?
        get() = name

    private val questionId = JsonParser.optString(json, "id")!!
    private val name = JsonParser.optString(json, "name", "")
    private val mandatory = JsonParser.optBoolean(json, "mandatory", false)
    /**
     * Both visibility flags fall back to true, so a field without them counts as visible to both
     * the worker and the customer.
     */
    private val visibleToWorker = JsonParser.optBoolean(json, "visible_to_worker", true)
    private val visibleToCustomer = JsonParser.optBoolean(json, "visible_to_customer", true)
    private val jobTransitions =
        JobTransitionList(JsonParser.optJsonArray(json, "job_transitions"))
    private val jobStates = JobStateList(JsonParser.optJsonArray(json, "job_states"))

    /**
     * A linear scan that compares ids, so a different JobState object with the same id still
     * counts.
     */
    fun containsState(state: JobState): Boolean {
        for (bb in jobStates) {
            if (bb.id == state.id) {
                return true
            }
        }
        return false
    }

    /**
     * The checks run in a fixed order and the first match wins. For example, a name of "Amount"
     * gives "amount", while any unlisted name, or a different case such as "amount", gives "".
     */
    val fieldKey: String
        get() {
            if (isCustomerName()) {
                return "customer_name"
            } else if (isCustomerEmail()) {
                return "customer_email"
            } else if (isCustomerPhone()) {
                return "customer_phone"
            } else if (isAmount()) {
                return "amount"
            } else if (isCustomerLocation()) {
                return "customer_location"
            } else if (isJobType()) {
                return "job_type"
            } else if (isDescription()) {
                return "description"
            } else if (isScheduledTime()) {
                return "scheduled_time"
            } else if (isCustomerSignature()) {
                return "customer_signature"
            }
            return ""
        }

    /**
     * Only four names have a code: "Job Type" gives 1, "Amount" 4, "Customer Location" 7 and
     * "Scheduled Time" 11. Every other name gives 0.
     */
    val fieldCode: Int
        get() {
            if (isJobType()) {
                return 1
            } else if (isAmount()) {
                return 4
            } else if (isCustomerLocation()) {
                return 7
            } else if (isScheduledTime()) {
                return 11
            }
            return 0
        }

    fun isCustomerName(): Boolean = "Customer Name" == name

    fun isCustomerEmail(): Boolean = "Customer Email" == name

    fun isCustomerPhone(): Boolean = "Customer Phone" == name

    fun isAmount(): Boolean = "Amount" == name

    fun isCustomerLocation(): Boolean = "Customer Location" == name

    fun isJobType(): Boolean = "Job Type" == name

    fun isDescription(): Boolean = "Description" == name

    fun isVisibleToCustomer(): Boolean = visibleToCustomer

    fun hasTransition(jobTransition: JobTransition): Boolean {
        for (bb in jobTransitions) {
            if (bb.id == jobTransition.id) {
                return true
            }
        }
        return false
    }

    fun isVisibleToWorker(): Boolean = visibleToWorker

    fun isMandatory(): Boolean = mandatory

    fun isScheduledTime(): Boolean = "Scheduled Time" == name

    fun isCustomerSignature(): Boolean = "Customer Signature" == name
}
