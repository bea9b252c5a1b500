/*
 * Shows an exhibitor's booth in a bottom-sheet screen by hosting an ExhibitorBoothFragment.
 * onCreate turns the "exhibitor" extra into an Exhibitor, then builds the fragment and commits it
 * into frag_content. onResume reloads that fragment's content each time the screen comes back to
 * the foreground. The exhibitor must be set before createFragment or getTitleText run, since both
 * dereference it with !!.
 */
package io.aida.plato.activities.exhibitors

import android.os.Bundle
import app.booths.ExhibitorBoothFragment
import app.chat.ui.BaseFragment
import app.model.Exhibitor
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils
import app.json.JsonParser

class BoothAdminModalActivity : BaseBottomSheetActivity() {

    /**
     * Kept so onResume can reach the fragment; it is null only until onCreate has called
     * createFragment.
     */
    private var fragment : BaseFragment? = null

    private var exhibitor : Exhibitor? = null

    private var featureId : String? = null

    private fun createFragment(): BaseFragment {
        fragment = ExhibitorBoothFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        // Uses the exhibitor's identity as the item key, whereas ExhibitorModalActivity passes id.
        bundle.putString("item_id", exhibitor!!.identity)
        bundle.putString("feature_id", featureId)
        bundle.putBoolean("do_record_page", false)
        fragment!!.arguments = bundle
        return fragment!!
    }

    override fun getTitleText(): String {
        return exhibitor!!.name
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
        // A missing "exhibitor" extra throws here, before any fragment is built.
        val exhibitor = JsonParser.parseObject(extras.getString("exhibitor")!!)
        this.exhibitor = Exhibitor(exhibitor)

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
