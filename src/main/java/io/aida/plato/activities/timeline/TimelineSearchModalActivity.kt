/*
 * Hosts a TimelineFragment filtered by the feature id, hashtag and group ids from the launching
 * intent's extras, inside a bottom-sheet style screen. onCreate copies the extras into fields,
 * packs them with the level into the fragment's arguments and places the fragment in the
 * container. onResume then asks the fragment to load content each time the screen comes back to
 * the front.
 */
package io.aida.plato.activities.timeline

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import app.chat.ui.BaseFragment
import app.timeline2.TimelineFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils
import java.util.ArrayList

class TimelineSearchModalActivity : BaseBottomSheetActivity() {

    private lateinit var fragment: BaseFragment
    private var featureId: String ?= null
    private var hashtag: String ?= null
    private var groupIds: ArrayList<String> ?= null

    /**
     * The hashtag doubles as the title; without a hashtag extra, toString on null yields the text
     * "null".
     */
    override fun getTitleText(): String {
        return hashtag.toString()
    }

    override fun getLayoutResId(): Int {
       return R.layout.timeline_search_modal
    }

    override fun initViews() {

    }

    override fun bindData() {

    }

    override fun setupListeners() {

    }

    private fun createFeedFragment(): BaseFragment {
        val feedFragment = TimelineFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle,level)
        bundle.putString("feature_id",featureId)
        bundle.putString("hashtag",hashtag)
        bundle.putStringArrayList("group_ids",groupIds)
        feedFragment.arguments = bundle
        return feedFragment
    }

    /**
     * Closing slides the screen down instead of using the default exit animation.
     */
    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // extras!! requires the activity to be started with extras, but any of the three values
        // may be absent and is passed on as null.
        featureId = extras!!.getString("feature_id")
        hashtag = extras.getString("hashtag")
        groupIds = extras.getStringArrayList("group_ids")
        val manager: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragment = createFeedFragment()
        manager.replace(R.id.container,fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        fragment.loadContent()
    }
}
