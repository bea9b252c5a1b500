/*
 * Shows the posts of one forum category in a bottom sheet using a TimelineFragment2. onCreate
 * parses the required "category" JSON from extras2 into an Exhibitor2, then creates and commits
 * the fragment. onResume reloads its content each time, and the category's name heads the sheet.
 */
package io.aida.plato.activities.forum

import android.os.Bundle
import app.chat.ui.BaseFragment
import app.model.Exhibitor2
import app.timeline.TimelineFragment2
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils
import app.json.JsonParser

class ForumPostsModalActivity : BaseBottomSheetActivity() {

    private var fragment : BaseFragment? = null

    private var category : Exhibitor2? = null

    private fun createFragment(): BaseFragment {
        fragment = TimelineFragment2()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        // The feature id is read straight from extras2 when the fragment is built and is not kept
        // in a field.
        bundle.putString("feature_id", extras2!!.getString("feature_id"))
        // The category goes on in string form under the same key it was read from.
        bundle.putString("category", category!!.toString())
        fragment!!.arguments = bundle
        return fragment!!
    }

    override fun getTitleText(): String {
        return category!!.name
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

        // Must run before createFragment, which dereferences category with !!; a missing
        // "category" extra throws here.
        category = Exhibitor2(JsonParser.parseObject(extras2!!.getString("category")!!))

        val ft = supportFragmentManager.beginTransaction()
        val fragment = createFragment()
        ft.replace(R.id.frag_content, fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }


}
