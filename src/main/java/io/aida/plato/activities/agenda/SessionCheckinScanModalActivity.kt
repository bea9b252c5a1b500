/*
 * Hosts a SessionCheckinScanFragment in a bottom-sheet modal with an empty title, passing it the
 * level and the "feature_id" and "item_id" extras. The fragment is added in onCreate and told to
 * load content on every resume, and closing fades the screen out.
 */
package io.aida.plato.activities.agenda

import app.agenda.SessionCheckinScanFragment
import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.chat.ui.BaseFragment
import utils.BundleUtils

class SessionCheckinScanModalActivity: BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null

    override fun getTitleText(): String {
        return ""
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_generic_modal
    }

    override fun findViews() {

    }

    /**
     * extras comes from the base class and must be non-null here, since each read asserts it with
     * !!.
     */
    private fun createFragment(): BaseFragment {
        val recommendationsFragment = SessionCheckinScanFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)

        bundle.putString("feature_id", extras!!.getString("feature_id"))
        bundle.putString("item_id", extras!!.getString("item_id"))

        recommendationsFragment.arguments = bundle
        return recommendationsFragment
    }

    override fun setupViews() {

    }

    override fun loadData() {

    }

    /**
     * overridePendingTransition runs right after finish so the platform applies this fade-out
     * instead of the default exit animation.
     */
    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.anim_nothing, R.anim.abc_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transaction = supportFragmentManager.beginTransaction()

        fragment = createFragment()
        transaction.replace(R.id.fragment_holder, fragment!!).commit()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }

}
