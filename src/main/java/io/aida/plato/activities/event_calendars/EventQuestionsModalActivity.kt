/*
 * Hosts an AskQuestionFragment in a bottom sheet and seeds it with the level, event and feature_id
 * taken from the launching intent. The fragment is asked to load content each time the activity
 * resumes, and a missing title extra falls back to an empty string.
 */
package io.aida.plato.activities.event_calendars

import briridex.AskQuestionFragment
import android.os.Bundle
import app.chat.ui.BaseFragment
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class EventQuestionsModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null

    override fun getTitleText(): String {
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
        val baseFragment = AskQuestionFragment()
        val bundle = Bundle()
        bundle.putLevel(level)
        bundle.putString("event", extras!!.getString("event"))
        bundle.putString("feature_id", extras!!.getString("feature_id"))
        baseFragment.arguments = bundle
        return baseFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are stored before createFragment runs, because the fragment's arguments are
        // copied from them.
        setExtras(intent.extras)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()
        // replace removes whatever fragment_container already holds, so a recreated activity ends
        // up with one fresh fragment. commit only schedules the change.
        fragmentTransaction.replace(R.id.fragment_container, fragment!!)
        fragmentTransaction.commit()
    }

    override fun onResume() {
        super.onResume()
        // Content is fetched again whenever the user returns to this screen.
        fragment!!.loadContent()
    }
}
