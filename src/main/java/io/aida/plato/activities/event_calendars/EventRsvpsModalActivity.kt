/*
 * Shows an AnswerListFragment inside a bottom sheet. The fragment's arguments are filled from the
 * launching intent's event and feature_id extras plus the level. After the fragment is committed
 * in onCreate, every onResume asks it to reload its content.
 */
package io.aida.plato.activities.event_calendars

import briridex.AnswerListFragment
import android.os.Bundle
import app.chat.ui.BaseFragment
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class EventRsvpsModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null

    override fun getTitleText(): String {
        // getString with a default returns an empty title when the extra is absent or null.
        return extras!!.getString("title", "")
    }

    override fun getLayoutResId(): Int {
        return R.layout.modal_fragment_host
    }

    override fun onDismissed() {
        
    }

    override fun onRetry() {
       
    }

    override fun onEmptyState() {
        
    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(2130771968, 2130772021)
    }

    private fun createFragment(): BaseFragment {
        val baseFragment = AnswerListFragment()
        val bundle = Bundle()
        bundle.putLevel(level)
        // Event and feature_id are copied straight from the intent, and absent keys become null
        // entries in the fragment's arguments.
        bundle.putString("event", extras!!.getString("event"))
        bundle.putString("feature_id", extras!!.getString("feature_id"))
        baseFragment.arguments = bundle
        return baseFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setExtras(intent.extras)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()
        // The commit is asynchronous: the fragment is attached later, not on this line.
        fragmentTransaction.replace(R.id.fragment_container, fragment!!)
        fragmentTransaction.commit()
    }

    override fun onResume() {
        super.onResume()
        // The fragment field is non-null here, because onCreate always assigns it before the first
        // resume.
        fragment!!.loadContent()
    }
}
