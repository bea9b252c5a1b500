/*
 * Exercises the agenda feature end to end under Robolectric against one ServerStandIn shared by
 * the class. It covers browsing sessions and their venue map, RSVPs, ratings, check-in by scanned
 * code, speakers, voice, photo and text notes, filters, live sessions and the session notes sheet.
 * Most tests go through openSession, which logs in, opens the Agenda tab and taps a session title.
 * They then act on views by id and read back what the server stored through sessionFile or from
 * notes.json. Some tests fix the screen size and use native graphics so that on-screen position
 * and overlap can be checked. Because the server's files persist from test to test, most
 * assertions look for a text or the newest entry.
 */
package app.agenda

import android.view.View
import android.widget.EditText
import app.run.AppDriver
import app.run.HomeSteps
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.agenda.SessionCheckinScanModalActivity
import io.aida.plato.activities.agenda.SessionModalActivity
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.venue_maps.VenueMapModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class AgendaJobsTest {
    /** The first session's title is shown with nothing drawn over it. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun agendaTabOpensSessionAndItsVenueMap() {
        // Logs in and opens the tab; the texts are printed to the test output.
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Agenda")
        println(AppDriver.texts(home))
        // The tabs' pager ends its scroll to the tab when the screen draws a frame.
        home.findViewById<View>(R.id.view_pager).computeScroll()
        // The agenda page is found among the activity's fragments by type. The !! on the next line
        // fails the test with a NullPointerException if the title is not in its list.
        val agenda = HomeSteps.fragments((home as androidx.fragment.app.FragmentActivity).supportFragmentManager).first { it is AgendaFragment }
        val title = HomeSteps.find(agenda.requireView().findViewById(R.id.list_view), "Opening keynote")!!
        assertTrue(AppDriver.onScreen(title))
        assertEquals(null, AppDriver.drawnOver(title))
        // A list with sessions shows no empty-state panel.
        assertTrue(!agenda.requireView().findViewById<View>(R.id.no_content_container).isShown)
        HomeSteps.click(home, "Opening keynote")
        // Tapping the title starts the session screen, which follow takes up and which is settled
        // before its texts are read.
        val session = AppDriver.follow(home) { it is SessionModalActivity }
        AppDriver.settle(20)
        val texts = AppDriver.texts(session)
        println(texts)
        assertTrue(texts.any { "Main hall" in it })
        // The button row on the session screen leads to the venue map, which must show the same
        // venue name.
        session.findViewById<View>(R.id.button_row).performClick()
        val map = AppDriver.follow(session) { it is VenueMapModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(map))
        assertTrue(AppDriver.texts(map).any { "Main hall" in it })
    }

    @Test
    fun rsvpToASessionShowsItInMyCalendar() {
        val (home, session) = openSession("Opening keynote")
        // The toggle is set through isChecked rather than a click, so only its checked-change path
        // is exercised.
        session.findViewById<android.widget.CompoundButton>(R.id.toggle).isChecked = true
        AppDriver.settle(20)
        // After the toggle, session-1's rsvps file must hold a yes status.
        assertTrue(sessionFile("rsvps").contains("\"status\":\"yes\""))
        val calendar = HomeSteps.openTab(home, "My Calendar")
        AppDriver.settle(20)
        val list = calendar.findViewById<View>(R.id.recycler_view)
        println(AppDriver.texts(list))
        assertTrue(AppDriver.texts(list).contains("Opening keynote"))
    }

    /** My Calendar's page, taken down and built anew (as a phone's pager does away from its tab), shows its list again. */
    @Test
    fun myCalendarShowsItsListWhenItsPageIsBuiltAnew() {
        val (home, session) = openSession("Opening keynote")
        // Here a click turns the RSVP on, and the session screen is closed before the tab is
        // opened.
        session.findViewById<View>(R.id.toggle).performClick()
        AppDriver.settle(20)
        session.finish()
        AppDriver.settle(5)
        val calendar = HomeSteps.openTab(home, "My Calendar") as androidx.fragment.app.FragmentActivity
        val page = HomeSteps.fragments(calendar.supportFragmentManager).first { it is app.calendar.CalendarFragment }
        // Detaching and attaching with commitNow tears the page's view down and builds it again at
        // once, so requireView below gives the new view.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        AppDriver.settle(20)
        val list: View? = page.requireView().findViewById(R.id.recycler_view)
        assertTrue(list != null && AppDriver.onScreen(list))
        // The failure message lists the texts that were on screen.
        assertTrue(AppDriver.screenTexts(list!!).toString(), "Opening keynote" in AppDriver.screenTexts(list))
    }

    @Test
    fun ratingASessionReachesTheServer() {
        val session = openSession("Opening keynote").second
        val bar = session.findViewById<android.widget.RatingBar>(R.id.rating_bar)
        // Four stars must arrive as the string "4.0" in session-1's ratings file.
        HomeSteps.tapStar(bar, 4)
        AppDriver.settle(20)
        assertTrue(sessionFile("ratings"), sessionFile("ratings").contains("\"rating\":\"4.0\""))
    }

    @Test
    fun scanningTheCheckinCodeChecksIn() {
        // The code is set as a system property before the scanner opens and cleared after it
        // settles, so it does not carry into later tests. The camera permission is granted up
        // front.
        System.setProperty("app.scan.code", "KEYNOTE-1")
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        // The scanner's beep plays as a short sound on the test device.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0) }
        val session = openSession("Opening keynote").second
        session.findViewById<View>(R.id.share_button).performClick()
        // On this session screen, the share button is what opens the check-in scanner.
        val scan = AppDriver.follow(session) { it is SessionCheckinScanModalActivity }
        AppDriver.settle(20)
        System.clearProperty("app.scan.code")
        assertTrue(sessionFile("checkin"), sessionFile("checkin").contains("KEYNOTE-1"))
        // The server's answer closes the scanner once it arrives.
        repeat(20) { if (!scan.isFinishing) AppDriver.settle(5) }
        assertTrue(scan.isFinishing)
    }

    @Test
    fun speakersTabOpensASpeakerAndHerSession() {
        // Opens the Speakers tab, taps a speaker's name, checks the profile's bio and follows one
        // of the speaker's sessions to its description.
        val page = HomeSteps.openTab(HomeSteps.logIn(), "Speakers")
        HomeSteps.click(page, "Grace Hopper")
        val profile = AppDriver.follow(page) { it is UserModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(profile))
        assertTrue(AppDriver.texts(profile).contains("Builds the first compilers."))
        HomeSteps.click(profile, "Engines of the future")
        val session = AppDriver.follow(profile) { it is SessionModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(session).contains("A talk and questions."))
    }

    /** Two people said yes and one no: the list shows both who attend, one under the other. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun whoRsvpdListsThoseAttending() = server.aside({ dir ->
        ServerStandIn.edit(dir, "organisations/demo-event/feature_selections/fs-agenda/sessions/session-2/rsvps.json", "[",
            """[{"id": "rsvp-3", "status": "yes", "user_id": "user-charles", "user": {"id": "user-charles", "first_name": "Charles", "last_name": "Babbage"}},""")
    }) {
        // The aside setup puts an extra yes RSVP at the front of session-2's file, so two
        // attendees are expected on the list.
        val session = openSession("Engines of the future").second
        // Tapping the row around the toggle opens the list of RSVPs.
        session.findViewById<View>(R.id.toggle_row).performClick()
        val rsvps = AppDriver.follow(session) { it is io.aida.plato.activities.agenda.SessionRsvpsModalActivity }
        AppDriver.settle(20)
        val names = AppDriver.screenTexts(rsvps.window.decorView)
        println(names)
        assertTrue(names.toString(), names.containsAll(listOf("Charles Babbage", "Grace Hopper")) && names.none { "Ada" in it })
    }

    @Test
    fun aVoiceNoteOnASessionIsUploadedAndSaved() {
        // Recording needs the audio permission granted before the notes screen opens.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val session = openSession("Opening keynote").second
        session.findViewById<View>(R.id.info_row).performClick()
        val editor = AppDriver.follow(session) { it is io.aida.plato.activities.notes.NotesModalActivity }
        AppDriver.settle(10)
        // The avatar brings up the recording panel. The action icon and submit follow, and the
        // saved note must carry an audio attachment uploaded to the server.
        editor.findViewById<View>(R.id.avatar).performClick()
        AppDriver.settle(5)
        assertTrue(editor.findViewById<View>(R.id.recording_container).isShown)
        editor.findViewById<View>(R.id.action_icon).performClick()
        editor.findViewById<View>(R.id.submit).performClick()
        AppDriver.settle(30)
        val sent = server.data.resolve("organisations/demo-event/notes.json").readText()
        assertTrue(sent, sent.contains("\"file_type\":\"audio\"") && sent.contains(server.url + "/uploads/"))
    }

    @Test
    fun aPhotoNoteOnASessionIsUploadedAndSaved() {
        val session = openSession("Opening keynote").second
        session.findViewById<View>(R.id.info_row).performClick()
        val editor = AppDriver.follow(session) { it is io.aida.plato.activities.notes.NotesModalActivity }
        AppDriver.settle(10)
        // The icon opens the attachment choices; the gallery choice and pickPhoto then supply an
        // image.
        editor.findViewById<View>(R.id.icon).performClick()
        AppDriver.settle(5)
        app.run.HomeSteps.click(editor, "From gallery")
        HomeSteps.pickPhoto(editor)
        editor.findViewById<View>(R.id.submit).performClick()
        AppDriver.settle(30)
        val sent = server.data.resolve("organisations/demo-event/notes.json").readText()
        assertTrue(sent, sent.contains("\"file_type\":\"image\"") && sent.contains(server.url + "/uploads/"))
        // Reopened, the saved photo is removed and another is picked: the new one is uploaded and saved alone.
        editor.finish()
        session.findViewById<View>(R.id.info_row).performClick()
        // The identity check skips the finished editor, so follow returns the newly opened notes
        // screen.
        val again = AppDriver.follow(session) { it is io.aida.plato.activities.notes.NotesModalActivity && it !== editor }
        AppDriver.settle(10)
        again.findViewById<View>(R.id.icon).performClick()
        AppDriver.settle(5)
        app.run.HomeSteps.click(again, "From gallery")
        HomeSteps.pickPhoto(again)
        (again.findViewById<android.view.ViewGroup>(R.id.list).getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        AppDriver.settle()
        again.findViewById<View>(R.id.submit).performClick()
        AppDriver.settle(30)
        val notes = org.json.JSONArray(server.data.resolve("organisations/demo-event/notes.json").readText())
        val attachments = notes.getJSONObject(notes.length() - 1).getJSONArray("attachments")
        // Exactly one attachment on the newest note, with a URL not in the first save's text,
        // shows that the old photo was dropped and the new one uploaded.
        assertEquals(attachments.toString(), 1, attachments.length())
        val url = attachments.getJSONObject(0).getString("url")
        assertTrue(url, url.startsWith(server.url + "/uploads/") && url !in sent)
    }

    @Test
    fun reopeningASessionNoteShowsItToEditAndSendsTheChange() {
        val session = openSession("Engines of the future").second
        session.findViewById<View>(R.id.info_row).performClick()
        val first = AppDriver.follow(session) { it is io.aida.plato.activities.notes.NotesModalActivity }
        AppDriver.settle(10)
        // The first save writes this text, and the reopened editor must show it again before it is
        // changed.
        first.findViewById<android.widget.TextView>(R.id.input).text = "Bring the punch cards"
        first.findViewById<View>(R.id.submit).performClick()
        AppDriver.settle(20)
        first.finish()
        session.findViewById<View>(R.id.info_row).performClick()
        val again = AppDriver.follow(session) { it is io.aida.plato.activities.notes.NotesModalActivity && it !== first }
        AppDriver.settle(10)
        val input = again.findViewById<android.widget.TextView>(R.id.input)
        org.junit.Assert.assertEquals("Bring the punch cards", input.text.toString())
        input.text = "Bring the punch cards and a lamp"
        again.findViewById<View>(R.id.submit).performClick()
        AppDriver.settle(20)
        val sent = server.data.resolve("organisations/demo-event/notes.json").readText()
        // The regex also matches inside the changed text, so a count of one means the first text
        // is not stored beside it.
        assertTrue(sent, sent.contains("Bring the punch cards and a lamp"))
        // The second save updates the note the first one made.
        org.junit.Assert.assertEquals(sent, 1, Regex("Bring the punch cards").findAll(sent).count())
    }

    /** The filter sheet lists the agenda's tracks, locations and speakers (on a screen tall enough for them all);
     *  choosing one and applying leaves only its sessions. */
    @Test @org.robolectric.annotation.Config(qualifiers = "w411dp-h2000dp")
    fun filteringTheAgendaByTrackLeavesOnlyItsSessions() {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Agenda")
        val agenda = HomeSteps.fragments((home as androidx.fragment.app.FragmentActivity).supportFragmentManager).first { it is AgendaFragment }
        // The secondary action button opens the filter sheet, which is found among the activity's
        // fragments by type.
        agenda.requireView().findViewById<View>(R.id.secondary_fab).performClick()
        AppDriver.settle(20)
        val sheet = HomeSteps.fragments(home.supportFragmentManager).first { it is BririDexFragment }.requireView()
        HomeSteps.click(sheet, "Engineering")
        sheet.findViewById<View>(R.id.apply_button).performClick()
        AppDriver.settle(20)
        val shown = AppDriver.texts(agenda.requireView().findViewById<View>(R.id.list_view))
        assertTrue(shown.toString(), shown.contains("Engines of the future") && !shown.contains("Opening keynote"))
        // A switch turned on and applied is on again when the sheet reopens.
        fun openSheet(): View {
            agenda.requireView().findViewById<View>(R.id.secondary_fab).performClick()
            AppDriver.settle(20)
            // last picks the newest sheet in case an earlier one is still held by the fragment
            // manager.
            return HomeSteps.fragments(home.supportFragmentManager).last { it is BririDexFragment }.requireView()
        }
        // Turns the on-demand switch on in a freshly opened sheet and applies it; a third opening
        // must show it checked.
        openSheet().apply { findViewById<View>(R.id.on_demand_sessions_switch).performClick() }.findViewById<View>(R.id.apply_button).performClick()
        AppDriver.settle(20)
        assertTrue(openSheet().findViewById<android.widget.CompoundButton>(R.id.on_demand_sessions_switch).isChecked)
    }

    /** A live session's screen shows its details with nothing of its live panel drawn over them, and the panel's web
     *  view row below them. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun aLiveSessionShowsItsDetailsUncovered() {
        val session = openSession("Live on the web stage").second
        for (label in listOf("Live on the web stage", "Main hall", "Rsvp", "Notes")) {
            val shown = HomeSteps.find(session.window.decorView, label)!!
            assertTrue(label, AppDriver.onScreen(shown))
            assertEquals(label, null, AppDriver.drawnOver(shown))
        }
        val notes = HomeSteps.find(session.window.decorView, "Notes")!!
        val web = session.findViewById<View>(R.id.bottom_row)
        // Gives the vertical position on screen, the second value that getLocationOnScreen fills
        // in.
        fun top(v: View) = IntArray(2).also(v::getLocationOnScreen)[1]
        // The web view row must be on screen and start no higher than the bottom edge of the Notes
        // label.
        assertTrue(AppDriver.onScreen(web) && top(web) >= top(notes) + notes.height)
    }

    /** Two notes written and saved on the session notes sheet are both listed on the screen. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun theSessionNotesSheetListsEveryNote() = server.aside({}) { own ->
        val session = HomeSteps.item(own.data.resolve("organisations/demo-event/feature_selections/fs-agenda/sessions.json"), "id", "session-1")
        val notes = HomeSteps.startScreen(HomeSteps.logIn(), io.aida.plato.activities.agenda.SessionNotesModalActivity::class.java,
            "fs-agenda", "session" to session.toString())
        for (text in listOf("Ask about the engine", "Bring the cards")) {
            // The input, not a listed note's text of the same id.
            HomeSteps.views(notes.window.decorView).filterIsInstance<EditText>().first { it.id == R.id.note_input }.setText(text)
            // The fifth icon saves the note typed into the input, and each of the two notes is
            // saved in turn.
            notes.findViewById<View>(R.id.icon_fifth).performClick()
            AppDriver.settle(20)
        }
        val shown = AppDriver.screenTexts(notes.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Ask about the engine", "Bring the cards")))
    }

    /** A session note written and saved, then tapped and changed at once, the phone turned on the way: the server keeps one note, with the new text. */
    @Test
    fun aSessionNoteSavedIsEditedAtOnce() {
        // Reads the session-1 object from the shared server's sessions file to hand to the notes
        // screen.
        val session = HomeSteps.item(server.data.resolve("organisations/demo-event/feature_selections/fs-agenda/sessions.json"), "id", "session-1")
        // Nothing in the app opens the session notes sheet yet: it is started as a screen would start it.
        val notes = HomeSteps.startScreen(HomeSteps.logIn(), io.aida.plato.activities.agenda.SessionNotesModalActivity::class.java,
            "fs-agenda", "session" to session.toString())
        notes.findViewById<EditText>(R.id.note_input).setText("Ask about the engine")
        notes.findViewById<View>(R.id.icon_fifth).performClick()
        AppDriver.settle(20)
        HomeSteps.click(notes, "Ask about the engine")
        // The phone turns while the note is open; the sheet is built anew, and the note is tapped again.
        val turned = AppDriver.rotate(notes)
        HomeSteps.click(turned, "Ask about the engine")
        // single fails the test unless exactly one note dialog is open after the turn.
        val dialog = HomeSteps.fragments((turned as androidx.fragment.app.FragmentActivity).supportFragmentManager)
            .filterIsInstance<app.agenda.SessionNoteDialog>().single().requireView()
        dialog.findViewById<EditText>(R.id.input).setText("Ask about the store")
        dialog.findViewById<View>(R.id.button).performClick()
        AppDriver.settle(20)
        val kept = org.json.JSONArray(sessionFile("session_notes"))
        // The server's session_notes file must hold a single note with the changed text, so the
        // edit replaced the first save.
        assertTrue(kept.toString(), kept.length() == 1 && kept.getJSONObject(0).getString("text") == "Ask about the store")
    }

    /** Logs in, opens the agenda tab and taps the session [title]; gives home and the session screen. */
    private fun openSession(title: String): Pair<android.app.Activity, android.app.Activity> {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Agenda")
        // A frame is drawn before the tap, as the first test notes that the pager's scroll to a
        // tab ends only when a frame is drawn.
        HomeSteps.drawFrame(home)
        HomeSteps.click(home, title)
        val session = AppDriver.follow(home) { it is SessionModalActivity }
        AppDriver.settle(20)
        return home to session
    }

    /** What the server holds under session-1's [sub] path, or "" when nothing reached it. */
    private fun sessionFile(sub: String): String =
        server.data.resolve("organisations/demo-event/feature_selections/fs-agenda/sessions/session-1/$sub.json")
            .takeIf { it.exists() }?.readText() ?: ""

    /**
     * One server is started for the whole class and closed after its last test, so data written by
     * one test is seen by the tests after it.
     */
    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() { server = ServerStandIn() }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
