/*
 * Shows a room screen as a bottom-sheet modal. onCreate places a RoomFragment, built from the
 * launching intent's room, feature and exhibitor ids, into the content container. It then looks up
 * the feature in the community loaded through the level's settings loader, so getTitleText can
 * return that feature's name. Each onResume asks the fragment to reload its content.
 */
package io.aida.plato.activities.rooms

import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.model.Feature
import app.room.RoomFragment
import app.chat.ui.BaseFragment
import utils.BundleUtils

class RoomModalActivity : BaseBottomSheetActivity() {

    private var modalFragment: BaseFragment? = null
    private var feature: Feature? = null

    /**
     * Copies the level and the room_id, feature_id and exhibitor_id extras into the fragment's
     * arguments, so the launching intent must carry an extras bundle.
     */
    private fun createRoomFragment(): BaseFragment {
        val tagFragment = RoomFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("room_id", intent.extras!!.getString("room_id"))
        bundle.putString("feature_id", intent.extras!!.getString("feature_id"))
        bundle.putString("exhibitor_id", intent.extras!!.getString("exhibitor_id"))
        tagFragment.arguments = bundle
        return tagFragment
    }

    override fun getTitleText(): String {
        return feature!!.name!!
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_modal
    }

    override fun onPrepareContent() {
        //not required
    }

    override fun onContentReady() {
        //not required
    }

    override fun onInitViews() {
        //not required
    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.zoom_exit, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        modalFragment = createRoomFragment()
        fragmentTransaction.replace(R.id.content_container, modalFragment!!).commit()
        val settingsLoader = level.createSettingsLoader(this)
        val community = settingsLoader.loadCommunity()
        // feature_id must name a feature of the loaded community, because getTitleText
        // dereferences the result and its name with !!.
        this.feature = community.findFeatureById(intent.extras!!.getString("feature_id")!!)
    }

    override fun onResume() {
        super.onResume()
        modalFragment!!.loadContent()
    }
}
