/*
 * Hosts the profile editing fragment in a bottom-sheet screen and tells it whether the screen was
 * opened right after login. onCreate reads "post_login" before building the fragment, so the flag
 * reaches its arguments, and hides the header views when the flag is set. Activity results are
 * forwarded to the fragment, and onResume reloads its content.
 */
package io.aida.plato.activities.profile

import android.content.Intent
import android.os.Bundle
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.profile.EditProfileFragment

class EditProfileModalActivity : BaseBottomSheetActivity() {

    private var fragment : EditProfileFragment? = null
    private var postLogin: Boolean = false

    override fun getTitleText(): String {
        return localiser.getString("edit_profile.action")
    }

    override fun getLayoutResId(): Int {
        return R.layout.base_host_bottom_sheet
    }

    override fun onLoadStarted() {

    }

    override fun onLoadFinished() {

    }

    override fun onReload() {

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(2130771968, R.anim.slide_down_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on, so results of screens started for this edit reach the fragment.
        // Throws if onCreate never created the fragment.
        fragment!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the activity's own title. The header text comes from getTitleText instead.
        title = "Edit your profile"
        val extras = launchExtras!!
        // getBoolean returns false when the extra is missing, so a normal edit is assumed.
        postLogin = extras.getBoolean("post_login")

        val ft = supportFragmentManager.beginTransaction()
        // Must come after postLogin is read, or the fragment would always receive false.
        fragment = createFragment()
        ft.replace(R.id.placeholder_frame, fragment!!).commit()

        if (postLogin) {
            hideHeaderViews()
        }
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }

    private fun createFragment() : EditProfileFragment {
        val fragment = EditProfileFragment()
        val args = Bundle()
        args.putLevel(level)
        args.putBoolean("post_login", postLogin)
        fragment.arguments = args

        return fragment
    }
}
