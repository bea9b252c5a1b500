/*
 * Drives the Events and Venue tabs through Robolectric: event lists, an event's detail, its RSVPs,
 * notes, questions, and the calendar's filter panel and month carets. It checks shown texts, view
 * visibility or the JSON files under server.data. openEvent logs in, opens Events and taps an
 * event; openNotes and openQuestions go on from that detail through its notes_card or qanda_card.
 * Camera and audio tests first grant the permission through the application's shadow. One server
 * object serves the class, and the RSVP list test runs inside server.aside with its RSVP file
 * edited.
 */
package briridex

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.run.AppDriver
import app.run.HomeSteps
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.event_calendars.EventNotesModalActivity
import io.aida.plato.activities.event_calendars.EventQuestionsModalActivity
import io.aida.plato.activities.event_calendars.EventRsvpsModalActivity
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Most tests use a 411dp by 891dp phone size so lists under the calendar get height, and each
 * starts from a fresh HomeSteps.logIn.
 */
@RunWith(RobolectricTestRunner::class)
class EventCalendarJobsTest {
    /** On a phone-sized screen: the default Robolectric screen (470dp high) leaves the list under the calendar no height.
     *  Two people said yes: the RSVPs list shows both, and no retry button when nothing failed. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun eventsTabOpensEventDetailAndItsRsvps() = server.aside({ dir ->
        ServerStandIn.edit(dir, "$EVENTS/event-1/event_rsvps.json", "[",
            """[{"id": "rsvp-2", "status": "yes", "user": {"id": "user-grace", "first_name": "Grace", "last_name": "Hopper"}},""")
    }) {
        // The edit passed to server.aside replaces the text [ with an opening bracket followed by
        // one more yes RSVP, so the file lists one person more than the fixture.
        val home = HomeSteps.logIn()
        val events = HomeSteps.openTab(home, "Events")
        println(AppDriver.texts(events))
        assertTrue(AppDriver.texts(events).contains("Harbour walk"))
        HomeSteps.click(events, "Harbour walk")
        val detail = AppDriver.follow(events) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(detail))
        assertTrue(AppDriver.texts(detail).any { "Harbour walk" in it })
        // rsvps_card on the detail opens EventRsvpsModalActivity.
        detail.findViewById<View>(R.id.rsvps_card).performClick()
        val rsvps = AppDriver.follow(detail) { it is EventRsvpsModalActivity }
        AppDriver.settle(20)
        val shown = AppDriver.screenTexts(rsvps.window.decorView)
        println(shown)
        // Both names must be on screen, and Retry must not be.
        assertTrue(shown.toString(), shown.containsAll(listOf("Grace Hopper", "Ada Lovelace")) && "Retry" !in shown)
    }

    /** The filter panel lies over the events list: its categories show with nothing drawn over them, and Apply by its word. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun filteringByACategoryLeavesOnlyItsEvents() {
        val events = HomeSteps.openTab(HomeSteps.logIn(), "Events")
        // The calendar fragment's view is searched rather than the whole activity; first throws if
        // no EventCalendarFragment is attached, and requireView throws if it has no view.
        val calendar = (events as FragmentActivity).supportFragmentManager.fragments.first { it is EventCalendarFragment }.requireView()
        assertTrue("Harbour walk" in AppDriver.texts(calendar))
        // add_button opens the filter panel, held in frame_layout.
        calendar.findViewById<View>(R.id.add_button).performClick()
        AppDriver.settle(20)
        val filter = calendar.findViewById<View>(R.id.frame_layout)
        val dinner = HomeSteps.find(filter, "Dinner")!!
        assertTrue(AppDriver.onScreen(dinner))
        // drawnOver returning null is required here: the category row must have no view drawn over
        // it.
        assertEquals(null, AppDriver.drawnOver(dinner))
        HomeSteps.click(filter, "Dinner")
        HomeSteps.click(filter, "Apply")
        AppDriver.settle(20)
        val shown = AppDriver.texts(calendar)
        // After choosing Dinner and Apply, only the dinner event may remain.
        assertTrue(shown.toString(), "Speakers' dinner" in shown && "Harbour walk" !in shown)
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun theRightCaretShowsTheNextMonthAndTheLeftOneTheMonthBefore() {
        val events = HomeSteps.openTab(HomeSteps.logIn(), "Events")
        val calendar = (events as FragmentActivity).supportFragmentManager.fragments.first { it is EventCalendarFragment }.requireView()
        val title = calendar.findViewById<TextView>(R.id.calendar_title_text)
        // The title must match the MMMM yyyy pattern in the default locale, or parse throws.
        // Comparing against the parsed start month keeps the test independent of the current date.
        val format = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())
        val month = YearMonth.parse(title.text, format)
        calendar.findViewById<View>(R.id.right_icon).performClick()
        AppDriver.settle(20)
        // One right tap moves one month on.
        assertEquals(format.format(month.plusMonths(1)), title.text.toString())
        calendar.findViewById<View>(R.id.left_icon).performClick()
        // Two left taps go back two months, so the title ends one month before the start: a start
        // month M shows M plus 1, then M minus 1.
        calendar.findViewById<View>(R.id.left_icon).performClick()
        AppDriver.settle(20)
        assertEquals(format.format(month.minusMonths(1)), title.text.toString())
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun aNoteOnAnEventIsKeptAndListed() {
        val notes = openNotes()
        // The input, not a listed note's text of the same id (notes kept on the device outlast a test).
        val input = HomeSteps.views(notes.window.decorView).filterIsInstance<EditText>().first { it.id == R.id.note_input }
        input.setText("Bring a jacket")
        // IME_ACTION_DONE is how the note is submitted, as with the keyboard's done key.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppDriver.settle(20)
        // The newest note is the list's last row; a person scrolls down to it.
        val list = notes.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // Scrolls to index itemCount minus 1, the newest row; this relies on the adapter being
        // set.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppDriver.settle(5)
        assertTrue(AppDriver.texts(notes).contains("Bring a jacket"))
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun aVoiceNoteOnAnEventIsRecordedAndListed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val notes = openNotes()
        // A kept voice note shows in the list with its play button: one more than before the save.
        val list = notes.findViewById<View>(R.id.recycler_view)
        // Counts shown ImageButtons in the list, each kept voice note showing one play button.
        fun playButtons() = HomeSteps.views(list).count { it is ImageButton && it.isShown }
        val before = playButtons()
        // save_button must be hidden until recording starts.
        assertFalse(notes.findViewById<View>(R.id.save_button).isShown)
        notes.findViewById<View>(R.id.audio_button).performClick()
        AppDriver.settle(5)
        // The audio button must show recording_panel.
        assertTrue(notes.findViewById<View>(R.id.recording_panel).isShown)
        notes.findViewById<View>(R.id.save_button).performClick()
        AppDriver.settle(20)
        assertEquals(before + 1, playButtons())
        // After the save, the count grows by exactly one and the recording panel hides again.
        assertFalse(notes.findViewById<View>(R.id.recording_panel).isShown)
    }

    /** A photo note: the camera writes to the file it was given and, as cameras do, answers with no data. */
    @Test @Config(qualifiers = "w411dp-h891dp")
    fun aPhotoNoteOnAnEventIsKept() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val notes = openNotes()
        val list = notes.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        val before = list.adapter!!.itemCount
        notes.findViewById<View>(R.id.camera_button).performClick()
        AppDriver.settle(5)
        // requestFrom picks the intent the notes screen started with the IMAGE_CAPTURE action.
        val camera = HomeSteps.requestFrom(notes) { it.action == "android.media.action.IMAGE_CAPTURE" }
        // EXTRA_OUTPUT is the Uri the app asked the camera to write to; the !! fails if it is
        // missing.
        val target = camera.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        val level = (notes as EventNotesModalActivity).getLevel()
        // A 40 by 30 PNG is written to the app's storage dir under the Uri's last segment, the
        // file the app expects the camera to have filled.
        HomeSteps.png(java.io.File(app.utils.FileUtils.getStorageDir(notes, level), target.lastPathSegment!!), 40, 30)
        // The result is RESULT_OK with a null data intent, so the app has to find the photo
        // through the file alone.
        shadowOf(notes).receiveResult(camera, Activity.RESULT_OK, null)
        AppDriver.settle(20)
        // The list must hold one row more than before the camera was opened.
        assertEquals(before + 1, list.adapter!!.itemCount)
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun anAskedQuestionReachesTheServerAndIsListed() {
        val questions = openQuestions()
        assertTrue(AppDriver.texts(questions).contains("Is the walk step-free?"))
        val input = questions.findViewById<EditText>(R.id.questionInput)
        input.setText("Where do we meet?")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppDriver.settle(20)
        // The question must be stored in the event's questions file and be listed on screen.
        assertTrue(server.data.resolve(QUESTIONS).readText().contains("Where do we meet?"))
        assertTrue(AppDriver.texts(questions).contains("Where do we meet?"))
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun aBlankQuestionIsNotSent() {
        val questions = openQuestions()
        val before = server.data.resolve(QUESTIONS).readText()
        val input = questions.findViewById<EditText>(R.id.questionInput)
        // A whitespace-only question is submitted the same way as a real one.
        input.setText("   ")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppDriver.settle(10)
        // The questions file must be exactly as it was before the submit.
        assertEquals(before, server.data.resolve(QUESTIONS).readText())
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun anRsvpReachesTheServer() {
        val detail = openEvent("Harbour walk")
        detail.findViewById<View>(R.id.rsvp_button).performClick()
        AppDriver.settle(20)
        val sent = org.json.JSONArray(server.data.resolve("$EVENTS/event-1/event_rsvps.json").readText())
        // The fixture holds one RSVP, so after the tap the array has two, and index 1 is the new
        // one.
        assertEquals(2, sent.length())
        assertEquals("yes", sent.getJSONObject(1).getString("status"))
        // The new RSVP must carry the logged-in user's id as user_id.
        assertEquals("user-ada", sent.getJSONObject(1).getString("user_id"))
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun venueTabListsTheMapsLocationsAndOpensOne() {
        val venue = HomeSteps.openTab(HomeSteps.logIn(), "Venue")
        println(AppDriver.texts(venue))
        assertTrue(AppDriver.texts(venue).containsAll(listOf("Main hall", "Booth alley")))
        HomeSteps.click(venue, "Booth alley")
        val map = AppDriver.follow(venue) { it is io.aida.plato.activities.venue_maps.VenueMapModalActivity }
        AppDriver.settle(20)
        // Of the two location names, only the tapped one may appear on the map screen.
        assertEquals(listOf("Booth alley"), AppDriver.texts(map).filter { it == "Main hall" || it == "Booth alley" })
    }

    /** Logs in, opens the Events tab and taps the event [title]; returns its detail screen. */
    private fun openEvent(title: String): Activity {
        val events = HomeSteps.openTab(HomeSteps.logIn(), "Events")
        HomeSteps.click(events, title)
        // follow is given FeatureItemModalActivity, the event detail's class.
        val detail = AppDriver.follow(events) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        return detail
    }

    /** The notes of the event "Harbour walk", opened from its detail. */
    private fun openNotes(): Activity {
        val detail = openEvent("Harbour walk")
        detail.findViewById<View>(R.id.notes_card).performClick()
        val notes = AppDriver.follow(detail) { it is EventNotesModalActivity }
        AppDriver.settle(20)
        return notes
    }

    private fun openQuestions(): Activity {
        val detail = openEvent("Harbour walk")
        // qanda_card on the detail opens EventQuestionsModalActivity.
        detail.findViewById<View>(R.id.qanda_card).performClick()
        val questions = AppDriver.follow(detail) { it is EventQuestionsModalActivity }
        AppDriver.settle(20)
        return questions
    }

    companion object {
        /**
         * Server-side path of the calendar feature's events; the files used below sit under
         * event-1.
         */
        private const val EVENTS = "organisations/demo-event/feature_selections/fs-event-calendar/event_calendars"
        /**
         * Questions file of event-1, read before and after a question is sent.
         */
        private const val QUESTIONS = "$EVENTS/event-1/event_questions.json"

        private lateinit var server: ServerStandIn

        /**
         * Started once with no change function, unlike the timeline tests' server.
         */
        @BeforeClass @JvmStatic fun start() { server = ServerStandIn() }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
