/*
 * Builds a plain list of the job reports, from the feature's stored job board, that the current
 * user may see. A tap starts JobReportModalActivity with the feature id and the tapped report as a
 * JSON string.
 */
package io.aida.plato.activities.workforce.reports

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import app.feature2.JobsConfigFeature
import app.feature2.UserService
import app.model.JobBoard
import app.model.UserItemList
import app.util.IntentBuilder
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import io.aida.plato.activities.workforce.reports.excel.JobReportModalActivity
import org.json.JSONObject

/**
 * The job reports of a workforce feature ("feature_id") that the signed-in user may see; a tap
 * opens that report.
 */
class CustomerReportSelectionModalActivity : BaseBottomSheetActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.bottom_sheet_fragment_fullscreen
    }

    override fun getTitleText(): String {
        return localiser.getString2("job.labels.view_reports")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setExtras(intent.extras)
        super.onCreate(savedInstanceState)
        val featureId = extras2!!.getString("feature_id")!!
        // Without stored board data, or with data of another type, an empty board is used, so the
        // list comes out empty instead of failing.
        val board = JobsConfigFeature(this, featureId, level).repositoryData as? JobBoard ?: JobBoard(JSONObject())
        val user = UserService(this, level).currentUser
        // No signed-in user means no reports are listed.
        val reports = if (user == null) UserItemList() else board.jobReports.filterByUser(user)
        val list = ListView(this)
        // Rows keep the order of reports, so a tapped position indexes the same report; a missing
        // title shows as an empty row.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, reports.map { it.title ?: "" })
        list.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(this, JobReportModalActivity::class.java)
            // The report travels as its JSON text, and JobReportModalActivity parses it back from
            // "job_report".
            IntentBuilder(intent).setLevel(level)
                .put("feature_id", featureId)
                .put("job_report", reports[position].toString())
                .build()
            startActivity(intent)
        }
        findViewById<ViewGroup>(R.id.root).addView(list)
    }
}
