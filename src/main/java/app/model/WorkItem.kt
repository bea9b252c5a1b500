/*
 * Work-log record parsed from JSON that links a job, a job transition and an optional signature
 * path. A missing job or job_transition object becomes an empty JSON object, while item_id is
 * required.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class WorkItem(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {

  val job: Job
  val jobTransition: JobTransition
  private val itemId: String
  val signaturePath: String?
  private val hasJob: Boolean = jsonObject.has("job")

  init {
    this.job = Job(JsonParser.getJsonObject(jsonObject, "job", JSONObject()))
    this.jobTransition = JobTransition(JsonParser.getJsonObject(jsonObject, "job_transition", JSONObject()))
    this.itemId = JsonParser.getStringOrNull(jsonObject, "item_id")!!
    this.signaturePath = JsonParser.getStringOrNull(jsonObject, "signature_path")
    // database_id becomes the sort key, or -1 when it is absent.
    sortKey = JsonParser.getLong(jsonObject, "database_id", -1L)
    // A missing dirty flag counts as 1, so the item is selected unless dirty holds some other
    // value; for example, 0 leaves it unselected.
    setSelected(JsonParser.getInt(jsonObject, "dirty", 1) == 1)
  }

  /** Whether the log carries the job as it was after this log (a log saved while offline). */
  fun hasJobData(): Boolean = hasJob

  override fun getLabel(): String {
    return itemId
  }
}
