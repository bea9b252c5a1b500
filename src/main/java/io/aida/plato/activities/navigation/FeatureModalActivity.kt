/*
 * Hosts one feature's fragment in a bottom sheet. onCreate stores the intent extras, builds the
 * fragment through createFragment, which subclasses may override, and puts it in the container.
 * onResume and onActivityResult then forward to that fragment.
 */
package io.aida.plato.activities.navigation

import android.content.Intent
import android.os.Bundle
import app.chat.ui.BaseFragment
import app.feature.FeatureScreenFactory
import app.model.Feature
import io.aida.plato.R

/**
 * One feature's screen in a sheet over the current one. Extras: "feature_id" (the feature), and
 * optionally "config" (options JSON handed to FeatureScreenFactory, e.g. force_feature_type) and
 * "title".
 */
open class FeatureModalActivity : BaseBottomSheetActivity() {
    protected var fragment: BaseFragment? = null

    override fun getTitleText(): String {
        // A "title" extra takes precedence; otherwise the feature's own name is shown.
        return extras!!.getString("title", null) ?: feature().getName()
    }

    override fun getLayoutResId(): Int {
        return R.layout.modal_fragment_host
    }

    /**
     * Looks the feature up in the level's community on each call; a missing id or an unknown
     * feature throws.
     */
    protected fun feature(): Feature =
        level.createSettingsLoader(this).community.findFeatureById(extras!!.getString("feature_id")!!)!!

    protected open fun createFragment(): BaseFragment {
        return FeatureScreenFactory.fragment(this, level, feature(), extras!!.getString("config"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras must be set before createFragment, since feature() and the "config" lookup read
        // them.
        setExtras(intent.extras)
        fragment = createFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment!!)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        // The fragment reloads its content each time the sheet comes back to the front.
        fragment!!.loadContent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment!!.onActivityResult(requestCode, resultCode, data)
    }
}
