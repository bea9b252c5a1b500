/*
 * Hosts a ValdaVoSpaceFragment in a bottom sheet, passing it the level plus the feature id and
 * networking space strings copied unchanged from the intent. Unlike the sibling sheets, closing
 * does not finish the activity: it dims and disables the background and hands the exit over to the
 * fragment.
 */
package io.aida.plato.activities.networking

import android.os.Bundle
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.networking.ValdaVoSpaceFragment
import utils.BundleUtils

class ValdaVoSpaceModalActivity : BaseBottomSheetActivity() {
    private var fragment: BaseFragment? = null

    private fun createFragment(): BaseFragment {
        return ValdaVoSpaceFragment().apply {
            arguments = Bundle().apply {
                BundleUtils.putLevel(this, level)
                putString("feature_id", intent.extras!!.getString("feature_id"))
                // The space text is forwarded as received, without parsing it into a Venue.
                putString("networking_space", intent.extras!!.getString("networking_space"))
            }
        }
    }

    override fun getTitleText(): String {
        return ""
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
        // Dim and lock the background; the fragment decides when the screen is left
        backgroundImage?.alpha = 0.5F
        backgroundImage?.isEnabled = false
        (fragment as ValdaVoSpaceFragment).listenForValdaVoExit()
        overridePendingTransition(R.anim.close_bottom_sheet, R.anim.hold)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (supportFragmentManager.beginTransaction().replace(R.id.activity_fragment_container,createFragment().also {
            fragment = it
        })).commit()

    }

    override fun onResume() {
        super.onResume()

        fragment!!.loadContent()
    }
}
