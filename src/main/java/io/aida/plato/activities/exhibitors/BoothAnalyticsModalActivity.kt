/*
 * Opens a bottom sheet listing exhibitors for one booth statistic, named by the "key" extra,
 * inside an ExhibitorListFragment. onCreate reads the key, an optional exhibitor and the feature
 * id, then creates and commits the fragment. onResume asks the fragment to load content on every
 * resume. Unlike the other booth screens, the exhibitor may be absent.
 */
package io.aida.plato.activities.exhibitors

import android.os.Bundle
import app.booths.ExhibitorListFragment
import app.chat.ui.BaseFragment
import ui.replacePlaceholders
import app.model.Exhibitor
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils
import app.json.JsonParser

class BoothAnalyticsModalActivity : BaseBottomSheetActivity() {

    private var fragment : BaseFragment? = null

    private var key : String? = null

    private var exhibitor : Exhibitor? = null

    private var featureId: String? = null

    override fun getTitleText(): String {
        // The title is the localised "booth.labels." entry for the key; a key of "visits" looks up
        // "booth.labels.visits".
        return localiser.replacePlaceholders("booth.labels." + key)
    }

    private fun createFragment(): BaseFragment {
        fragment = ExhibitorListFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("feature_id", featureId)
        bundle.putString("key", key)
        // The exhibitor travels as its string form; when none was given, Kotlin's nullable
        // toString passes the text "null".
        bundle.putString("exhibitor", exhibitor.toString())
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
        // The key is required: a missing "key" extra throws here, before the title can be built
        // from it.
        key = extras.getString("key")!!

        val exhibitor = extras.getString("exhibitor")
        // Only a present extra is parsed, so this screen opens without an exhibitor.
        this.exhibitor = if (exhibitor != null) Exhibitor(JsonParser.parseObject(exhibitor)) else null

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
