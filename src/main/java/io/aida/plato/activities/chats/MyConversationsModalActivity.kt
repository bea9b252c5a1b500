/*
 * Lists the user's conversations in a bottom sheet and chooses between two fragment types.
 * onCreate parses an optional "exhibitor" JSON extra into an Exhibitor. createFragment then uses
 * ConversationsFragment2 with that exhibitor when one is present, or ConversationsFragment with
 * only the level otherwise. Unlike the sibling activities, it reads intent.extras directly instead
 * of calling setExtras.
 */
package io.aida.plato.activities.chats

import android.os.Bundle
import app.chat.ui.BaseFragment
import app.chats.ConversationsFragment
import app.chats.ConversationsFragment2
import app.model.Exhibitor
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils
import app.json.JsonParser

class MyConversationsModalActivity : BaseBottomSheetActivity() {
    private var fragment: BaseFragment? = null
    /**
     * Null when the intent has no "exhibitor" extra. This null check is the only input to the
     * branch in createFragment.
     */
    private var exhibitor: Exhibitor? = null

    override fun onSetupViews() {

    }


    override fun getTitleText(): String =
        localiser.translate("profile.labels.my_conversations")

    override fun getLayoutResId(): Int {
        return R.layout.activity_fragment_v2
    }

    override fun onInitViews() {}

    override fun onLoadData() {

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(androidx.appcompat.R.anim.abc_fade_in, io.aida.plato.R.anim.bottom_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The intent must carry an extras bundle even when no exhibitor is sent; null extras throw
        // here.
        val extras = intent.extras!!
        val exhibitorJson = extras.getString("exhibitor")
        exhibitor = if (exhibitorJson!=null) { Exhibitor(JsonParser.parse(exhibitorJson)); } else null

        val fm = supportFragmentManager
        val t = fm.beginTransaction()
        // createFragment reads the exhibitor field, so parsing has to come first.
        val f = createFragment()
        fragment = f
        t.replace(R.id.activity_fragment_container_li, f).commit()
    }

    override fun onResume() {
        super.onResume()
        // Both fragment types share BaseFragment's loadContent, so resuming works the same way on
        // either branch.
        fragment!!.loadContent()
    }

    private fun createFragment(): BaseFragment {
        // For example, an intent with "exhibitor" set to a JSON object takes the first branch,
        // while an intent without that key gets the plain ConversationsFragment.
        if (exhibitor!=null) {
            val fragment = ConversationsFragment2()
            val bundle = Bundle()
            BundleUtils.putLevel(bundle, level)
            // The bundle receives whatever Exhibitor.toString() returns, not the original JSON
            // string.
            bundle.putString("exhibitor", exhibitor.toString())
            fragment.arguments = bundle
            return fragment
        } else {
            val fragment = ConversationsFragment()
            val bundle = Bundle()
            BundleUtils.putLevel(bundle, level)

            fragment.arguments = bundle
            return fragment
        }
    }
}
