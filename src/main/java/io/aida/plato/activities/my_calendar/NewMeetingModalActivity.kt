/*
 * Hosts a MeetingFormFragment in a bottom sheet for creating a meeting or editing an existing one.
 * onCreate parses the slot_request and user JSON extras into a Meeting and a User2 and reads the
 * booking_from_slot flag and the raw slot_data string. createFragment then writes these back into
 * the fragment's arguments under the same keys. A present meeting switches the title from the
 * create label to the edit label.
 */
package io.aida.plato.activities.my_calendar

import utils.BundleUtils
import app.json.JsonParser
import android.os.Bundle
import app.calendar.MeetingFormFragment
import app.chat.ui.BaseFragment
import app.model.Meeting
import app.model.User2
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class NewMeetingModalActivity : BaseBottomSheetActivity() {

    private var meeting: Meeting? = null
    private var user: User2? = null
    private var bookingFromSlot: Boolean = false
    private var slotData: String? = null

    private lateinit var fragment: BaseFragment

    override fun getTitleText(): String {
        if (meeting != null) {
            return localiser.getString2("global.labels.edit")
        } else {
            return localiser.getString2("meetings.labels.create_new")
        }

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
        val fragment = MeetingFormFragment()

        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        // The parsed objects go back into the bundle as strings through toString; absent values
        // leave their keys out entirely rather than storing null.
        meeting?.let {
            bundle.putString("slot_request", it.toString())
        }

        user?.let {
            bundle.putString("user", it.toString())
        }

        bundle.putBoolean("booking_from_slot", bookingFromSlot)

        slotData?.let {
            bundle.putString("slot_data", it)
        }

        fragment.arguments = bundle
        return fragment
    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.reverse_slide_in_fade_in, R.anim.reverse_slide_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each JSON extra is parsed only when present, so a launch without slot_request keeps
        // meeting null and the screen in create mode.
        var slotRequestString = intent.getStringExtra("slot_request")
        if(slotRequestString != null) {
            meeting = Meeting(JsonParser.parse(slotRequestString))
        }
        var userString = intent.getStringExtra("user")
        if(userString != null) {
            user = User2(JsonParser.parse(userString))
        }

        // Defaults to false when the extra is absent; unlike the other values, the flag is always
        // put in the bundle.
        bookingFromSlot = intent.getBooleanExtra("booking_from_slot", false)

        slotData = intent.getStringExtra("slot_data")

        // Begin the transaction
        val ft = supportFragmentManager.beginTransaction()
        // Replace the contents of the container with the new fragment
        fragment = createFragment()
        ft.replace(R.id.fragment, fragment)
        // Complete the changes added above
        ft.commit()
    }

    override fun onResume() {
        super.onResume()
        fragment.loadContent()
    }
}
