/*
 * Shows the connections fragment in a bottom-sheet screen and can preselect one of its tabs.
 * onCreate reads "select_tab" from the intent extras before building the fragment, so the value
 * reaches its arguments. The fragment then goes into placeholder_frame, and onResume reloads its
 * content. closeScreen finishes the activity with a slide-down exit animation.
 */
package io.aida.plato.activities.profile

import android.os.Bundle
import app.chat.ui.BaseFragment as HostFragment
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import profile.ConnectionsFragment

class MyConnectionsModalActivity : BaseBottomSheetActivity() {

    private var fragment : HostFragment? = null
    private var selectTab: String? = null

    override fun getTitleText(): String {
        return localiser.getString("profile.labels.my_contacts")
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

        val extras = intent.extras!!
        // Null when the extra is absent, and that null is passed on unchanged. The !! above throws
        // if there are no extras at all.
        selectTab = extras.getString("select_tab")

        val ft = supportFragmentManager.beginTransaction()
        // Must follow the read of selectTab, or the fragment would get null.
        fragment = createFragment()
        ft.replace(R.id.placeholder_frame, fragment!!).commit()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }

    private fun createFragment() : HostFragment {
        val fragment = ConnectionsFragment()
        val args = Bundle()
        args.putLevel(level)
        // putString accepts null, so the fragment has to handle a missing tab.
        args.putString("select_tab", selectTab)
        fragment.arguments = args

        return fragment
    }
}
