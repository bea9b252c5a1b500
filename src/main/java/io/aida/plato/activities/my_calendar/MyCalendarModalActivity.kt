/*
 * Hosts a CalendarFragment in a bottom sheet titled with the my sessions label, passing it only
 * the level. Unlike the other sheets here, it hands no intent extras to the fragment. The fragment
 * is added once in onCreate and told to reload its content on every onResume.
 */
package io.aida.plato.activities.my_calendar

import utils.BundleUtils
import android.os.Bundle
import app.calendar.CalendarFragment
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class MyCalendarModalActivity : BaseBottomSheetActivity() {

    private lateinit var fragment: BaseFragment

    override fun getTitleText(): String {
        return localiser.getString2("profile.labels.my_sessions")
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
        val fragment = CalendarFragment()

        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        // The level is the only argument, so nothing from the launching intent reaches the
        // fragment.
        fragment.arguments = bundle
        return fragment
    }

    override fun closeScreen() {
        finish()
        // Called right after finish so the reverse slide replaces the default exit animation.
        overridePendingTransition(R.anim.reverse_slide_in_fade_in, R.anim.reverse_slide_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent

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
