/*
 * Shows a SessionNotesFragment in a bottom-sheet modal titled by the "title" extra. onCreate
 * copies the intent extras into the inherited extras field before createFragment, which puts
 * "session", "feature_id" and the level into the fragment's arguments. The fragment reloads on
 * every resume and receives every activity result, and closing fades the screen out.
 */
package io.aida.plato.activities.agenda

import app.agenda.SessionNotesFragment
import android.content.Intent
import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.chat.ui.BaseFragment
import utils.BundleUtils

class SessionNotesModalActivity : BaseBottomSheetActivity() {


    private var fragment: BaseFragment? = null

    override fun getTitleText(): String {
        return extras!!.getString("title", "")
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_generic_modal
    }

    override fun findViews() {

    }

    private fun createFragment(): BaseFragment {
        val feedFragment = SessionNotesFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)

        bundle.putString("session", extras!!.getString("session"))
        bundle.putString("feature_id", extras!!.getString("feature_id"))

        feedFragment.arguments = bundle
        return feedFragment
    }

    override fun setupViews() {

    }

    override fun loadData() {

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.anim_nothing, R.anim.abc_fade_out)
    }

    /**
     * Results that reach the activity are passed on to the fragment after the base handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before createFragment, whose extras!! reads would throw while the field is
        // still null.
        extras = intent.extras

        val transaction = supportFragmentManager.beginTransaction()

        fragment = createFragment()
        transaction.replace(R.id.fragment_holder, fragment!!).commit()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }

}
