/*
 * Shows RegistrationFragment in a bottom sheet and passes it the level, an upgrade-flow flag and
 * an upgradable ticket types string. The ticket types are copied into a field during onCreate,
 * while the flag is read straight from the extras when the fragment is built. Each resume triggers
 * a content load, and activity results reach the fragment through this host.
 */
package io.aida.plato.activities.event_registration

import android.content.Intent
import android.os.Bundle
import app.chat.ui.BaseFragment
import app.access.RegistrationFragment
import helpers.putLevel
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class EventRegistrationFormModalActivity : BaseBottomSheetActivity() {
    private var fragment: BaseFragment? = null
    /**
     * This is null until onCreate. It stays null if the intent has no upgradable_ticket_types, and
     * is then passed on as null.
     */
    private var upgradableTicketTypes: String? = null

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
        val baseFragment = RegistrationFragment()
        val bundle = Bundle()
        bundle.putLevel(level)
        // The flag defaults to false, so a launch without this extra is treated as not being an
        // upgrade.
        bundle.putBoolean("is_upgrade_flow", extras!!.getBoolean("is_upgrade_flow", false))
        bundle.putString("upgradable_ticket_types", upgradableTicketTypes)
        baseFragment.arguments = bundle
        return baseFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setExtras(intent.extras)
        // This must come before createFragment, which puts the field into the fragment's
        // arguments.
        upgradableTicketTypes = extras!!.getString("upgradable_ticket_types")
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()
        fragmentTransaction.replace(R.id.fragment_container, fragment!!)
        fragmentTransaction.commit()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets the form react to screens it launched, since those results
        // arrive at this activity.
        fragment!!.onActivityResult(requestCode, resultCode, data)
    }
}
