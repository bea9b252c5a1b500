/*
 * Downloads and shows today's data for one job report. onCreate parses the report before calling
 * the base onCreate, so report is set whenever getTitleText is asked. It then adds a vertical
 * container and starts loadReport. The result arrives through a callback, and showReport fills the
 * container with one grid per section, page after page.
 */
package io.aida.plato.activities.workforce.reports.excel

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature2.JobReportApi
import app.feature2.ResultCallback
import app.jobreport.ui.JobReportAdapter
import app.json.JsonParser
import app.model.GroupTransition
import app.model.StepList
import app.util.ToastUtils
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import java.util.Date

/**
 * Today's figures of one job report ("job_report", as JSON, of the feature "feature_id"): each
 * section of the report's pages as a grid of labelled values.
 */
class JobReportModalActivity : BaseBottomSheetActivity() {

    private lateinit var report: GroupTransition
    private lateinit var content: LinearLayout

    override fun getLayoutResId(): Int {
        return R.layout.bottom_sheet_fragment_fullscreen
    }

    override fun getTitleText(): String {
        return report.title ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setExtras(intent.extras)
        report = GroupTransition(JsonParser.parseObject(extras2!!.getString("job_report")!!))
        super.onCreate(savedInstanceState)
        content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        findViewById<ViewGroup>(R.id.root).addView(content)
        loadReport()
    }

    private fun loadReport() {
        val api = JobReportApi(this, extras2!!.getString("feature_id")!!, level)
        // The date is the current time, so the figures are for the device's current day.
        api.downloadReport(Date(), report, object : ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                // A result that arrives while the screen is finishing is dropped, so no views are
                // built on it.
                if (isFinishing) return
                // The success result is expected to be a StepList; any other type throws here.
                showReport(result as StepList)
            }

            override fun onFailure(errors: List<*>?) {
                if (isFinishing) return
                ToastUtils.show(this@JobReportModalActivity, localiser.getString("global.message.error"))
            }
        })
    }

    private fun showReport(pages: StepList) {
        // Old grids are cleared first, so a second result replaces the shown report instead of
        // adding to it.
        content.removeAllViews()
        for (page in pages) {
            for (section in page.sections) {
                val grid = RecyclerView(this)
                // A section reporting 0 columns still gets one column, since maxOf(1, 0) is 1 and
                // a grid needs at least one span.
                grid.layoutManager = GridLayoutManager(this, maxOf(1, section.getColumnCount()))
                grid.adapter = JobReportAdapter(this, section.getColumns(), section.getSectionType(), level)
                content.addView(grid)
            }
        }
    }
}
