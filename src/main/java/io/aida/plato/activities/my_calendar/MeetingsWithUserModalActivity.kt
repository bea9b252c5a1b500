/*
 * Lists meetings for one user in a bottom sheet by hosting a MeetingsFragment that receives the
 * user extra and the level. The fragment is added once in onCreate and reloaded on every onResume,
 * and every activity result is passed on to it.
 */
package io.aida.plato.activities.my_calendar

import utils.BundleUtils
import android.content.Intent
import android.os.Bundle
import app.calendar.MeetingsFragment
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class MeetingsWithUserModalActivity : BaseBottomSheetActivity() {

    private var user: String? = null

    private lateinit var fragment: BaseFragment

    override fun getTitleText(): String {
        return localiser.getString2("meetings.labels.your_meetings")
    }

    override fun getLayoutResId(): Int {
        return R.layout.bottom_sheet_layout
    }

    override fun onInitView() {

    }

    override fun applyTheme() {

    }

    override fun setListeners() {

    }

    private fun createFragment(): BaseFragment {
        val fragment = MeetingsFragment()

        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("user", user)
        fragment.arguments = bundle
        return fragment
    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.reverse_slide_in_fade_in, R.anim.reverse_slide_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on after the base handling, whatever the request code, so the fragment
        // sees results of screens started from this activity.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // The !! throws if the activity starts with no extras at all; a missing user key only
        // leaves user null, and that null is what goes into the bundle.
        user = extras!!.getString("user")

        // Begin the transaction
        val ft = supportFragmentManager.beginTransaction()
        // Replace the contents of the container with the new fragment
        fragment = createFragment()
        ft.replace(R.id.fragment, fragment)
        // Complete the changes added above
        ft.commit()
    }

    override fun onResume() {
        super.onResume()
        fragment.loadContent()
    }
}
