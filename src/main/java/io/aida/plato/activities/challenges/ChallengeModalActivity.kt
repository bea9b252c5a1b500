/*
 * Shows a ChallengeListFragment for one challenge inside a modal screen that slides out toward the
 * top when closed. onCreate parses the challenge from the JSON intent extra, builds the fragment's
 * argument bundle from it and commits the fragment into content_root. onResume asks the fragment
 * to load its content on every resume.
 */
package io.aida.plato.activities.challenges

import android.os.Bundle
import app.challenges.ChallengeListFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.json.JsonParser
import app.model.Challenge
import app.chat.ui.BaseFragment as HostFragment
import utils.BundleUtils

class ChallengeModalActivity : BaseBottomSheetActivity() {

    private lateinit var fragment : HostFragment
    private lateinit var challenge: Challenge

    override fun bindListeners() {
    }

    override fun resetActions() {
    }

    override fun setupContent() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.modal_layout
    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.fragment_nothing,R.anim.translate_from_top)
    }

    private fun createFragment() : HostFragment {
        val newFragment = ChallengeListFragment()

        val bundle = Bundle()
        BundleUtils.putLevel(bundle, this@ChallengeModalActivity.level)
        // The fragment receives the challenge back as its string form under item and its identity
        // under item_id. feature_id is read from extras2, which must be non-null or the !! throws.
        bundle.putString("item", challenge.toString())
        bundle.putString("item_id", challenge.identity)
        bundle.putString("feature_id", extras2!!.getString("feature_id"))

        newFragment.arguments = bundle
        return newFragment
    }

    override fun getTitleText(): String {
        return challenge.title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parms = intent.extras!!
        // This must run before createFragment, which reads challenge. A missing challenge extra
        // makes the !! throw here.
        challenge = Challenge(JsonParser.parse(parms.getString("challenge")!!))
        val transaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()
        transaction.replace(R.id.content_root, fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        fragment.loadContent()
    }
}
