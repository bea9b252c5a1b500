/*
 * Shows the notes for a job in a bottom sheet whose title is the localised "job_notes.action"
 * text. onCreate stores the intent extras and parses the "item" JSON into a Job. It hands the
 * fragment the raw "item" string plus "feature_id", and onResume asks the fragment to load
 * content.
 */
package io.aida.plato.activities.workforce

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.chat.ui.BaseFragment as HostFragment
import app.jobs.JobNotesFragment
import app.model.Job
import app.json.JsonParser
import utils.BundleUtils
import ui.replacePlaceholders
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class JobNotesModalActivity : BaseBottomSheetActivity() {
    private lateinit var fragment: HostFragment
    private lateinit var jobItem: Job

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
        // The title comes from the placeholder key through localiser, not from fixed text.
        return localiser.replacePlaceholders("job_notes.action")
    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setExtras(intent.extras)
        // The !! makes the "item" extra mandatory: without it onCreate throws NullPointerException
        // before any fragment is built.
        jobItem = Job(JsonParser.parseObject(extras2!!.getString("item")!!))

        fragment = buildJobNotesFragment()

        supportFragmentManager.beginTransaction()
            .replace(R.id.root, fragment as Fragment)
            .commit()

    }

    private fun buildJobNotesFragment(): HostFragment {

        val commentsFragment = JobNotesFragment()

        val args = Bundle()
        BundleUtils.putLevel(args, level)
        args.putString("feature_id", extras2!!.getString("feature_id"))
        // The fragment receives the original JSON string, not the parsed jobItem.
        args.putString("item", extras2!!.getString("item"))

        commentsFragment.arguments = args

        return commentsFragment
    }

    override fun onResume() {
        super.onResume()
        // Content reloads on every resume, not only after onCreate.
        fragment.loadContent()
    }
}
