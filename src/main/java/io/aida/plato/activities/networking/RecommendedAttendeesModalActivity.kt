/*
 * Shows recommended attendees in a bottom sheet. onCreate places a UserListFragment, whose
 * arguments carry only the current level, in the container and keeps a reference so each resume
 * can ask it to load content. The title is a translated label rather than data from the intent.
 */
package io.aida.plato.activities.networking

import android.os.Bundle
import app.chat.ui.BaseFragment
import ui.translate
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.networking.UserListFragment
import utils.BundleUtils

class RecommendedAttendeesModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null

    private fun createFragment(): BaseFragment {
        return UserListFragment().apply {
            arguments = Bundle().apply {
                BundleUtils.putLevel(this, level)
            }
        }
    }


    override fun getTitleText(): String {
        // Looked up through the localiser by key, not taken from the intent extras.
        return localiser.translate("networking.labels.recommended")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_networking_connect
    }

    override fun onShow() {

    }

    override fun onHide() {

    }

    override fun onReload() {

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.close_bottom_sheet, R.anim.hold)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (supportFragmentManager.beginTransaction().replace(R.id.activity_fragment_container, createFragment().also {
            this.fragment = it
        })).commit()
    }

    override fun onResume() {
        super.onResume()

        fragment!!.loadContent()
    }
}
