/*
 * A bottom sheet that hosts a FeedFragment built from the "type", "identity" and "feature_id"
 * extras. The fragment is created once in onCreate and asked to load its content on every resume.
 */
package io.aida.plato.activities.posts

import android.os.Bundle
import app.comments.list.FeedFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.chat.ui.BaseFragment
import utils.BundleUtils

class LikesModalActivity : BaseBottomSheetActivity() {

    private var featureId: String? = null
    private var identity: String? = null
    private var type: String? = null
    private var fragment: BaseFragment? = null

    override fun getTitleText(): String {
        return localiser.getString("likes.action")
    }

    /**
     * The fragment is kept in a field so onResume can reach it. Its arguments copy the extras read
     * just before, so onCreate must read them first.
     */
    private fun createFragment(): BaseFragment {
        fragment = FeedFragment()
        val args = Bundle()
        BundleUtils.putLevel(args, thisLevel)
        args.putString("identity", identity)
        args.putString("type", type)
        args.putString("feature_id", featureId)
        fragment!!.arguments = args
        return fragment!!
    }

    override fun getLayoutResId(): Int {
        return R.layout.modal_fragment_host
    }

    override fun setupViews() {

    }

    override fun applyTheme() {

    }

    override fun setupCallbacks() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        type = intent.extras!!.getString("type")
        identity = intent.extras!!.getString("identity")
        featureId = intent.extras!!.getString("feature_id")

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, createFragment())
            .commit()

    }

    /**
     * The two resource ids are passed as the enter and exit animations for closing.
     */
    override fun closeScreen() {
        finish()
        overridePendingTransition(2130771968, 2130772021)
    }

    override fun onResume() {
        super.onResume()
        // This relies on onCreate having assigned the fragment, or the !! throws.
        fragment!!.loadContent()
    }

}
