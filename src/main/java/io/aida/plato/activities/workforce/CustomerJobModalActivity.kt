/*
 * Opens a job detail screen in a bottom sheet by hosting a JobDetailFragment2. onCreate stores the
 * intent extras with setExtras, finds the feature named by "feature_id" and builds a JobsSettings
 * from its config. It then builds the fragment from the extras, attaches it to R.id.root and binds
 * the sheet's menu item to it. onResume has the fragment load its content.
 */
package io.aida.plato.activities.workforce

import app.chat.ui.FragmentBridge
import app.chat.ui.BaseFragment as HostFragment
import app.feature2.FeatureRepository
import app.jobs.JobDetailFragment2
import app.jobs.JobsSettings
import utils.BundleUtils
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import android.os.Bundle
import androidx.fragment.app.Fragment

class CustomerJobModalActivity : BaseBottomSheetActivity() {

    private lateinit var fragment: HostFragment
    private lateinit var jobModel: JobsSettings
    private var featureId: String? = null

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

        // setExtras runs first, before this read. The !! throws if extras2 is null, and
        // featureId!! below throws if "feature_id" is missing.
        featureId = extras2!!.getString("feature_id")

        // The feature repository is loaded for the current level. The !! throws
        // NullPointerException when no feature matches featureId.
        jobModel =
            JobsSettings(
                FeatureRepository(this, level).load().findFeatureById(
                    featureId!!
                )!!.config
            )

        fragment = buildCustomerJobFragment()

        supportFragmentManager.beginTransaction()
            .replace(R.id.root, fragment as Fragment)
            .commit()

        // This needs fragment to be assigned, so it comes after buildCustomerJobFragment and the
        // commit.
        bindMenuItem(FragmentBridge.fromFragment(fragment))

    }

    private fun buildCustomerJobFragment(): HostFragment {

        val workerJobModal = JobDetailFragment2()

        val args = Bundle()
        BundleUtils.putLevel(args, level)
        args.putString("feature_id", featureId)
        // "item" and "item_id" pass through unchanged from the launching intent; either may be
        // null if absent.
        args.putString("item", extras2!!.getString("item"))
        args.putString("item_id", extras2!!.getString("item_id"))

        workerJobModal.arguments = args

        return workerJobModal
    }

    override fun onResume() {
        super.onResume()
        fragment.loadContent()
    }
}
