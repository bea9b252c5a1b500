/*
 * Shows contact details in a bottom-sheet modal. onCreate builds a ContactDetailFragment whose
 * arguments are the level plus the feature, exhibitor and contact strings copied from extras. It
 * puts that fragment into content_frame, and each onResume tells it to load content.
 */
package io.aida.plato.activities.my_contacts

import android.os.Bundle
import app.contacts.ContactDetailFragment
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils

class AddContactModalActivity : BaseBottomSheetActivity() {
    private lateinit var modalFragment: BaseFragment

    private fun createFragment(): BaseFragment {
        val fragment = ContactDetailFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        // extras!! throws if the activity has no extras; a missing key only stores null under that
        // argument name.
        bundle.putString("feature_id",extras!!.getString("feature_id"))
        bundle.putString("exhibitor_id",extras!!.getString("exhibitor_id"))
        bundle.putString("contact",extras!!.getString("contact"))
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

    /**
     * finish comes first so the slide_out_down exit animation applies to this closing modal.
     */
    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.no_animation,R.anim.slide_out_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        modalFragment = createFragment()
        fragmentTransaction.replace(R.id.content_frame, modalFragment).commit()
    }

    override fun onResume() {
        super.onResume()
        // modalFragment is assigned in onCreate, which runs before onResume, so the lateinit is
        // set here; content reloads on every return to the foreground.
        modalFragment.loadContent()
    }
}
