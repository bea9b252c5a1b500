/*
 * Shows a take-photo challenge task in a bottom-sheet modal. onCreate turns the JSON strings in
 * the launching intent back into a ChallengeTask and a Challenge. It then passes them, with the
 * level and feature_id, to a TakePhotoModalFragment placed in the content container. Activity
 * results are sent on to that fragment, and every resume asks it to load content.
 */
package io.aida.plato.activities.challenges.takephoto

import android.content.Intent
import android.os.Bundle
import utils.BundleUtils
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.json.JsonParser
import app.model.Challenge
import app.model.ChallengeTask
import takephoto.TakePhotoModalFragment

class ChallengeTaskTakePhotoModalActivity: BaseBottomSheetActivity() {

    private var modalFragment: BaseFragment? = null
    private var challengeTask: ChallengeTask? = null
    private var challenge: Challenge? = null

    /**
     * This is only valid once onCreate has parsed both models, since each is read with !!. They
     * are passed on as their toString() text, under their original keys.
     */
    private fun createModalFragment(): BaseFragment = TakePhotoModalFragment().apply {
        arguments = Bundle().apply {
            BundleUtils.putLevel(this, level)
            putString("challenge_task", challengeTask!!.toString())
            putString("challenge", challenge!!.toString())
            putString("feature_id", extras2!!.getString("feature_id"))
        }
    }

    override fun getTitleText(): String =
        challengeTask!!.title

    override fun getLayoutResId(): Int =
        R.layout.feature_loadable_content_layout

    override fun onFragmentAttached() {
    }

    override fun onFragmentDetached() {
    }

    override fun onDataLoaded() {

    }

    override fun closeScreen() {
        // Calling the override straight after finish means this exit plays hold and close_bottom.
        finish()
        overridePendingTransition(R.anim.hold, R.anim.close_bottom)
    }

    /**
     * Every result is sent to the fragment first, whatever the request code, and the base handling
     * runs after it. A result arriving before onCreate has set modalFragment would throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        modalFragment!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extras bundle or either missing JSON key throws here.
        val extras = intent.extras!!
        challengeTask = ChallengeTask(JsonParser.parseObject(extras.getString("challenge_task")!!))
        challenge = Challenge(JsonParser.parseObject(extras.getString("challenge")!!))

        modalFragment = createModalFragment()
        supportFragmentManager.beginTransaction().replace(R.id.loadable_content_container, modalFragment!!).commit()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the one after returning from an activity whose
        // result was sent on above.
        modalFragment!!.loadContent()
    }
}
