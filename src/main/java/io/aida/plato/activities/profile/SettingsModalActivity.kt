/*
 * Shows the settings fragment in a bottom-sheet screen titled by the localised
 * "profile.labels.settings" string. onCreate places the fragment in placeholder_frame and then
 * hides the header views when the launch extras set "no_close". onResume reloads the fragment's
 * content each time, and closeScreen finishes with a slide-down exit animation.
 */
package io.aida.plato.activities.profile

import android.os.Bundle
import app.chat.ui.BaseFragment as HostFragment
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import profile.SettingsFragment

class SettingsModalActivity : BaseBottomSheetActivity() {

    private var fragment : HostFragment? = null

    override fun getTitleText(): String {
        return localiser.getString("profile.labels.settings")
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
        // The commit schedules the swap, and replace removes any fragment already in the frame.
        ft.replace(R.id.placeholder_frame, fragment!!).commit()
        // Throws if the screen was launched without extras.
        val extras = launchExtras!!

        // A missing "no_close" extra counts as false, so the header views stay.
        if (extras.getBoolean("no_close", false)) {
            hideHeaderViews()
        }

    }

    override fun onResume() {
        super.onResume()
        // onCreate always sets fragment before onResume runs, so the !! holds.
        fragment!!.loadContent()
    }

    private fun createFragment() : HostFragment {
        val fragment = SettingsFragment()
        val args = Bundle()
        args.putLevel(level)
        fragment.arguments = args
        return fragment
    }
}
