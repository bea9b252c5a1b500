/*
 * Shows a conversation's detail screen in a bottom sheet titled "Settings". onCreate stores the
 * extras and reads the required conversation string. createFragment then packs that string and the
 * level into a ConversationDetailFragment, which replaces the container's contents. onResume asks
 * the fragment to load content each time the activity returns to the front.
 */
package io.aida.plato.activities.chats

import android.os.Bundle
import app.chat.ui.BaseFragment
import app.chats.ConversationDetailFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils

class ConversationSettingsModalActivity : BaseBottomSheetActivity() {
    /**
     * This is lateinit, so it must be assigned in onCreate before createFragment reads it; reading
     * it earlier throws.
     */
    private lateinit var conversation: String
    private var fragment: BaseFragment? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_fragment_v2
    }

    override fun onSetupViews() {

    }

    private fun createFragment(): BaseFragment {
        val fragment = ConversationDetailFragment()

        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("conversation", conversation)

        fragment.arguments = bundle
        return fragment
    }

    override fun getTitleText(): String =
        "Settings"

    override fun onInitViews() {}

    override fun onLoadData() {

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(androidx.appcompat.R.anim.abc_fade_in, io.aida.plato.R.anim.bottom_down)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setExtras(intent.extras)
        // The two non-null assertions throw here if the intent has no extras or no "conversation"
        // key.
        conversation = extras!!.getString("conversation")!!

        val fm = supportFragmentManager
        val t = fm.beginTransaction()
        val f = createFragment()
        fragment = f
        t.replace(R.id.activity_fragment_container_li, f).commit()
    }

    override fun onResume() {
        super.onResume()
        // The field is set in onCreate, which runs before the first resume.
        fragment!!.loadContent()
    }
}
