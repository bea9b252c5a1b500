/*
 * Hosts a CreatePollFragment in a bottom sheet for making a new poll in one feature. onCreate
 * reads the feature id from the intent, builds the fragment with it and places it in the
 * container. Results from launched activities are routed to that fragment, and onResume reloads
 * its content.
 */
package io.aida.plato.activities.polls

import android.content.Intent
import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import poll.CreatePollFragment
import utils.BundleUtils
import app.chat.ui.BaseFragment
import ui.translate

class NewPollModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null

    private var featureId: String? = null

    /**
     * Uses featureId, so it must run after onCreate reads it from the intent; a missing extra is
     * passed on as null.
     */
    private fun createFragment(): BaseFragment{
        val fragment = CreatePollFragment()
        val args = Bundle()
        BundleUtils.putLevel(args, getLevel())
        args.putString("feature_id", featureId)
        fragment.arguments = args
        return fragment
    }

    override fun getTitleText(): String {
        return localiser.translate("new_poll.action")
    }

    override fun getLayoutResId(): Int {
        return R.layout.f_container
    }

    override fun setupViews() {

    }

    override fun setupListeners() {

    }

    override fun bindData() {

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.stay, R.anim.desend)
    }

    /**
     * The fragment sees the result before the base class handles it. The safe call skips
     * forwarding if no fragment has been made yet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fragment?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        featureId = intent.getStringExtra("feature_id")
        fragment = createFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment!!)
                .commit()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }
}
