/*
 * Shows a slide viewer fragment in a bottom-sheet screen and looks up the feature whose name
 * becomes the header title. onCreate first queues the fragment into placeholder_frame, with the
 * launch extras copied into its arguments. It then resolves the feature from the "feature_id"
 * extra. onResume asks the fragment to load content each time the screen comes forward, and
 * closeScreen finishes the activity with a slide-down exit.
 */
package io.aida.plato.activities.presentations

import android.os.Bundle
import app.chat.ui.BaseFragment as HostFragment
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.model.Feature
import app.presentation.SlideViewerFragment

class SlidesModalActivity : BaseBottomSheetActivity() {

    private var fragment : HostFragment? = null
    private var presentation : Feature? = null

    override fun getTitleText(): String {
        // Throws if the feature lookup returned null or the feature has no name.
        return presentation!!.name!!
    }

    override fun getLayoutResId(): Int {
        return R.layout.base_host_bottom_sheet
    }

    override fun onLoadStarted() {
    }

    override fun onLoadFinished() {
    }

    override fun onReload() {
    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(2130771968, R.anim.slide_down_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val ft = supportFragmentManager.beginTransaction()
        fragment = createFragment()
        // The commit schedules the swap rather than running it at once. replace also removes any
        // fragment already in the frame, such as one restored after recreation.
        ft.replace(R.id.placeholder_frame, fragment!!).commit()

        val extras = intent.extras!!
        val id = extras.getString("feature_id")

        // Uses the same id that createFragment passed to the fragment. The !! throws if the extra
        // is missing.
        presentation = level.createSettingsLoader(this).community.findFeatureById(id!!)

    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }

    private fun createFragment() : HostFragment {
        val fragment = SlideViewerFragment()
        val args = Bundle()
        args.putLevel(level)
        val extras = intent.extras!!
        args.putString("presentation", extras.getString("presentation"))
        // Bundle.getInt gives 0 when "slide_position" is absent, so the viewer then starts at
        // position 0.
        args.putInt("slide_position",extras.getInt("slide_position"))
        args.putString("feature_id", extras.getString("feature_id"))

        fragment.arguments = args
        return fragment
    }

    fun onNavigateBack() {
        showToolbar()
    }

    fun onCloseClicked() {
        applyHeaderTint()
    }
}
