/*
 * Reads one workflow state from JSON, each field falling back to a default when missing, and
 * orders states by position so a sorted list of states follows the workflow.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * One state of a job board's workflow (new, assigned, done…). States sort by position.
 */
class JobState(json: JSONObject) : JsonModel(json.toString()), Comparable<JobState> {

    /**
     * The getter is renamed to idValue on the JVM because the explicit getId() below would
     * otherwise clash with it; titleValue does the same for getTitle().
     */
    @get:JvmName("idValue")
    val id: String = JsonParser.getString(json, "id", "")
    @get:JvmName("titleValue")
    val title: String = JsonParser.getString(json, "title", "")
    private val position: Int = JsonParser.getInt(json, "position", 0)
    private val flagged: Boolean = JsonParser.getBoolean(json, "flagged", false)
    private val initial: Boolean = JsonParser.getBoolean(json, "initial", false)
    val isWebhook: Boolean = JsonParser.getBoolean(json, "webhook", false)
    /** Jobs in a hidden state show no state label. */
    val isHidden: Boolean = JsonParser.getBoolean(json, "hidden", false)
    val workerMessage: String? = JsonParser.getStringOrNull(json, "worker_message")
    val description: String? = JsonParser.getStringOrNull(json, "description")
    val transition: JobTransition? = JsonParser.getObjectOrNull(json, "transition")?.let { JobTransition(it) }

    fun getId(): String = id

    fun getTitle(): String = title

    fun isFlagged(): Boolean? = flagged

    fun isInitial(): Boolean = initial

    /**
     * Ascending by position: a state at 1 sorts before one at 3, since 1 - 3 = -2, and a missing
     * position reads as 0.
     */
    override fun compareTo(other: JobState): Int = position - other.position
}
