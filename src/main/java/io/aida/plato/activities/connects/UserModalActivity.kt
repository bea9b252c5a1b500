/*
 * Hosts a profile screen in a bottom-sheet modal by placing a ProfileFragment into the content
 * area. onCreate stores the intent extras, builds the fragment's arguments from them and the
 * current level, and commits the fragment. onResume then asks the fragment to load and refresh, so
 * the fragment must exist before the first resume.
 */
package io.aida.plato.activities.connects

import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.profile2.ProfileFragment
import app.chat.ui.BaseFragment
import utils.BundleUtils

class UserModalActivity: BaseBottomSheetActivity() {

    private var userFragment: ProfileFragment? = null

    /**
     * Copies the user, user_id and from_my_connections extras into the fragment arguments, with
     * from_my_connections defaulting to false. extras2 must already be set, or the non-null
     * assertions throw.
     */
    private fun createUserFragment(): ProfileFragment {
        val userFragment = ProfileFragment()
        val args = Bundle()
        BundleUtils.putLevel(args, this.level)
        args.putString("user", this.extras2!!.getString("user"))
        args.putString("user_id", this.extras2!!.getString("user_id"))
        args.putBoolean("from_my_connections", this.extras2!!.getBoolean("from_my_connections", false))

        userFragment.arguments = args
        return userFragment
    }

    override fun getTitleText(): String {
        return this.localiser.getString("profile.action")
    }

    override fun getLayoutResId(): Int {
        return R.layout.simple_fragment
    }

    override fun onLoadStarted() {
        // Do nothing
    }

    override fun onLoadFailed() {
        // Do nothing
    }

    override fun onRefresh() {
        // Do nothing
    }

    override fun closeScreen() {
        this.finish()
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before createUserFragment, which reads from these extras.
        this.extras2 = getIntent().getExtras()

        val fragmentManager = this.getSupportFragmentManager()
        val transaction = fragmentManager.beginTransaction()
        this.userFragment = createUserFragment()
        transaction
            .replace(R.id.content_area, this.userFragment!!)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume after onCreate: it shows the profile, and binds it
        // again each time the modal comes back to the front.
        this.userFragment!!.loadContent()
        this.userFragment!!.onEventRefresh(null)
    }
}
