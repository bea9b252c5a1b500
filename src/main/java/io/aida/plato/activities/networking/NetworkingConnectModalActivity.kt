/*
 * Shows one networking feature's connections list in a bottom sheet. onCreate takes the feature id
 * from the intent extras, loads the community settings for the current level and looks the feature
 * up. A found feature gets a ConnectsFragment in the container, with the menu bound to it and the
 * title set from its name; an unknown id closes the screen. Each resume then asks the fragment to
 * load its content.
 */
package io.aida.plato.activities.networking

import android.content.Intent
import android.os.Bundle
import app.chat.ui.BaseFragment
import app.chat.ui.FragmentBridge
import app.profile2.ConnectsFragment
import app.defaults.Level
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.model.Feature
import utils.BundleUtils

class NetworkingConnectModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null
    /**
     * Set in onCreate and may be null there; getTitleText dereferences it and its name with !!, so
     * the title is only read after a feature was found.
     */
    private var feature: Feature? = null

    private fun createArguments(level: Level, feature: Feature): Bundle {
        return Bundle().apply {
            BundleUtils.putLevel(this, level)
            putString("feature_id", feature.id)
            putString("feature_type", feature.type)
        }
    }

    private fun createFragment(level: Level, feature: Feature): BaseFragment {
        return ConnectsFragment().apply {
            setArguments(createArguments(level, feature))
        }
    }

    override fun getTitleText(): String {
        return feature!!.name!!
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_networking_connect
    }

    override fun onShow() {

    }

    override fun onHide() {

    }

    override fun onReload() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go to the hosted fragment before the base class sees them; when no fragment was
        // created the call is skipped.
        fragment?.onActivityResult(requestCode, resultCode, data)

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val featureId = intent.extras!!.getString("feature_id")

        val community = level.createSettingsLoader(this).load()

        val feature = community.findFeatureById(featureId!!)
        this.feature = feature
        if (feature != null) {
            fragment = createFragment(level, feature)
            supportFragmentManager.beginTransaction().replace(R.id.activity_fragment_container, fragment!!).commit()

            bindMenuItem(FragmentBridge.fromFragment(fragment!!))

            title = getTitleText()
        } else {
            // Unknown feature: nothing to show
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Finishing inside onCreate skips onResume, so this only runs after a fragment was
        // created.
        fragment!!.loadContent()
    }

}
