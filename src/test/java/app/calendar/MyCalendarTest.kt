/*
 * Drives My Calendar, meeting sheets, slot booking and video calls under Robolectric against one
 * ServerStandIn, whose fixed dates start rewrites relative to today so that tomorrow's meetings,
 * last month's and the one under way stay so whenever the tests run. Most tests go through
 * openMeeting, which logs in, opens the tab, scrolls the list with scrollTo and follows to the
 * meeting sheet. Results are checked on screen or in slot_requests.json and its sub-files, with
 * meeting pulling one meeting's JSON out by id. The video call test reads private fields of the
 * call fragment and the Twilio Room by reflection and builds SDK objects with make to play a
 * participant joining.
 */
package app.calendar

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.find
import app.run.HomeSteps.firstTab
import app.run.HomeSteps.fragments
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.HomeSteps.withoutHomeVideo
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.my_calendar.MeetingModalActivity
import io.aida.plato.activities.my_calendar.NewMeetingModalActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit

@RunWith(RobolectricTestRunner::class)
class MyCalendarTest {
    @Test
    fun aMeetingWithoutTitleIsRefused() {
        val home = openTab(logIn(), "My Calendar")
        home.findViewById<View>(R.id.create_meeting_button).performClick()
        // The form is the one the create button starts, found as a NewMeetingModalActivity.
        val form = AppDriver.follow(home) { it is NewMeetingModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(form))
        val file = server.data.resolve("organisations/demo-event/slot_requests.json")
        // The file is read before the save, so any write the save made would show as a difference.
        val before = file.readText()
        form.findViewById<View>(R.id.save_button).performClick()
        AppDriver.settle(10)
        assertEquals(before, file.readText())
        // A refused meeting keeps the form open, unlike the booking test, where the form finishes
        // after saving.
        assertFalse(form.isFinishing)
    }

    @Test
    fun myCalendarShowsTomorrowsMeeting() {
        val home = openTab(logIn(), "My Calendar")
        AppDriver.settle(20)
        val list = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // "Engine review" is one of the meetings start moves to tomorrow; scrollTo returns null
        // only if no scroll step ever shows it.
        assertTrue(AppDriver.texts(list).toString(), scrollTo(list, "Engine review") != null)
    }

    /** On a phone, the meeting's sheet shows its title, time, description and attendees, and its accept button. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun acceptingAMeetingReachesTheServer() {
        val sheet = openMeeting("Engine review")
        val shown = AppDriver.screenTexts(sheet.window.decorView)
        // The attendee's text need only start with the name, so text after the name still passes.
        assertTrue(shown.toString(), shown.containsAll(listOf("Engine review", "Go over the engine notes")) && shown.any { it.startsWith("Grace Hopper") })
        assertTrue(AppDriver.onScreen(sheet.findViewById(R.id.accept_button)))
        sheet.findViewById<View>(R.id.accept_button).performClick()
        AppDriver.settle(20)
        // meeting returns compact JSON from org.json, with no spaces after colons, so the status
        // must be matched as "status":"accepted".
        assertTrue(meeting("meet-2").contains("\"status\":\"accepted\""))
    }

    @Test
    fun bookingAFreeSlotOfAPersonSendsTheMeeting() {
        val home = openTab(logIn(), "Attendees")
        // The name is clicked within the ConnectsFragment's view, so only its list is searched for
        // it.
        click((home as BottomNavigationActivity).supportFragmentManager.fragments.first { it is app.profile2.ConnectsFragment }.requireView(), "Grace Hopper")
        val profile = AppDriver.follow(home) { it is io.aida.plato.activities.connects.UserModalActivity }
        AppDriver.settle(20)
        click(profile, "Book")
        val slots = AppDriver.follow(profile) { it is io.aida.plato.activities.my_calendar.SelectMeetingSlotModalActivity }
        AppDriver.settle(20)
        // The slot list's second child is tapped; the request sent must then hold the time
        // 10:30:00.
        slots.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.slots_list).getChildAt(1).performClick()
        val form = AppDriver.follow(slots) { it is NewMeetingModalActivity }
        AppDriver.settle(20)
        form.findViewById<View>(R.id.save_button).performClick()
        AppDriver.settle(20)
        val sent = server.data.resolve("organisations/demo-event/slot_requests.json").readText()
        // The title is built from both first names, and the slot's time shows up in the stored
        // request.
        assertTrue(sent, sent.contains("Meeting - Grace <> Ada") && sent.contains("T10:30:00"))
        assertTrue(form.isFinishing)
    }

    @Test
    fun decliningAMeetingSendsTheNote() {
        val sheet = openMeeting("Compiler chat")
        sheet.findViewById<View>(R.id.cancel_button).performClick()
        AppDriver.settle(20)
        // The cancel sheet is found among the sheet's fragments by the type ConnectsTabFragment.
        val cancel = fragments((sheet as androidx.fragment.app.FragmentActivity).supportFragmentManager).first { it is ConnectsTabFragment }
        // The private binding field is read by reflection to reach the sheet's views; the note
        // goes into the first row that holds an EditText with id value.
        val form = ConnectsTabFragment::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(cancel) as app.ui.binding.CancelSheetBinding
        (0 until form.recyclerView.childCount).firstNotNullOf { form.recyclerView.getChildAt(it).findViewById<EditText>(R.id.value) }.setText("Clashes with a talk")
        // The secondary button sends the cancellation with the typed note.
        form.secondaryButton.performClick()
        AppDriver.settle(20)
        val sent = meeting("meet-1")
        // Both the status and the note must reach meet-1's stored JSON.
        assertTrue(sent, sent.contains("\"status\":\"cancelled\"") && sent.contains("Clashes with a talk"))
    }

    @Test
    fun ratingAPastMeetingReachesTheServer() {
        // The Loom retrospective's date is moved by start to the 10th of last month, so the list
        // is stepped back one month first.
        val sheet = openMeeting("Loom retrospective", lastMonth = true)
        val stars = sheet.findViewById<android.widget.RatingBar>(R.id.rating_view)
        // Four right-arrow key events go straight to the RatingBar's onKeyDown, each raising the
        // rating by its step.
        repeat(4) { stars.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT)) }
        AppDriver.settle(20)
        val ratings = server.data.resolve("organisations/demo-event/slot_requests/meet-3/ratings.json")
        // The check needs a ratings file for meet-3 holding a rating key, whatever its value.
        assertTrue(ratings.exists() && ratings.readText().contains("\"rating\""))
    }

    /** On a phone: the screen opens on tomorrow with both its meetings with Grace; the arrows step back to today's and forth again. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun aPersonInAMeetingOpensMyMeetingsWithThem() {
        val sheet = openMeeting("Engine review")
        val people = sheet.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.attendees_list)
        // The sheet's list gets no layout pass under Robolectric; it is given the room a screen gives it.
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        // The list is laid out at its measured height, so every attendee row gets a child view to
        // tap.
        people.layout(0, 0, 1080, people.measuredHeight)
        (0 until people.childCount).map { people.getChildAt(it) }.first { AppDriver.texts(it).any { t -> t.startsWith("Grace Hopper") } }.performClick()
        // Tapping Grace's row opens the screen of meetings with her.
        val meetings = AppDriver.follow(sheet) { it is io.aida.plato.activities.my_calendar.MeetingsWithUserModalActivity }
        AppDriver.settle(20)
        val screen = meetings.window.decorView
        val tomorrow = AppDriver.screenTexts(screen)
        // Tomorrow shows both meetings with Grace, and today's Notes walkthrough must be absent.
        assertTrue(tomorrow.toString(), tomorrow.containsAll(listOf("Grace Hopper", "Engine review", "Compiler chat")) && "Notes walkthrough" !in tomorrow)
        // The view with id verified_icon must be on screen; tapping it steps the shown day back to
        // today.
        meetings.findViewById<View>(R.id.verified_icon).also { assertTrue(AppDriver.onScreen(it)) }.performClick()
        AppDriver.settle(10)
        val today = AppDriver.screenTexts(screen)
        // Today's texts show only the Notes walkthrough of the three.
        assertTrue(today.toString(), "Notes walkthrough" in today && "Engine review" !in today && "Compiler chat" !in today)
        // Tapping app_bar_profile_cover steps forward again, and the screen's texts must match the
        // first read exactly.
        meetings.findViewById<View>(R.id.app_bar_profile_cover).also { assertTrue(AppDriver.onScreen(it)) }.performClick()
        AppDriver.settle(10)
        assertEquals(tomorrow, AppDriver.screenTexts(screen))
    }

    /** On a phone, both invitees picked for a new meeting are listed on its form, its add and save buttons still shown. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun twoPickedInviteesAreListedOnTheNewMeetingForm() {
        val home = openTab(logIn(), "My Calendar")
        home.findViewById<View>(R.id.create_meeting_button).performClick()
        val form = AppDriver.follow(home) { it is NewMeetingModalActivity }
        AppDriver.settle(20)
        click(form, "Add attendees")
        // The attendee picker opens as a NewGroupConversationModalActivity, where both names are
        // tapped.
        val picker = AppDriver.follow(form) { it is io.aida.plato.activities.chats.NewGroupConversationModalActivity }
        AppDriver.settle(20)
        click(picker, "Grace Hopper")
        click(picker, "Mary Somerville")
        // The fab confirms the picks and returns to the form.
        picker.findViewById<View>(R.id.fab).performClick()
        AppDriver.settle(20)
        val shown = AppDriver.screenTexts(form.window.decorView)
        // The save button must still be on screen below the two listed names.
        assertTrue(shown.toString(), shown.containsAll(listOf("Grace Hopper", "Mary Somerville", "Add attendees")) && AppDriver.onScreen(form.findViewById(R.id.save_button)))
    }

    /** The stand-in room has no one else in it, so the test plays the SDK's callbacks for Grace joining with video. */
    @Test
    fun joiningAVideoCallShowsTheOtherPersonAndLeavingEndsIt() {
        val sheet = openMeeting("Notes walkthrough")
        // The camera, audio and Bluetooth permissions are granted before the tap, so the call
        // screen starts with them already held.
        org.robolectric.Shadows.shadowOf(sheet.application).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_CONNECT")
        sheet.findViewById<View>(R.id.video_call_card).performClick()
        val call = AppDriver.follow(sheet) { it is io.aida.plato.activities.my_calendar.VideoCallModalActivity }
        AppDriver.settle(30)
        val fragment = fragments((call as androidx.fragment.app.FragmentActivity).supportFragmentManager).first { it is VideoCallFragment }
        // The fragment's private room field is read by reflection to check the connection state.
        val room = VideoCallFragment::class.java.getDeclaredField("room").apply { isAccessible = true }.get(fragment) as com.twilio.video.Room
        assertEquals(com.twilio.video.Room.State.CONNECTED, room.state)
        // The room is named after the meeting's id, meet-4.
        assertEquals("meet-4", room.name)
        // The Room's private listener is read out so the test can call it as the SDK would.
        val listener = com.twilio.video.Room::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(room) as com.twilio.video.Room.Listener
        // make finds the constructor taking a String and builds Grace's participant with the id
        // user-grace.
        val grace = make<com.twilio.video.RemoteParticipant>(String::class.java to "user-grace")
        listener.onParticipantConnected(room, grace)
        val participantListener = com.twilio.video.RemoteParticipant::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(grace) as com.twilio.video.RemoteParticipant.Listener
        // make's type argument comes from onVideoTrackSubscribed's parameters; the primitive
        // Boolean.TYPE is given because a constructor lookup with the boxed class would not match
        // a boolean parameter.
        participantListener.onVideoTrackSubscribed(grace, make(), make(java.lang.Boolean.TYPE to true))
        AppDriver.settle(10)
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.video_call_j).visibility)
        assertEquals(View.INVISIBLE, call.findViewById<View>(R.id.video_call_m).visibility)
        // Each of these taps is checked right after the click by one view's visibility, with no
        // settle between.
        call.findViewById<View>(R.id.video_call_g).performClick()
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.video_call_h).visibility)
        call.findViewById<View>(R.id.video_call_i).performClick()
        assertEquals(View.INVISIBLE, call.findViewById<View>(R.id.video_call_l).visibility)
        call.findViewById<View>(R.id.video_call_e).performClick()
        AppDriver.settle(20)
        assertTrue(call.isFinishing)
        // AppDriver.close must leave the room disconnected, checked by the state read through the
        // same Room object.
        AppDriver.close(call)
        assertEquals(com.twilio.video.Room.State.DISCONNECTED, room.state)
    }

    /** Builds a stand-in SDK object through its package-private constructor, as the SDK itself would. */
    private inline fun <reified T> make(vararg args: Pair<Class<*>, Any>): T =
        T::class.java.getDeclaredConstructor(*args.map { it.first }.toTypedArray()).apply { isAccessible = true }.newInstance(*args.map { it.second }.toTypedArray())

    /** Opens the My Calendar tab (the month before, when [lastMonth]) and taps the meeting [title] in its list. */
    private fun openMeeting(title: String, lastMonth: Boolean = false): Activity {
        val home = openTab(logIn(), "My Calendar")
        if (lastMonth) {
            // prev_button moves the calendar back one month before the list is searched.
            home.findViewById<View>(R.id.prev_button).performClick()
            AppDriver.settle(20)
        }
        val list = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // scrollTo's result is not checked here; click then looks for the title in the scrolled
        // list.
        scrollTo(list, title)
        click(list, title)
        val sheet = AppDriver.follow(home) { it is MeetingModalActivity }
        AppDriver.settle(20)
        return sheet
    }

    /** Scrolls [list] item by item until a row shows [title]; returns that text's view, or null. */
    private fun scrollTo(list: androidx.recyclerview.widget.RecyclerView, title: String): View? {
        // The title is looked for before each scroll, so a row already visible needs no scrolling;
        // the list is scrolled at most itemCount times.
        for (i in 0 until list.adapter!!.itemCount) {
            if (find(list, title) != null) break
            list.scrollToPosition(i)
            AppDriver.settle(5)
        }
        // One last look covers a row shown by the final scroll; null means the title never showed.
        return find(list, title)
    }

    /**
     * first throws NoSuchElementException when no meeting has the id; the object's toString is
     * compact JSON with no spaces.
     */
    private fun meeting(id: String): String =
        org.json.JSONArray(server.data.resolve("organisations/demo-event/slot_requests.json").readText()).let { a ->
            (0 until a.length()).map { a.getJSONObject(it) }.first { it.getString("id") == id }.toString()
        }

    companion object {
        /**
         * Set in start, and read by every test and by meeting.
         */
        private lateinit var server: ServerStandIn

        /**
         * Dates in the seeded files are turned into dates relative to the run's day, and a user
         * Mary is added for the invitee picker.
         */
        @BeforeClass @JvmStatic fun start() {
            // The two fixed instants become ten minutes ago and fifty minutes from now, truncated
            // to whole seconds so Instant.toString prints no fraction, matching the seeded format;
            // 2026-05-04 becomes tomorrow, 2026-04-10 the 10th of last month, and Grace's slot
            // date tomorrow as well.
            server = ServerStandIn(change = { dir ->
                withoutHomeVideo(dir)
                firstTab(dir, "fs-my-calendar")
                firstTab(dir, "fs-connect")
                ServerStandIn.edit(dir, "organisations/demo-event/slot_requests.json", "2026-05-04", LocalDate.now().plusDays(1).toString())
                ServerStandIn.edit(dir, "organisations/demo-event/slot_requests.json", "2026-04-10", LocalDate.now().minusMonths(1).withDayOfMonth(10).toString())
                ServerStandIn.edit(dir, "organisations/demo-event/slot_requests.json", "2026-05-07T15:00:00Z", Instant.now().minusSeconds(600).truncatedTo(ChronoUnit.SECONDS).toString())
                ServerStandIn.edit(dir, "organisations/demo-event/slot_requests.json", "2026-05-07T16:00:00Z", Instant.now().plusSeconds(3000).truncatedTo(ChronoUnit.SECONDS).toString())
                ServerStandIn.edit(dir, "organisations/demo-event/users/user-grace/slots.json", "2026-05-05", LocalDate.now().plusDays(1).toString())
                ServerStandIn.edit(dir, "organisations/demo-event/users.json", "\"designation\": \"Engineer\",", "\"designation\": \"Engineer\", \"meetings_enabled\": true,")
                val users = dir.resolve("organisations/demo-event/users.json")
                users.writeText(org.json.JSONArray(users.readText()).put(org.json.JSONObject().put("id", "user-mary").put("email", "mary@demo-event.example")
                    .put("pin", "2468").put("first_name", "Mary").put("last_name", "Somerville").put("can_chat", true)).toString())
            })
        }
        /**
         * Closes the shared server after all tests of the class.
         */
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
