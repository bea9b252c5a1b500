/*
 * Shows event notes in a bottom sheet. onCreate copies the launching intent's extras into the base
 * class, builds an EventNotesFragment whose arguments hold the level plus the event and feature_id
 * strings, and places it in fragment_container. The same fragment reference is then told to reload
 * on every resume and receives each activity result this host gets.
 */
package io.aida.plato.activities.event_calendars

import briridex.EventNotesFragment
import android.content.Intent
import android.os.Bundle
import app.chat.ui.BaseFragment
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class EventNotesModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null

    override fun getTitleText(): String {
        // The title extra is required here: if it is absent, the double bang throws a
        // NullPointerException when the title is requested.
        return extras!!.getString("title")!!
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
        val baseFragment = EventNotesFragment()
        val bundle = Bundle()
        bundle.putLevel(level)
        // Absent event or feature_id extras are not left out of the arguments; they are passed on
        // as null values.
        bundle.putString("event", extras!!.getString("event"))
        bundle.putString("feature_id", extras!!.getString("feature_id"))
        baseFragment.arguments = bundle
        return baseFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before createFragment, which reads the extras stored here.
        setExtras(intent.extras)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()
        fragmentTransaction.replace(R.id.fragment_container, fragment!!)
        fragmentTransaction.commit()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one after onCreate. The field is set in
        // onCreate, which always precedes onResume.
        fragment!!.loadContent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment!!.onActivityResult(requestCode, resultCode, data)
    }
}
