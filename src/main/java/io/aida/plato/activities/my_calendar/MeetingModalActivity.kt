/*
 * Shows the details of one slot request in a bottom sheet by hosting a SlotRequestDetailFragment.
 * onCreate copies the slot_request and slot_request_id extras into fields and builds the fragment
 * from them, the level and the cancel flag. It then commits the fragment into the container and
 * binds the menu item through the fragment's bridge. Every onResume asks the fragment to reload
 * its content.
 */
package io.aida.plato.activities.my_calendar

import utils.BundleUtils
import android.os.Bundle
import app.calendar.SlotRequestDetailFragment
import app.chat.ui.BaseFragment
import ui.getFragmentBridge
import app.feature2.UserService
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class MeetingModalActivity : BaseBottomSheetActivity() {

    private var slotRequest: String? = null
    private var slotRequestId: String? = null
    private var cancel: Boolean = false
    private lateinit var userService: UserService

    private lateinit var fragment: BaseFragment

    override fun getTitleText(): String {
        // The title is the details label only when a slot_request extra was given; without one it
        // stays the empty string.
        var title = ""
        if (slotRequest != null) {
            title = localiser.getString2("meeting.labels.details")
        }
        return title
    }

    override fun getLayoutResId(): Int {
        return R.layout.bottom_sheet_layout
    }

    override fun onInitView() {

    }

    override fun applyTheme() {

    }

    override fun setListeners() {

    }

    private fun createFragment(): BaseFragment {
        val fragment = SlotRequestDetailFragment()

        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("slot_request", slotRequest)
        bundle.putString("slot_request_id", slotRequestId)
        bundle.putBoolean("cancel", cancel)
        fragment.arguments = bundle
        return fragment
    }

    override fun closeScreen() {
        finish()
        // The reverse animations are set right after finish so the sheet slides out instead of
        // using the default exit transition.
        overridePendingTransition(R.anim.reverse_slide_in_fade_in, R.anim.reverse_slide_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        slotRequest = intent.getStringExtra("slot_request")
        slotRequestId = intent.getStringExtra("slot_request_id")
        userService = UserService(this, level)

        // Begin the transaction
        val ft = supportFragmentManager.beginTransaction()
        // Replace the contents of the container with the new fragment
        fragment = createFragment()
        ft.replace(R.id.fragment, fragment)
        // Complete the changes added above
        ft.commit()

        bindMenuItem(fragment.getFragmentBridge())
    }

    override fun onResume() {
        super.onResume()
        // fragment is assigned in onCreate, which runs before onResume, so this lateinit read is
        // set; content reloads on every return to the screen.
        fragment.loadContent()
    }
}
