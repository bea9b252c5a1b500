package app.booths

import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.ServerStandIn
import android.content.Intent
import android.view.View
import io.aida.plato.R
import io.aida.plato.activities.chats.ConversationModalActivity
import io.aida.plato.activities.exhibitors.BoothAdminModalActivity
import io.aida.plato.activities.exhibitors.BoothAnalyticsModalActivity
import io.aida.plato.activities.exhibitors.ExhibitorModalActivity
import io.aida.plato.activities.notes.NotesModalActivity
import io.aida.plato.activities.sponsors.SponsorModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Exhibitors and sponsors (issue 15), from the app's start against the server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ExhibitorsSponsorsTest {
    @Test
    fun exhibitorsTabListsBoothsAndOpensOne() {
        val home = openTab(logIn(), "Exhibitors")
        val texts = AppDriver.texts(home)
        assertTrue(texts.toString(), texts.containsAll(listOf("Analytical Engines", "Difference Works")))
        click(home, "Difference Works")
        val booth = AppDriver.follow(home) { it is ExhibitorModalActivity }
        AppDriver.settle(10)
        assertTrue(AppDriver.texts(booth).toString(), AppDriver.texts(booth).any { "Difference Works" in it })
    }

    @Test
    fun aBoothIsBookmarkedItsCallToActionOpensAndItsStaffIsChattedWith() {
        val booth = booth("Difference Works")
        booth.findViewById<View>(R.id.icon_image).performClick()
        AppDriver.settle(20)
        val marks = server.data.resolve("organisations/demo-event/feature_selections/fs-exhibitors/exhibitors/ex-2/bookmarks.json")
        assertTrue(marks.exists() && marks.readText().contains("user-ada"))
        click(booth, "Book a demo")
        val site = shadowOf(booth).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://example.com/difference", site.action to site.dataString)
        booth.findViewById<View>(R.id.fab).performClick()
        AppDriver.follow(booth) { it is ConversationModalActivity }
    }

    /** A tall screen shows every booth card at once. */
    @Test @Config(qualifiers = "h2000dp")
    fun theExhibitorsAreFilteredByCategoryAndSortedByName() {
        val home = openTab(logIn(), "Exhibitors")
        assertEquals(listOf("Difference Works", "Bletchley Relays"), AppDriver.texts(home).filter { it in booths })
        home.findViewById<View>(R.id.secondary_action).performClick()
        AppDriver.settle(20)
        click(sheet(home, SortDialogFragment::class.java), "Sort name")
        AppDriver.settle(20)
        assertEquals(listOf("Bletchley Relays", "Difference Works"), AppDriver.texts(home).filter { it in booths })
        home.findViewById<View>(R.id.primary_action).performClick()
        AppDriver.settle(20)
        val filter = sheet(home, ExhibitorFilterFragment::class.java)
        click(filter, "Software")
        filter.findViewById<View>(R.id.apply_button).performClick()
        AppDriver.settle(20)
        assertEquals(listOf("Difference Works"), AppDriver.texts(home).filter { it in booths + "Analytical Engines" })
    }

    @Test
    fun aStaffMemberOpensTheirBoothsAnalyticsAndItsSubscribers() {
        val home = openTab(logIn(), "Exhibitors")
        click(home, "Analytical Engines")
        val admin = AppDriver.follow(home) { it is BoothAdminModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(admin).toString(), AppDriver.texts(admin).any { it.startsWith("12") })
        admin.findViewById<View>(R.id.bookmarks_row).performClick()
        val list = AppDriver.follow(admin) { it is BoothAnalyticsModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(list).toString(), "Grace Hopper" in AppDriver.texts(list))
    }

    @Test
    fun sponsorsTabListsSponsorsAndOpensOne() {
        val home = openTab(logIn(), "Sponsors")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.toString(), "Babbage and Sons" in texts)
        click(home, "Babbage and Sons")
        val sponsor = AppDriver.follow(home) { it is SponsorModalActivity }
        AppDriver.settle(10)
        println(AppDriver.texts(sponsor))
        assertTrue(AppDriver.texts(sponsor).any { "Gears for every engine" in it })
    }

    @Test
    fun aSponsorIsBookmarkedAndItsNotesOpen() {
        val home = openTab(logIn(), "Sponsors")
        click(home, "Babbage and Sons")
        val sponsor = AppDriver.follow(home) { it is SponsorModalActivity }
        AppDriver.settle(20)
        sponsor.findViewById<View>(R.id.bookmark_button).performClick()
        AppDriver.settle(20)
        val marks = server.data.resolve("organisations/demo-event/feature_selections/fs-sponsors/sponsors/sp-1/bookmarks.json")
        assertTrue(marks.exists() && marks.readText().contains("user-ada"))
        sponsor.findViewById<View>(R.id.notes_card).performClick()
        AppDriver.follow(sponsor) { it is NotesModalActivity }
    }

    @Test
    fun showcaseTabListsTheShowcases() {
        val home = openTab(logIn(), "Showcase")
        val texts = AppDriver.texts(home)
        assertTrue(texts.toString(), texts.containsAll(listOf("Engines of the Year", "Relay Gallery")))
    }

    /** A visitor (not its staff) taps a booth's document: its download starts. */
    @Test
    fun aBoothsDocumentStartsDownloadingWhenTapped() {
        val home = openTab(logIn("grace@demo-event.example", "5678"), "Exhibitors")
        click(home, "Analytical Engines")
        val booth = AppDriver.follow(home) { it is ExhibitorModalActivity }
        AppDriver.settle(20)
        booth.findViewById<View>(R.id.first_toggle).performClick()
        AppDriver.settle(20)
        click(booth, "Brochure")
        var row = app.run.HomeSteps.find(booth.window.decorView, "Brochure")!!
        while (row.findViewById<View>(R.id.progress) == null) row = row.parent as View
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.progress).visibility)
    }

    companion object {
        private lateinit var server: ServerStandIn

        /** This organisation shows just the area's features, each in its own tab. */
        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = { dir -> app.run.HomeSteps.onlyFeatures(dir, "fs-home", "fs-exhibitors", "fs-sponsors", "fs-showcases") })
        }
        @AfterClass @JvmStatic fun stop() = server.close()

        private val booths = listOf("Difference Works", "Bletchley Relays")

        /** The view of the sheet of [type] shown over [home]. */
        fun sheet(home: android.app.Activity, type: Class<*>): View =
            (home as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()

        /** The booth of the exhibitor [name], opened from the exhibitors tab. */
        fun booth(name: String): android.app.Activity {
            val home = openTab(logIn(), "Exhibitors")
            click(home, name)
            val booth = AppDriver.follow(home) { it is ExhibitorModalActivity }
            AppDriver.settle(20)
            return booth
        }

    }
}
