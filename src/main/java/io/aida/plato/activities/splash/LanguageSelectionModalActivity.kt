/*
 * Shows a LanguageSelectionFragment, given only the current level, as a bottom-sheet modal with an
 * empty title and hidden header views. The fragment is placed in the content container in onCreate
 * and asked to load its content on every onResume.
 */
package io.aida.plato.activities.splash

import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.levels.LanguageSelectionFragment
import app.chat.ui.BaseFragment
import utils.BundleUtils

class LanguageSelectionModalActivity : BaseBottomSheetActivity() {

    private var modalFragment: BaseFragment? = null

    private fun createLanguageFragment(): LanguageSelectionFragment {
        val tagFragment = LanguageSelectionFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        tagFragment.arguments = bundle
        return tagFragment
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_modal
    }

    override fun onPrepareContent() {
        //not required
    }

    override fun onContentReady() {
        //not required
    }

    override fun onInitViews() {
        //not required
    }

    /**
     * Closing plays a zoom-exit and slide-out-right transition right after finish, in place of the
     * default animation.
     */
    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.zoom_exit, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        modalFragment = createLanguageFragment()
        fragmentTransaction.replace(R.id.content_container, modalFragment!!).commit()

        applyHeaderTint()
        hideHeaderViews()
    }

    override fun onResume() {
        super.onResume()
        // modalFragment is set in onCreate, which runs before onResume, so the !! holds here.
        modalFragment!!.loadContent()
    }
}
