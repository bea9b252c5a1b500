/*
 * Opens one agenda session as a bottom-sheet modal: the "feature_id" extra is looked up among the
 * community's features and, when found, a SessionFragment is shown with the session id, item id
 * and two filter flags. When the lookup finds nothing, the activity finishes without adding a
 * fragment. The session that is found also supplies the title.
 */
package io.aida.plato.activities.agenda

import app.agenda.SessionFragment
import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.model.Feature
import app.chat.ui.BaseFragment
import utils.BundleUtils

class SessionModalActivity : BaseBottomSheetActivity() {

    /**
     * Stays null when the lookup fails; onResume and getTitleText check it before touching the
     * fragment or the name.
     */
    private var session: Feature? = null

    private var fragment: BaseFragment? = null

    override fun getTitleText(): String {
        if (session != null) {
            // name!! throws if the session has no name.
            return session!!.name!!
        }
        return ""
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_generic_modal
    }

    override fun findViews() {

    }

    override fun setupViews() {

    }

    override fun loadData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras, a missing "feature_id" or a missing "item_id" all throw via !!; the two
        // boolean flags are false when absent.
        val extras = this.intent.extras!!
        val featureId = extras.getString("feature_id")
        val itemId = extras.getString("item_id")!!
        val showOnlyMySessions = extras.getBoolean("show_only_my_sessions")
        val showOnlySessionsWithSeatsLeft = extras.getBoolean("show_only_sessions_with_seats_left")

        val community = level.createSettingsLoader(this).community()
        session = community.findFeatureById(featureId!!)

        if (session != null) {
            val transaction = supportFragmentManager.beginTransaction()

            fragment = SessionFragment()
            val bundle = Bundle()
            BundleUtils.putLevel(bundle, level)

            bundle.putString("feature_id", session!!.id)
            bundle.putString("item_id", itemId)
            bundle.putBoolean("show_only_my_sessions", showOnlyMySessions)
            bundle.putBoolean("show_only_sessions_with_seats_left", showOnlySessionsWithSeatsLeft)

            fragment?.arguments = bundle
            val sessionFragment = fragment
            if (sessionFragment != null) {
                transaction.replace(R.id.fragment_holder, sessionFragment).commit()

                // Set only after the session is known, since getTitleText returns an empty string
                // until then.
                title = getTitleText()
            } else {
                finish()
            }

        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        if (session != null) {
            fragment!!.loadContent()
        }
    }

}
