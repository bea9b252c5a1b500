/*
 * Shows a networking room space in a bottom sheet. onCreate parses the space from the intent's
 * networking_space JSON text into a Venue. It then builds a NetworkingRoomSpaceFragment with the
 * level, the feature id and the space, places it in the container and keeps it so each resume can
 * ask it to load content.
 */
package io.aida.plato.activities.networking

import android.os.Bundle
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.json.JsonParser
import app.model.Venue
import app.networking.NetworkingRoomSpaceFragment
import utils.BundleUtils

class NetworkingRoomSpaceModalActivity : BaseBottomSheetActivity() {
    /**
     * Assigned at the start of onCreate; getTitleText and createFragment read it, so both must run
     * after that assignment.
     */
    private lateinit var networkingSpace: Venue
    private var fragment: BaseFragment? = null

    private fun createFragment(): BaseFragment {
        return NetworkingRoomSpaceFragment().apply {
            arguments = Bundle().apply {
                BundleUtils.putLevel(this, level)
                putString("feature_id", intent.extras!!.getString("feature_id"))
                // The fragment gets the Venue's toString() text, not the original extra string.
                putString("networking_space", networkingSpace.toString())
            }
        }
    }

    override fun getTitleText(): String {
        return networkingSpace.name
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
        // Called right after finish so the sheet leaves with the close animation instead of the
        // default one.
        overridePendingTransition(R.anim.close_bottom_sheet, R.anim.hold)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The space is passed in as JSON text
        networkingSpace = Venue(JsonParser.parseObject(intent.extras!!.getString("networking_space")!!))

        (supportFragmentManager.beginTransaction().replace(R.id.activity_fragment_container, createFragment().also {
            this.fragment = it
        })).commit()
    }

    override fun onResume() {
        super.onResume()

        fragment!!.loadContent()
    }
}
