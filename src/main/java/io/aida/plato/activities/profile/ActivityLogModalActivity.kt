/*
 * Shows a feed fragment as the activity log in a bottom-sheet screen titled by the localised
 * "profile.labels.activity_log" string. onCreate places the fragment in placeholder_frame with
 * only the level in its arguments. onResume asks it to load content on every resume, and closing
 * finishes the activity with a slide-down exit animation.
 */
package io.aida.plato.activities.profile

import android.os.Bundle
import app.chat.ui.BaseFragment as HostFragment
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.profile.FeedFragment

class ActivityLogModalActivity : BaseBottomSheetActivity() {

    private var fragment : HostFragment? = null

    override fun getTitleText(): String {
        return localiser.getString("profile.labels.activity_log")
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
        // slide_down_out is the exit animation for this screen as it finishes.
        overridePendingTransition(2130771968, R.anim.slide_down_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ft = supportFragmentManager.beginTransaction()
        fragment = createFragment()
        ft.replace(R.id.placeholder_frame, fragment!!).commit()

    }

    override fun onResume() {
        super.onResume()
        // fragment is set in onCreate, which always runs before onResume, so the !! holds. Content
        // reloads after each return to this screen.
        fragment!!.loadContent()
    }

    private fun createFragment() : HostFragment {
        val fragment = FeedFragment()
        val args = Bundle()
        args.putLevel(level)
        fragment.arguments = args
        return fragment
    }
}
