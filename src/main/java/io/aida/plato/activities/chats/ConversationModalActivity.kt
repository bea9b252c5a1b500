/*
 * Hosts a single conversation in a bottom-sheet activity. onCreate stores the intent extras,
 * builds a ConversationFragment through createFragment, and places it in the container with a
 * replace transaction. The same instance is kept in a field, so that onResume can ask it to reload
 * and onActivityResult can forward results to it.
 */
package io.aida.plato.activities.chats

import android.content.Intent
import android.os.Bundle
import app.chat.ui.FragmentBridge
import app.chats.ConversationFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils

class ConversationModalActivity : BaseBottomSheetActivity() {
    /**
     * Null until onCreate assigns it. Both onResume and onActivityResult read it afterwards.
     */
    private var fragment: ConversationFragment? = null

    override fun getTitleText(): String =
        ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_fragment_v2
    }

    override fun onSetupViews() {

    }

    private fun createFragment(): ConversationFragment {
        val bridge = ConversationFragment()

        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        // Reads the extras stored by setExtras in onCreate, so createFragment must run after that
        // call. A missing key puts a null string into the bundle.
        bundle.putString("conversation", extras!!.getString("conversation"))
        bundle.putString("conversation_id", extras!!.getString("conversation_id"))
        bridge.arguments = bundle

        // Gives the fragment a reference back to this hosting activity.
        bridge.setModalActivity(this)
        return bridge
    }

    override fun onInitViews() {}

    override fun onLoadData() {

    }

    override fun closeScreen() {
        finish()
        // The fade-in animation applies to the screen being revealed, and bottom_down applies to
        // this sheet as it leaves.
        overridePendingTransition(androidx.appcompat.R.anim.abc_fade_in, io.aida.plato.R.anim.bottom_down)
    }


    /**
     * Every result goes to the hosted fragment before the base handling runs. If the field is
     * still null, the safe call skips forwarding.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fragment?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setExtras(intent.extras)

        val fm = supportFragmentManager
        val t = fm.beginTransaction()
        val bridge = createFragment()
        fragment = bridge
        t.replace(R.id.activity_fragment_container_li, bridge).commit()
        // Wraps the same fragment through FragmentBridge and hands it to the base class's menu
        // binding.
        bindMenuItem(FragmentBridge.fromFragment(bridge))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so content is reloaded after onCreate and again each time the user
        // returns from another screen.
        fragment!!.loadContent()
    }
}
