/*
 * Hosts JobTargetFragment in a full-screen bottom sheet and passes it the level and the
 * "feature_id", "period" and "period_label" extras. It asks the fragment to load its content on
 * every resume, and the period label is also the sheet's title.
 */
package io.aida.plato.activities.workforce.target_ach_focus

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.chat.ui.BaseFragment as HostFragment
import app.drameto.JobTargetFragment
import utils.BundleUtils
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

/**
 * A manager sets the targets of their subordinates for one period ("feature_id", "period",
 * "period_label").
 */
class WorkerSetTargetsModalActivity : BaseBottomSheetActivity() {
    private lateinit var fragment: HostFragment

    override fun getLayoutResId(): Int {
        return R.layout.bottom_sheet_fragment_fullscreen
    }

    override fun getTitleText(): String {
        // A missing label gives an empty title.
        return extras2!!.getString("period_label") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragment = JobTargetFragment()
        val args = Bundle()
        BundleUtils.putLevel(args, level)
        args.putString("feature_id", extras2!!.getString("feature_id"))
        args.putString("period", extras2!!.getString("period"))
        args.putString("period_label", extras2!!.getString("period_label"))
        fragment.arguments = args
        supportFragmentManager.beginTransaction()
            .replace(R.id.root, fragment as Fragment)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        // fragment is set in onCreate, which always runs before onResume, so the lateinit field is
        // ready here.
        fragment.loadContent()
    }
}
