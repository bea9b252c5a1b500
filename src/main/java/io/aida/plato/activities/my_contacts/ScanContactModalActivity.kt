/*
 * Hosts a ContactScanFragment in a bottom-sheet modal, giving it the level and the feature and
 * exhibitor strings copied from extras. onCreate places the fragment in content_frame and keeps a
 * reference so each onResume can ask it to load content.
 */
package io.aida.plato.activities.my_contacts

import android.os.Bundle
import app.contacts.ContactScanFragment
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils

class ScanContactModalActivity : BaseBottomSheetActivity() {
    private lateinit var modalFragment: BaseFragment

    private fun createFragment(): BaseFragment {
        val fragment = ContactScanFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        // Unlike the detail modal, no contact string is passed, only the feature and exhibitor
        // ids; extras!! throws when extras are absent.
        bundle.putString("feature_id",extras!!.getString("feature_id"))
        bundle.putString("exhibitor_id",extras!!.getString("exhibitor_id"))
        fragment.arguments = bundle
        return fragment
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun getLayoutResId(): Int {
        return R.layout.modal_activity
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun refresh() {
    }

    override fun closeScreen() {
        finish()
        // The modal slides down on exit while nothing animates in.
        overridePendingTransition(R.anim.no_animation,R.anim.slide_out_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        modalFragment = createFragment()
        fragmentTransaction.replace(R.id.content_frame, modalFragment).commit()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the scan fragment reloads whenever the modal regains the
        // foreground.
        modalFragment.loadContent()
    }
}
