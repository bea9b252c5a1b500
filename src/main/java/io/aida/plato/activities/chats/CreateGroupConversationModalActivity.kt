/*
 * Opens the group-creation screen in a bottom sheet. onCreate stores the extras and reads a
 * required "user_ids" string. createFragment passes that string and the level to a
 * NewGroupFragment as arguments, and a replace transaction shows the fragment. onResume triggers a
 * content load on every return to the foreground.
 */
package io.aida.plato.activities.chats

import android.os.Bundle
import app.chat.ui.BaseFragment
import app.chats.NewGroupFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils

class CreateGroupConversationModalActivity : BaseBottomSheetActivity() {
    /**
     * Holds the user ids as a single string, unparsed. The fragment receives it in the same form
     * under the "user_ids" key.
     */
    private lateinit var userIds: String
    private var fragment: BaseFragment? = null

    override fun onSetupViews() {
    }

    private fun createFragment(): BaseFragment {
        val fragment = NewGroupFragment()

        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("user_ids", userIds)

        fragment.arguments = bundle
        return fragment
    }

    override fun getTitleText(): String =
        localiser.translate("chats.labels.create_group")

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

        setExtras(intent.extras)
        // Throws if the extras or the "user_ids" key are absent. This must happen before
        // createFragment reads the lateinit field.
        userIds = extras!!.getString("user_ids")!!

        val fm = supportFragmentManager
        val t = fm.beginTransaction()
        val f = createFragment()
        fragment = f
        t.replace(R.id.activity_fragment_container_li, f).commit()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the hosted fragment after onCreate and after each return from another screen.
        fragment!!.loadContent()
    }
}
