/*
 * Shows the new-chat screen in a bottom sheet. onCreate stores the intent extras and adds a
 * NewGroupFragment3 to the container. onResume asks that fragment to load content each time the
 * activity returns to the front.
 */
package io.aida.plato.activities.chats

import android.os.Bundle
import app.chat.ui.BaseFragment
import app.chats.NewGroupFragment3
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils

class StartConversationModalActivity : BaseBottomSheetActivity() {
    /**
     * Assigned once in onCreate and read in onResume.
     */
    private var fragment: BaseFragment? = null

    override fun getTitleText(): String =
        localiser.translate("chats.labels.new_chat")

    override fun getLayoutResId(): Int {
        return R.layout.activity_fragment_v2
    }

    override fun onSetupViews() {

    }

    private fun createFragment(): BaseFragment {
        val fragment = NewGroupFragment3()

        val bundle = Bundle()
        // The level is the only argument; this activity passes no conversation or user data to the
        // fragment.
        BundleUtils.putLevel(bundle, level)

        fragment.arguments = bundle
        return fragment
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

        val fm = supportFragmentManager
        val t = fm.beginTransaction()
        val f = createFragment()
        fragment = f
        t.replace(R.id.activity_fragment_container_li, f).commit()
    }

    override fun onResume() {
        super.onResume()
        // The non-null assertion relies on onCreate having assigned the field before the first
        // resume.
        fragment!!.loadContent()
    }
}
