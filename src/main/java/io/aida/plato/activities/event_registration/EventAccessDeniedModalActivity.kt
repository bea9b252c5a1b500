/*
 * Presents EventAccessDeniedFragment in a bottom sheet and tells it, through a
 * login_limit_exceeded flag, which case it is showing. onCreate stores the intent's extras, reads
 * that flag into a field, and builds and commits the fragment. It then calls applyHeaderTint and
 * enterImmersiveMode. The fragment reloads content on each resume and gets every activity result
 * forwarded from this host.
 */
package io.aida.plato.activities.event_registration

import android.content.Intent
import android.os.Bundle
import app.chat.ui.BaseFragment
import app.access.EventAccessDeniedFragment
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class EventAccessDeniedModalActivity : BaseBottomSheetActivity() {
    private var fragment: BaseFragment? = null
    /**
     * This defaults to false and stays false when the intent carries no such flag.
     */
    private var loginLimitExceeded: Boolean = false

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
        val baseFragment = EventAccessDeniedFragment()
        val bundle = Bundle()
        bundle.putLevel(level)
        bundle.putBoolean("login_limit_exceeded", loginLimitExceeded)
        baseFragment.arguments = bundle
        return baseFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setExtras(intent.extras)
        // This is read before createFragment, which copies the field into the arguments. Moving it
        // below the fragment creation would always hand the fragment false.
        loginLimitExceeded = extras!!.getBoolean("login_limit_exceeded", false)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()
        fragmentTransaction.replace(R.id.fragment_container, fragment!!)
        fragmentTransaction.commit()
        // commit only schedules the transaction, so these calls run before the fragment has
        // actually been added.
        applyHeaderTint()
        enterImmersiveMode()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that reach the activity are passed on to the hosted fragment after the base
        // class has handled them.
        fragment!!.onActivityResult(requestCode, resultCode, data)
    }
}
