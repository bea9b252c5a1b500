/*
 * Shows a FeatureListFragment for a session in a bottom-sheet modal titled by the "title" extra,
 * passing it the level, "session" and "feature_id". onCreate stores the intent extras in the
 * inherited field before building the fragment. The fragment reloads on every resume, and closing
 * fades the screen out.
 */
package io.aida.plato.activities.agenda

import app.agenda.FeatureListFragment
import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.chat.ui.BaseFragment
import utils.BundleUtils

class SessionRsvpsModalActivity : BaseBottomSheetActivity() {


    private var fragment: BaseFragment? = null

    override fun getTitleText(): String {
        return extras!!.getString("title", "")
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_generic_modal
    }

    override fun findViews() {

    }

    private fun createFragment(): BaseFragment {
        val feedFragment = FeatureListFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)

        bundle.putString("session", extras!!.getString("session"))
        bundle.putString("feature_id", extras!!.getString("feature_id"))

        feedFragment.arguments = bundle
        return feedFragment
    }

    override fun setupViews() {

    }

    override fun loadData() {

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.anim_nothing, R.anim.abc_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Has to run before createFragment, where each extras!! read would otherwise throw on a
        // null field.
        extras = intent.extras

        val transaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()
        transaction.replace(R.id.fragment_holder, fragment!!).commit()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }

}
