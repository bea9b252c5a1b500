/*
 * Shows the answers to one session question in a bottom-sheet modal by hosting a
 * SessionQuestionFragment. onCreate reads "type", "identity" and "feature_id" into fields, then
 * createFragment packs those, the level, "session_question", "session" and "votable" into the
 * fragment's arguments. The fragment reloads on every resume.
 */
package io.aida.plato.activities.agenda

import app.agenda.SessionQuestionFragment
import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.chat.ui.BaseFragment
import ui.getString
import utils.BundleUtils

class SessionQuestionCommentsModalActivity : BaseBottomSheetActivity() {


    private var fragment: BaseFragment? = null

    private var type: String? = null
    private var featureId: String? = null
    private var identity: String? = null


    override fun getTitleText(): String {
        return localiser.getString("session.labels.answers")
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_generic_modal
    }

    override fun findViews() {

    }

    /**
     * Also stores the new fragment in the field, so onCreate's own assignment holds the same
     * object.
     */
    private fun createFragment(): BaseFragment {
        fragment = SessionQuestionFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)

        // These reads use the inherited extras property, not the local one in onCreate, so that
        // property must be non-null here; votable falls back to false.
        bundle.putString("session_question", extras!!.getString("session_question"))
        bundle.putString("session", extras!!.getString("session"))
        bundle.putString("identity", identity)
        bundle.putString("type", type)
        bundle.putString("feature_id", featureId)
        bundle.putBoolean("votable", extras!!.getBoolean("votable", false))

        fragment!!.arguments = bundle
        return fragment!!
    }

    override fun setupViews() {

    }

    override fun loadData() {

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.anim_nothing, R.anim.abc_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Shadows the inherited extras; only the three fields set below carry values from it into
        // createFragment, so they must be set before it runs.
        val extras = intent.extras!!
        type = extras.getString("type")
        identity = extras.getString("identity")
        featureId = extras.getString("feature_id")

        val transaction = supportFragmentManager.beginTransaction()

        fragment = createFragment()
        transaction.replace(R.id.fragment_holder, fragment!!).commit()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }

}
