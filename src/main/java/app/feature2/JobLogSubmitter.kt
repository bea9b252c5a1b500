/*
 * Uploads job logs to a per-job endpoint, one POST per log, and keeps them in a local repository
 * until the server accepts them. replaceLastLog stores a new log, overwriting the last stored log
 * when it matches or inserting it otherwise, and then starts a full sync. submitItem and
 * uploadJobLog send a single log with its fields as form parameters and an optional signature
 * image. JobLogSubmitCallback marks the log synced on success before it notifies the caller.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.model.PollableItem
import app.model.WorkItem
import app.model.WorkItemList
import app.model.label
import app.network.ApiCallback
import app.network.ApiClient
import app.util.StringUtils
import app.remote.feature.BaseSubmitFeature
import app.repository.JobLogsFeature
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class JobLogSubmitter(context: Context, featureId: String, level: Level,
                      private val serviceProvider: Boolean)
    : BaseSubmitFeature(
    context, featureId, level,
    JobLogsFeature(
        context, level, PermissionChecker.getUserId(context, level), featureId)
    , true, false) {

    override fun itemUrl(itemId: String): String {
        // With serviceProvider true and itemId 42, the result is the jobs base URL followed by
        // /42/job_logs.json?&service_provider=true; with serviceProvider false the query string is
        // left off.
        val path = "/job_logs.json" + (if (serviceProvider) "?&service_provider=true" else "")
        return level.buildBaseUrl(featureId, "jobs") + "/" + itemId + path
    }

    override fun submitItem(item: PollableItem, callback: ResultCallback<Any?>) {
        uploadJobLog(item as WorkItem, callback)
    }

    /** The logs of one job not yet sent to the server. */
    fun getPendingItems(jobId: String): WorkItemList = repository.findPending(jobId) as WorkItemList

    /**
     * Stores the new log in place of a matching last log, in one transaction. It then syncs
     * everything pending and reports through callback.
     */
    fun replaceLastLog(item: WorkItem, callback: ResultCallback<Any?>) {
        // The update or insert and the commit happen inside one transaction.
        // setTransactionSuccessful is reached only when neither step throws, and endTransaction
        // runs in finally in every case.
        repository.beginTransaction()
        try {
            var replaced = false
            val workItemList = repository.items as WorkItemList
            if (!workItemList.isEmpty()) {
                val lastItem = workItemList.last() as WorkItem
                // A match needs a selected last log with the same job id and a transition id that
                // starts with the new one's. Null ids count as empty, so an empty new id matches
                // any last id, and a last id of abc-2 matches a new id of abc.
                if (lastItem.isSelected() &&
                    lastItem.jobTransition.id.orEmpty().startsWith(item.jobTransition.id.orEmpty()) &&
                    lastItem.job.id == item.job.id) {
                    // The matching last log, still unsent, is replaced by the new item under its
                    // existing sort key. Otherwise the new item is inserted.
                    repository.update(item, lastItem.getSortKey()!!)
                    replaced = true
                }
            }
            if (!replaced) repository.insert(item, false)
            repository.setTransactionSuccessful()
        } finally {
            repository.endTransaction()
        }
        syncAllWithCallback(callback)
    }

    fun uploadJobLog(jobLog: WorkItem, callback: ResultCallback<Any?>) {
        // When the device is offline the method returns without sending anything and without
        // calling callback.
        if (!isOnline()) {
            return
        }
        val currentUser = helper.currentUser
        val client = ApiClient.create(context.applicationContext, level, currentUser)
        val request = client.post(itemUrl(jobLog.label))

        try {
            val obj = JSONObject(jobLog.toString())
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // signature_path is not sent as a field, because the file it names is attached as
                // customer_signature further down.
                if (key != "signature_path") {
                    request.param(key, obj.getString(key))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The PNG is attached only when the path is non-empty and the file exists; otherwise the
        // log is sent without a signature.
        if (StringUtils.isNotEmpty(jobLog.signaturePath)) {
            val file = File(jobLog.signaturePath)
            if (file.exists()) {
                request.file("customer_signature", "image/png", file)
            }
        }
        val call = request.param("device_id", PermissionChecker.ContextHelperCompanion.getDeviceId(context))
            .build()
            .start()
        call.enqueue(JobLogSubmitCallback(callback, this, jobLog, level))
    }

    private class JobLogSubmitCallback(private val callback: ResultCallback<Any?>, private val submitter: JobLogSubmitter,
                                       val jobLog: WorkItem, level: Level) : ApiCallback(level) {
        override fun onSuccess(result: String) {
            // The log is marked synced before the caller is told of the success.
            submitter.repository.markSynced(jobLog)
            callback.onSuccess(result)
        }

        override fun onError(code: Int, message: String) {
            // Failures reach the caller as onFailure(null), and the code and message are dropped.
            callback.onFailure(null)
        }
    }
}
