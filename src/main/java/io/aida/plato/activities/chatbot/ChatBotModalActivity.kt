/*
 * Shows a chat bot in a bottom-sheet modal with the fixed title "Chat Bot". Unlike the challenge
 * modals, it reads no task data. onCreate places a ChatFragment, given only the level and
 * feature_id, in the content container, and every onResume asks it to load content.
 */
package io.aida.plato.activities.chatbot

import android.os.Bundle
import utils.BundleUtils
import app.workforce.prompts.ChatFragment
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class ChatBotModalActivity: BaseBottomSheetActivity() {

    private var modalFragment: BaseFragment? = null

    /**
     * The arguments hold no challenge data, so feature_id is the only intent value this screen
     * uses.
     */
    private fun createModalFragment(): BaseFragment = ChatFragment().apply {
        arguments = Bundle().apply {
            BundleUtils.putLevel(this, level)
            putString("feature_id", extras2!!.getString("feature_id"))
        }
    }

    override fun getTitleText(): String =
        "Chat Bot"

    override fun getLayoutResId(): Int =
        R.layout.feature_loadable_content_layout

    override fun onFragmentAttached() {
    }

    override fun onFragmentDetached() {
    }

    override fun onDataLoaded() {

    }

    override fun closeScreen() {
        // The override follows finish immediately, so the exit uses the hold and close_bottom
        // animations.
        finish()
        overridePendingTransition(R.anim.hold, R.anim.close_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        modalFragment = createModalFragment()
        supportFragmentManager.beginTransaction().replace(R.id.loadable_content_container, modalFragment!!).commit()
    }

    override fun onResume() {
        super.onResume()
        // This is called on each resume, so the chat fragment is asked to load again every time
        // the sheet comes back.
        modalFragment!!.loadContent()
    }
}
