/*
 * Presents a job rating screen titled "Rate" in a bottom sheet. onCreate stores the intent extras
 * and wraps a JobRatingFragment with "feature_id", "job" and "job_id" copied from them. It then
 * places the fragment in R.id.root, and onResume asks it to load content.
 */
package io.aida.plato.activities.workforce

import app.chat.ui.BaseFragment as HostFragment
import app.jobs.JobRatingFragment
import utils.BundleUtils
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import android.os.Bundle
import androidx.fragment.app.Fragment

class CustomerJobRatingModalActivity : BaseBottomSheetActivity() {
    private lateinit var fragment: HostFragment
    override fun onSheetCollapsed() {}

    override fun onSheetHidden() {

    }

    override fun onSheetExpanded() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.bottom_sheet_fragment_fullscreen
    }

    override fun getTitleText(): String {
        return "Rate"
    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setExtras(intent.extras)
        fragment = buildCustomerJobRatingFragment()

        // savedInstanceState is not checked, so each onCreate commits a new fragment over
        // R.id.root.
        supportFragmentManager.beginTransaction()
            .replace(R.id.root, fragment as Fragment)
            .commit()

    }

    private fun buildCustomerJobRatingFragment(): HostFragment {

        val jobReviewFragment = JobRatingFragment()

        val args = Bundle()
        BundleUtils.putLevel(args, level)
        // These read extras2 after setExtras; the !! throws if extras2 is null, and missing keys
        // are passed on as null values.
        args.putString("feature_id", extras2!!.getString("feature_id"))
        args.putString("job", extras2!!.getString("job"))
        args.putString("job_id", extras2!!.getString("job_id"))

        jobReviewFragment.arguments = args

        return jobReviewFragment
    }

    override fun onResume() {
        super.onResume()
        // Content reloads on every resume, since onResume runs each time the screen returns to the
        // foreground.
        fragment.loadContent()
    }
}
