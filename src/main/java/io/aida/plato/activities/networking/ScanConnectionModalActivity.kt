/*
 * Hosts a QR scanning screen in a bottom sheet. onCreate places a QrScanFragment, given the level
 * and a feature id, in the container. Each resume asks it to load content, and closing finishes
 * with the close-sheet animation.
 */
package io.aida.plato.activities.networking

import android.os.Bundle
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.networking.QrScanFragment
import utils.BundleUtils

class ScanConnectionModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null

    private fun createFragment(): BaseFragment {
        return QrScanFragment().apply {
            arguments = Bundle().apply {
                BundleUtils.putLevel(this, level)
                // The feature id comes from extras2, not intent.extras. This class never sets
                // extras2, and the !! throws if it is null when the fragment is built.
                putString("feature_id", extras2!!.getString("feature_id"))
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
        finish()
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
