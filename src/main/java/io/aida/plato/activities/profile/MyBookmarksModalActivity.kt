/*
 * Shows the bookmarks fragment in a bottom-sheet screen titled by the localised
 * "profile.labels.my_bookmarks" string. onCreate places the fragment, with only the level in its
 * arguments, into placeholder_frame, and onResume asks it to load content. closeScreen finishes
 * the activity with a slide-down exit animation.
 */
package io.aida.plato.activities.profile

import android.os.Bundle
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.profile.BookmarksFragment

class MyBookmarksModalActivity : BaseBottomSheetActivity() {

    private var fragment : BookmarksFragment? = null

    override fun getTitleText(): String {
        return localiser.getString("profile.labels.my_bookmarks")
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
        // The commit schedules the swap. replace drops any fragment already in the frame.
        ft.replace(R.id.placeholder_frame, fragment!!).commit()
    }

    override fun onResume() {
        super.onResume()
        // Safe to unwrap because onCreate always precedes onResume. The reload happens on every
        // return to the screen.
        fragment!!.loadContent()
    }

    private fun createFragment() : BookmarksFragment {
        val fragment = BookmarksFragment()
        val args = Bundle()
        args.putLevel(level)
        fragment.arguments = args
        return fragment
    }
}
