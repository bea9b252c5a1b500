/*
 * Shows the comment thread for one item in a bottom sheet through a CommentFragment. onCreate
 * copies the item, type, identity, feature id and gif id from the intent into fields.
 * createFragment then packs those fields into the fragment's arguments, and the fragment is placed
 * in the container. onResume reloads its content.
 */
package io.aida.plato.activities.posts

import android.os.Bundle
import app.comments.list.CommentFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils
import app.chat.ui.BaseFragment
import ui.translate

class CommentsModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null

    /**
     * These fields are set only in onCreate and read only by createFragment.
     */
    private var type: String? = null
    private var featureId: String? = null
    private var gifId: String? = null
    private var identity: String? = null
    private var item: String? = null

    /**
     * Stores the new fragment in the field as well as returning it, so onCreate's later assignment
     * sets the same instance.
     */
    private fun createFragment(): BaseFragment{
        fragment = CommentFragment()

        val args = Bundle()
        BundleUtils.putLevel(args, getLevel())
        args.putString("identity", identity)
        args.putString("item", item)
        args.putString("type", type)
        args.putString("feature_id", featureId)
        args.putString("gif_id", gifId)
        // The votable flag defaults to false when the extra is absent, and page recording is
        // always switched off for this screen.
        args.putBoolean("votable", extras!!.getBoolean("votable", false))
        args.putBoolean("do_record_page", false)
        fragment!!.arguments = args
        return fragment!!
    }

    override fun getTitleText(): String {
        return localiser.translate("comments.action")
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the screen was started without any extras.
        val extras = intent.extras!!
        item = extras.getString("item")
        type = extras.getString("type")
        identity = extras.getString("identity")
        featureId = extras.getString("feature_id")
        gifId = extras.getString("gif_id")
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
