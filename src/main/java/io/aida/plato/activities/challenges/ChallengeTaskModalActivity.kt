/*
 * Shows a ChallengeTaskFragment for one task of a challenge inside a modal screen that slides out
 * toward the top when closed. onCreate parses both the task and its challenge from JSON intent
 * extras. It then passes them to the fragment as strings in its arguments and commits the fragment
 * into content_root. onResume asks the fragment to load its content on every resume.
 */
package io.aida.plato.activities.challenges

import android.os.Bundle
import app.challenges.ChallengeTaskFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.json.JsonParser
import app.model.Challenge
import app.model.ChallengeTask
import app.chat.ui.BaseFragment as HostFragment
import utils.BundleUtils

class ChallengeTaskModalActivity : BaseBottomSheetActivity() {

    private lateinit var fragment : HostFragment
    private lateinit var task: ChallengeTask
    private lateinit var challenge : Challenge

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
        val newFragment = ChallengeTaskFragment()

        val bundle = Bundle()
        BundleUtils.putLevel(bundle, this@ChallengeTaskModalActivity.level)
        bundle.putString("challenge_task", task.toString())
        bundle.putString("challenge", challenge.toString())
        // feature_id is copied from extras2, which must be non-null here or the !! throws.
        bundle.putString("feature_id", extras2!!.getString("feature_id"))

        newFragment.arguments = bundle
        return newFragment
    }

    override fun getTitleText(): String {
        return task.title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parms = intent.extras!!
        // Both parses must finish before createFragment, which serialises task and challenge. If
        // either extra is missing, the !! throws.
        task = ChallengeTask(JsonParser.parse(parms.getString("challenge_task")!!))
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
