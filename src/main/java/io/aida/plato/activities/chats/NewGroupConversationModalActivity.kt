/*
 * Opens an add-participants screen in a bottom sheet. onCreate stores the extras and copies
 * "conversation", "is_meeting" and "existing_users" into fields. createFragment puts those fields
 * and the level into a NewGroupFragment2's arguments, and a replace transaction shows the
 * fragment. onResume asks the fragment to load content on every return to the foreground.
 */
package io.aida.plato.activities.chats

import android.os.Bundle
import app.chat.ui.BaseFragment
import app.chats.NewGroupFragment2
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils

class NewGroupConversationModalActivity : BaseBottomSheetActivity() {
    /**
     * Nullable and optional: a missing key leaves the field null, and it is passed on as null.
     */
    private var conversation: String? = null
    private var fragment: BaseFragment? = null
    private var existingUsers: String? = null
    /**
     * Defaults to false, both here and when the key is missing from the extras.
     */
    private var isMeeting = false

    override fun onSetupViews() {

    }

    private fun createFragment(): BaseFragment {
        val fragment = NewGroupFragment2()

        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        // Null strings are stored as-is, so the fragment sees absent values as null entries under
        // the same keys.
        bundle.putString("conversation", conversation)
        bundle.putBoolean("is_meeting", isMeeting)
        bundle.putString("existing_users", existingUsers)

        fragment.arguments = bundle
        return fragment
    }


    override fun getTitleText(): String =
        localiser.translate("chats.labels.add_participants")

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
        conversation = extras!!.getString("conversation")
        // The explicit default means an intent without "is_meeting" is treated as not a meeting.
        isMeeting = extras!!.getBoolean("is_meeting", false)
        existingUsers = extras!!.getString("existing_users")

        val fm = supportFragmentManager
        val t = fm.beginTransaction()
        val f = createFragment()
        fragment = f
        // The fields are set before createFragment is called, so the bundle carries the intent's
        // values.
        t.replace(R.id.activity_fragment_container_li, f).commit()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and again on each later resume.
        fragment!!.loadContent()
    }
}
