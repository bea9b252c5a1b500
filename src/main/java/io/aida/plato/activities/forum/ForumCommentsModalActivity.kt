/*
 * Shows the comments for a forum post in a bottom sheet through a CommentsFragment. onCreate keeps
 * the type, identity and feature id from the intent extras, then creates and commits the fragment.
 * onResume reloads its content every time. The post and the votable flag are not stored in fields
 * but read from extras2 when the fragment is built.
 */
package io.aida.plato.activities.forum

import android.os.Bundle
import app.chat.ui.BaseFragment
import ui.replacePlaceholders
import app.timeline.CommentsFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils

class ForumCommentsModalActivity : BaseBottomSheetActivity() {

    private var fragment : BaseFragment? = null

    private var type : String? = null

    private var featureId: String? = null

    private var identity : String? = null

    override fun getTitleText(): String {
        // The title is a fixed localised label that does not depend on the post.
        return localiser.replacePlaceholders("comments.action")
    }

    private fun createFragment(): BaseFragment {
        fragment = CommentsFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        // Requires extras2 to be set by the time onCreate calls this, or the !! throws.
        bundle.putString("post", extras2!!.getString("post"))
        bundle.putString("identity", identity)
        bundle.putString("type", type)
        bundle.putString("feature_id", featureId)
        // Defaults to false when no "votable" flag was supplied.
        bundle.putBoolean("votable", extras2!!.getBoolean("votable", false))
        fragment!!.arguments = bundle
        return fragment!!
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_tab
    }

    override fun onFragmentAttached() {

    }

    override fun onFragmentDetached() {

    }

    override fun onRefresh() {

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras!!
        // All three values are optional; absent keys leave the fields null and they are passed on
        // to the fragment as null.
        type = extras.getString("type")
        identity = extras.getString("identity")

        featureId = extras.getString("feature_id")

        val ft = supportFragmentManager.beginTransaction()
        val fragment = createFragment()
        ft.replace(R.id.frag_content, fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }

}
