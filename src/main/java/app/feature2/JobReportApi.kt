/*
 * Downloads the report of one job for a given day and turns the response, a JSON array, into a
 * StepList. downloadReport builds the item URL for the job's report, appends the date, sends a GET
 * and lets ReportCallback pass either the StepList or a null failure to the caller.
 */
package app.feature2

import android.content.Context
import app.network.ApiCallback
import app.network.ApiClient
import app.defaults.Level
import app.json.JsonParser
import app.model.GroupTransition
import app.model.StepList
import app.remote.feature.HttpApiClient
import app.repository.JobStateListFeature
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class JobReportApi(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, JobStateListFeature(context, featureId, level)) {

    override val path: String get() = "job_reports"

    override val deviceId: String get() = ""

    fun downloadReport(date: Date, jobReport: GroupTransition, callback: ResultCallback<Any?>) {
        val speaker = helper.speaker()
        val format: DateFormat = SimpleDateFormat("dd/MM/yyyy")
        // The date is written as day/month/year in two, two and four digits, using the default
        // time zone and locale, and is appended without escaping its slashes.
        val url = buildItemUrl(jobReport.id + "/report") + "&date=" + format.format(date)

        val call = ApiClient.create(context.applicationContext, level, speaker).get(url).build().start()
        call.enqueue(ReportCallback(callback, level))
    }

    class ReportCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        public override fun onError(code: Int, message: String) {
            callback.failure(null)
        }

        public override fun onSuccess(string: String) {
            callback.success(StepList(JsonParser.instance.parseArray(string)))
        }
    }

}
