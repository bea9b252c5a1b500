/*
 * Shows a job form in a bottom sheet for editing extra job fields by hosting a JobFormFragment.
 * onCreate stores the intent extras and takes the sheet title from "title". It passes the job,
 * feature, transition and flag extras on to the fragment. onActivityResult hands each result to
 * that fragment first, then to the base class.
 */
package io.aida.plato.activities.workforce

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.chat.ui.BaseFragment as HostFragment
import app.jobs.JobFormFragment
import utils.BundleUtils
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class EditAdditionalJobFieldsActivity : BaseBottomSheetActivity() {
    private lateinit var fragment: HostFragment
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
        return title
    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down)
    }
    /**
     * title is lateinit, so reading it through getTitleText before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var title: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setExtras(intent.extras)
        // The title falls back to an empty string when the "title" extra is absent.
        title = extras2!!.getString("title", "")
        fragment = buildEditAdditionalJobFieldsFragment()

        supportFragmentManager.beginTransaction()
            .replace(R.id.root, fragment as Fragment)
            .commit()

    }

    private fun buildEditAdditionalJobFieldsFragment(): HostFragment {

        val editAdditionalJobFieldsFragment = JobFormFragment()

        val args = Bundle()
        BundleUtils.putLevel(args, level)
        args.putString("feature_id", extras2!!.getString("feature_id"))
        args.putString("job", extras2!!.getString("job"))
        // Both booleans default to false when absent: explicitly for "is_customer", and through
        // Bundle.getBoolean's own default for "select_store".
        args.putBoolean("is_customer", extras2!!.getBoolean("is_customer", false))
        args.putString("job_transition", extras2!!.getString("job_transition"))
        args.putBoolean("select_store", extras2!!.getBoolean("select_store"))

        editAdditionalJobFieldsFragment.arguments = args

        return editAdditionalJobFieldsFragment
    }

    override fun onResume() {
        super.onResume()
        fragment.loadContent()
    }

    /**
     * The result goes to the hosted fragment before super. fragment must already be set by
     * onCreate, or the lateinit read throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var f2f = fragment as Fragment
        (f2f as Fragment).onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
