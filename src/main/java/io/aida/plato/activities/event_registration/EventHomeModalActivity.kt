/*
 * Opens the event home screen as a bottom sheet holding an EventHomeFragment. The fragment's only
 * argument is the level, so no event or feature_id extras are copied into it. After committing the
 * fragment, onCreate calls applyHeaderTint and enterImmersiveMode. Each resume reloads the
 * fragment, and activity results are handed to it.
 */
package io.aida.plato.activities.event_registration

import android.content.Intent
import android.os.Bundle
import app.chat.ui.BaseFragment
import app.access.EventHomeFragment
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class EventHomeModalActivity : BaseBottomSheetActivity() {
    private var fragment: BaseFragment? = null

    override fun getTitleText(): String {
        return extras!!.getString("title", "")
    }

    override fun getLayoutResId(): Int {
        return R.layout.modal_fragment_host
    }

    override fun onDismissed() {}
    override fun onRetry() {}
    override fun onEmptyState() {}

    override fun closeScreen() {
        finish()
        overridePendingTransition(2130771968, 2130772021)
    }

    private fun createFragment(): BaseFragment {
        val baseFragment = EventHomeFragment()
        val bundle = Bundle()
        // The level comes from the base activity and is the only value this fragment receives.
        bundle.putLevel(level)
        baseFragment.arguments = bundle
        return baseFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are stored even though createFragment reads none of them, because
        // getTitleText takes the title from them.
        setExtras(intent.extras)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()
        fragmentTransaction.replace(R.id.fragment_container, fragment!!)
        fragmentTransaction.commit()
        applyHeaderTint()
        enterImmersiveMode()
    }

    override fun onResume() {
        super.onResume()
        // This reloads on every return to the screen, not only on the first display.
        fragment!!.loadContent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment sees each result only after the base class has handled it.
        fragment!!.onActivityResult(requestCode, resultCode, data)
    }
}
