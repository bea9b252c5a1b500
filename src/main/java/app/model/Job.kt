package app.model

import app.json.JsonParser
import org.json.JSONObject
import java.util.Date

/**
 * One job of a workforce board: the customer and worker, where and when, its workflow state, the
 * transitions it allows next and the answers to the board's extra fields. Jobs sort by date.
 */
open class Job(json: JSONObject) : JsonModel(json.toString()), Comparable<Job> {

    val id: String = JsonParser.getString(json, "id", "")
    val jobId: String = JsonParser.getString(json, "job_id", id)
    val code: String? = JsonParser.getStringOrNull(json, "code")
    val reference: String? = JsonParser.getStringOrNull(json, "reference")
    val address: String? = JsonParser.getStringOrNull(json, "address")
    val title: String? = JsonParser.getStringOrNull(json, "title")
    val subtitle: String? = JsonParser.getStringOrNull(json, "subtitle")
    val description: String? = JsonParser.getStringOrNull(json, "description")
    val detail: String? = JsonParser.getStringOrNull(json, "detail")
    val note: String? = JsonParser.getStringOrNull(json, "note")
    val notes: String? = JsonParser.getStringOrNull(json, "notes")
    val customerName: String? = JsonParser.getStringOrNull(json, "customer_name")
    val email: String? = JsonParser.getStringOrNull(json, "customer_email")
    val phone: String? = JsonParser.getStringOrNull(json, "customer_phone")
    val price: Double? = JsonParser.getDoubleOrNull(json, "amount")
    val signatureUrl: String? = JsonParser.getStringOrNull(json, "signature_url")
    val date: Date = JsonParser.getDate(json, "time")
    val scheduledTime: Date = JsonParser.getDate(json, "scheduled_time")
    val status: JobState = JobState(JsonParser.getObject(json, "state", JSONObject()))
    val statusTransition: JobTransition? = JsonParser.getObjectOrNull(json, "transition")?.let { JobTransition(it) }
    val worker: User2? = JsonParser.getObjectOrNull(json, "worker")?.let { User2(it) }
    val customer: User2? = JsonParser.getObjectOrNull(json, "customer")?.let { User2(it) }
    // Read only for jobs with a location (check-in); a new job has none yet.
    val venue: Venue3 by lazy { Venue3(JsonParser.getObject(json, "location", JSONObject())) }
    val additionalFields: JSONObject = JsonParser.getObject(json, "additional_fields", JSONObject())
    private val transitions: JobTransitionList = JobTransitionList(JsonParser.getArray(json, "transitions"))
    private val rateable: Boolean = JsonParser.getBoolean(json, "rateable", false)
    private val checkInAllowed: Boolean = JsonParser.getBoolean(json, "can_check_in", false)

    val state: JobState
        get() = status

    val category: JobState
        get() = status

    val type: String
        get() = ITEM_TYPE

    val isRateable: Boolean
        get() = rateable

    /**
     * The amount with two decimals, or "" when the job has none.
     */
    val amountText: String
        get() = price?.let { String.format("%.2f", it) } ?: ""

    fun canCheckIn(): Boolean = checkInAllowed

    /**
     * The answer stored for one of the board's extra fields, or null.
     */
    fun getItemValue(fieldId: String?): String? {
        if (fieldId == null) return null
        return JsonParser.getStringOrNull(additionalFields, fieldId)
    }

    fun getFieldValue(fieldId: String?): String? = getItemValue(fieldId)

    /**
     * The transitions from the job's current state that [user] may take: the job's customer those visible to
     * customers; anyone else those visible to workers, and where a transition says so only while the job is theirs.
     */
    fun transitionsFor(user: User2?): JobTransitionList {
        val isCustomer = user != null && customer?.id == user.id
        val assigned = user != null && worker?.id == user.id
        return transitions.filterTo(JobTransitionList()) {
            it.fromStateId == status.id &&
                (if (isCustomer) it.visibleToCustomer else it.visibleToWorker && (assigned || !it.visibleOnlyIfAssigned))
        }
    }

    fun getTransitionsFor(user: User2?): JobTransitionList = transitionsFor(user)

    open fun compareDate(other: Job): Int = date.compareTo(other.date)

    override fun compareTo(other: Job): Int = compareDate(other)

    companion object {

        const val ITEM_TYPE = "Job"

        val type: String
            get() = ITEM_TYPE

        fun getItemType(): String = ITEM_TYPE

        fun getLocalisedType(): String = ITEM_TYPE
    }
}
