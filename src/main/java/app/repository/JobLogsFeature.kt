/*
 * Binds JobLogStore to WorkItemList. The storage key is level.getTableName("user_job_logs"), parse
 * reads a JSON array into a WorkItemList, and createEmpty returns an empty one.
 */
package app.repository

import android.content.Context
import app.cache.JobLogStore
import app.defaults.Level
import app.json.JsonParser
import app.model.WorkItemList

/** Per-user job logs. */
class JobLogsFeature(context: Context, level: Level, userId: String?, featureId: String) :
    JobLogStore<WorkItemList>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_job_logs")
    override fun createEmpty() = WorkItemList()
    override fun parse(json: String) = WorkItemList(JsonParser.instance.parseArray(json))
}
