/*
 * Shows a worker-targets fragment in a full-screen bottom sheet. onCreate builds the fragment's
 * arguments from the level and three string extras of the launching screen, then puts the fragment
 * into the R.id.root container, and every onResume asks it to load its content again.
 */
package io.aida.plato.activities.workforce.target_ach_focus

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.chat.ui.BaseFragment as HostFragment
import app.drameto.WorkerTargetsFragment
import utils.BundleUtils
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

/**
 * The targets and achievements of one subordinate ("worker", as JSON) for a period
 * ("feature_id", "period").
 */
class WorkerTargetAchWorkforceModalActivity : BaseBottomSheetActivity() {
    private lateinit var fragment: HostFragment

    override fun getLayoutResId(): Int {
        return R.layout.bottom_sheet_fragment_fullscreen
    }

    override fun getTitleText(): String {
        return localiser.getString2("jobs.tarach.title")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragment = WorkerTargetsFragment()
        val args = Bundle()
        BundleUtils.putLevel(args, level)
        // extras2 must be non-null here, since the !! throws otherwise.
        args.putString("feature_id", extras2!!.getString("feature_id"))
        args.putString("worker", extras2!!.getString("worker"))
        args.putString("period", extras2!!.getString("period"))
        fragment.arguments = args
        supportFragmentManager.beginTransaction()
            .replace(R.id.root, fragment as Fragment)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume; fragment is set by then because onCreate always
        // comes before onResume.
        fragment.loadContent()
    }
}
