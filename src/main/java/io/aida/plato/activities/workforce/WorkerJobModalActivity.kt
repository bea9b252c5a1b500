/*
 * Shows a job detail screen in a bottom sheet by hosting a JobDetailFragment. onCreate stores the
 * intent extras and parses the "item" JSON into a Job. It passes "feature_id", "item" and
 * "item_id" to the fragment and places it in R.id.root. onResume asks the fragment to load content
 * each time.
 */
package io.aida.plato.activities.workforce

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.chat.ui.BaseFragment as HostFragment
import app.jobs.JobDetailFragment
import app.model.Job
import app.json.JsonParser
import utils.BundleUtils
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class WorkerJobModalActivity : BaseBottomSheetActivity() {

    private lateinit var fragment: HostFragment
    private lateinit var item: Job
    override fun onSheetCollapsed() {

    }

    override fun onSheetHidden() {

    }

    override fun onSheetExpanded() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.bottom_sheet_fragment_fullscreen
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setExtras(intent.extras)
        // "item" is mandatory: if extras2 or the string is null, the !! throws
        // NullPointerException before the fragment is built.
        item = Job(JsonParser.parseObject(extras2!!.getString("item")!!))

        fragment = buildWorkerJobFragment()

        supportFragmentManager.beginTransaction()
            .replace(R.id.root, fragment as Fragment)
            .commit()

    }

    private fun buildWorkerJobFragment(): HostFragment {

        val workerJobModal = JobDetailFragment()

        val args = Bundle()
        BundleUtils.putLevel(args, level)
        args.putString("feature_id", extras2!!.getString("feature_id"))
        args.putString("item", extras2!!.getString("item"))
        // The fragment gets the raw strings from the intent, not the parsed item; a missing
        // "item_id" is passed on as null.
        args.putString("item_id", extras2!!.getString("item_id"))

        workerJobModal.arguments = args

        return workerJobModal
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to the screen reloads the job.
        fragment.loadContent()
    }
}
