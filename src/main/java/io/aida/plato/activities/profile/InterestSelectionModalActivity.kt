/*
 * Hosts the interest selection fragment in a bottom-sheet screen and binds the screen's menu item
 * to that fragment through a bridge. onCreate builds the fragment with the "launched_from_startup"
 * flag from the launch extras and places it in placeholder_frame. It hides the header views when
 * "no_close" is set and then binds the menu item. onResume reloads the fragment's content.
 */
package io.aida.plato.activities.profile

import android.os.Bundle
import common.toBridge
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import profile.InterestSelectionFragment

class InterestSelectionModalActivity : BaseBottomSheetActivity() {

    private var fragment : InterestSelectionFragment? = null

    override fun getTitleText(): String {
        return localiser.getString("profile.labels.my_interests")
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
        // Kept in a non-null local so that the replace and the menu binding need no !!.
        val interestFragment = createFragment()
        fragment = interestFragment
        ft.replace(R.id.placeholder_frame, interestFragment).commit()

        val extras = launchExtras!!

        // A missing "no_close" extra counts as false and leaves the header views shown.
        if (extras.getBoolean("no_close", false)) {
            hideHeaderViews()
        }

        // The bridge wraps the same fragment instance that was just placed in the frame.
        bindMenuItem(interestFragment.toBridge())
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }

    private fun createFragment() : InterestSelectionFragment {
        val fragment = InterestSelectionFragment()
        val args = Bundle()
        args.putLevel(level)
        val extras = launchExtras!!
        // Defaults to false when the extra is absent.
        args.putBoolean("launched_from_startup", extras.getBoolean("launched_from_startup", false))
        fragment.arguments = args

        return fragment
    }
}
