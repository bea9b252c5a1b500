/*
 * Robolectric tests that log in to the app, open one of its tabs by label and check what the FAQ,
 * About, Website, Agenda, Profile and My Events screens show or start. One ServerStandIn is made
 * in start() before any test and closed in stop() after all of them; its change hook edits the
 * served data first, calling firstTab with "fs-profile" and writing a second organisation,
 * demo-expo, as a copy of demo-event. Each test begins again from logIn(), clicks views by text or
 * id, and calls AppDriver.settle to let queued work run before views are read. Each newly opened
 * activity is taken from AppDriver.follow with a type test. Results are checked through view
 * texts, Robolectric's record of started intents and loaded URLs, and the files the server holds.
 */
package faqs

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.firstTab
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.HomeSteps.views
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.faqs.FaqModalActivity
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The FAQ, info and web-page tabs, reached from the app's start. */
@RunWith(RobolectricTestRunner::class)
class NotesFaqInfoJobsTest {

    @Test
    fun faqTabListsQuestionsAndOpensASection() {
        val home = openTab(logIn(), "FAQ")
        val texts = AppDriver.texts(home)
        // The collected texts go in as the message, so a failure shows every text found and not
        // only that one was missing.
        assertTrue(texts.toString(), texts.containsAll(listOf("Getting there", "Wi-Fi")))
        click(home, "Getting there")
        // The type test makes sure the sections are read from the FaqModalActivity that the click
        // started and not from the home page.
        val modal = AppDriver.follow(home) { it is FaqModalActivity }
        AppDriver.settle(10)
        val sections = AppDriver.texts(modal)
        assertTrue(sections.toString(), sections.containsAll(listOf("By train", "By car")))
    }

    @Test
    fun faqRowWithoutSectionsOpensNothing() {
        val home = openTab(logIn(), "FAQ")
        click(home, "Wi-Fi")
        AppDriver.settle(5)
        // nextStartedActivity takes the next intent the activity started and gives null when there
        // is none, so a modal opened by the click would fail this test.
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun infoTabShowsItsTabsAndDialsThePhone() {
        val home = openTab(logIn(), "About")
        val texts = AppDriver.texts(home)
        assertTrue(texts.toString(), texts.containsAll(listOf("Overview", "Contact", "Venue")))
        // The dial intent only puts the number in the dialer and places no call, so the test can
        // read the number back from the intent.
        home.findViewById<View>(R.id.exhibitors_sync_d).performClick()
        val dial = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+15550100", dial.dataString)
    }

    /** A tab after the first loads its sections when it is chosen. */
    @Test
    fun infoTabsSecondTabShowsItsSections() {
        val home = openTab(logIn(), "About")
        val tabs = home.findViewById<com.google.android.material.tabs.TabLayout>(R.id.exhibitors_sync_r)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Contact" }.view.performClick()
        AppDriver.settle(20)
        app.run.HomeSteps.drawFrame(home)
        val texts = AppDriver.screenTexts(home.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Help desk", "Lost and found")))
    }

    @Test
    fun webTabLoadsTheConfiguredPage() {
        val home = openTab(logIn(), "Website")
        // Of all the views under the window, the first WebView that is shown is used; first throws
        // when none is.
        val web = views(home.window.decorView).filterIsInstance<WebView>().first { it.isShown }
        assertEquals("https://demo-event.example/", shadowOf(web).lastLoadedUrl)
        // The page takes the room below the title rather than a box of 0 x 0 (Robolectric's WebView is measured, never given a frame).
        assertTrue("${web.measuredHeight}", web.isShown && web.measuredHeight > home.window.decorView.height / 2)
    }

    @Test
    fun aNoteOnASessionReachesTheServerAndMyNotes() {
        val home = openTab(logIn(), "Agenda")
        click(home, "Opening keynote")
        val session = AppDriver.follow(home) { it is io.aida.plato.activities.agenda.SessionModalActivity }
        AppDriver.settle(20)
        session.findViewById<View>(R.id.info_row).performClick()
        val editor = AppDriver.follow(session) { it is io.aida.plato.activities.notes.NotesModalActivity }
        AppDriver.settle(10)
        editor.findViewById<TextView>(R.id.input).text = "Ask about the engine"
        editor.findViewById<View>(R.id.submit).performClick()
        AppDriver.settle(20)
        // The server is shared by the whole class, so the note that was sent is read straight from
        // the file it holds for demo-event.
        val sent = server.data.resolve("organisations/demo-event/notes.json").readText()
        assertTrue(sent, sent.contains("Ask about the engine"))
        editor.finish(); session.finish()
        val profile = openTab(home, "Profile")
        app.profile.MyProfileTest.menu(profile, "My notes")
        val list = AppDriver.follow(profile) { it is io.aida.plato.activities.profile.MyNotesModalActivity }
        AppDriver.settle(10)
        assertTrue(AppDriver.texts(list).toString(), "Ask about the engine" in AppDriver.texts(list))
    }

    @Test
    fun myEventsListsTheEventsAndSwitchesToAnother() {
        val page = openTab(logIn(), "My Events")
        AppDriver.settle(20)
        // The events are cards in a list; a person scrolls down it to see each one.
        val list = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.events_h)
        // A RecyclerView binds only the rows near its visible area, so each position is scrolled
        // to and its texts are gathered in turn. With no adapter the count is 0 and the list stays
        // empty, which fails the check below. Rows seen twice don't matter to containsAll.
        val texts = (0 until (list.adapter?.itemCount ?: 0)).flatMap { list.scrollToPosition(it); AppDriver.settle(2); AppDriver.texts(list) }
        assertTrue(texts.toString(), texts.containsAll(listOf("Demo Event", "Demo Expo")))
        click(page, "Demo Expo")
        // The chosen event downloads and opens at its own sign-in.
        val expo = AppDriver.follow(page, 60) { it is EmailPinLoginActivity }
        // demo-expo is the id that start() wrote into the copied organisation file, so this proves
        // the second event was the one opened.
        assertEquals("{\"organisation_id\":\"demo-expo\"}", expo.intent.getStringExtra("level"))
    }

    @Test
    fun scanningAnEventsTicketCodeOpensThatEvent() {
        val page = openTab(logIn(), "My Events")
        AppDriver.settle(20)
        // The camera's stand-in reads the code the ticket shows from this property.
        System.setProperty("app.scan.code", "demo-expo")
        // With the permission granted, the app's check finds the camera allowed and goes straight
        // on to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        try {
            page.findViewById<View>(R.id.events_r).findViewById<View>(R.id.action_icon).performClick()
            val scanner = AppDriver.follow(page) { it is io.aida.plato.components.search.ScanQrCodeModalActivity }
            AppDriver.settle(5)
            assertTrue(scanner.isFinishing)
            // Robolectric does not pass a finished activity's result back by itself; receiveResult
            // hands the scanner's result code and intent to page as its activity result.
            shadowOf(page).receiveResult(scanner.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        } finally {
            System.clearProperty("app.scan.code")
        }
        // The scanned event downloads from the server and opens at its own sign-in.
        val expo = AppDriver.follow(page, 60) { it is EmailPinLoginActivity }
        assertEquals("{\"organisation_id\":\"demo-expo\"}", expo.intent.getStringExtra("level"))
    }

    companion object {
        private lateinit var server: ServerStandIn

        /** Notes are listed on the profile page, so it comes first among the tabs. */
        @BeforeClass @JvmStatic fun start() {
            // replaceFirst with a string argument matches the text literally, so if
            // demo-event.json spaces the id differently, nothing is replaced and the copy keeps
            // the first event's id.
            server = ServerStandIn(change = { dir ->
                firstTab(dir, "fs-profile")
                // The second event that "My Events" lists: a copy of the shipped one under its own id.
                val org = dir.resolve("organisations/demo-event.json").readText()
                dir.resolve("organisations/demo-expo.json").writeText(org.replaceFirst("\"id\": \"demo-event\"", "\"id\": \"demo-expo\""))
            })
        }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
