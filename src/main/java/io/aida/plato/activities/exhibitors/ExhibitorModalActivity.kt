/*
 * Shows one exhibitor's detail page in a bottom sheet by hosting an ExhibitorFragment. onCreate
 * parses the required "exhibitor" extra and keeps the optional feature id, then creates the
 * fragment and commits it into frag_content. onResume then triggers loadContent each time the
 * screen resumes. createFragment and getTitleText both need the exhibitor set first.
 */
package io.aida.plato.activities.exhibitors

import android.os.Bundle
import app.booths.ExhibitorFragment
import app.chat.ui.BaseFragment
import app.model.Exhibitor
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils
import app.json.JsonParser

class ExhibitorModalActivity : BaseBottomSheetActivity() {

    private var fragment : BaseFragment? = null

    private var exhibitor : Exhibitor? = null

    private var featureId : String? = null

    private fun createFragment(): BaseFragment {
        fragment = ExhibitorFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        // Keys the item by the exhibitor's id and tags it with the fixed feature type
        // "Exhibitors".
        bundle.putString("item_id", exhibitor!!.id)
        bundle.putString("feature_id", featureId)
        bundle.putString("feature_type", "Exhibitors")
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
        // Finishes with no entry animation and a fade-out for this screen.
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras!!
        // Throws if the "exhibitor" extra is absent, so the !! uses later in this class only run
        // with an exhibitor set.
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
