package app.booths

import app.run.AppDriver
import app.run.HomeSteps.booth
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
import io.aida.plato.activities.rooms.RoomModalActivity
import io.aida.plato.activities.venue_maps.VenueMapModalActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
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
import org.robolectric.annotation.GraphicsMode

/** Exhibitors and sponsors, from the app's start against the server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ExhibitorsSponsorsTest {
    @Test
    fun exhibitorsTabListsBoothsAndOpensOne() {
        val home = openTab(logIn(), "Exhibitors")
        val texts = AppDriver.texts(home)
        // The assertion message is the whole text list, so a failure shows what the tab did show.
        assertTrue(texts.toString(), texts.containsAll(listOf("Analytical Engines", "Difference Works")))
        click(home, "Difference Works")
        // The test passed to follow picks the started screen; here the booth must open as an
        // ExhibitorModalActivity.
        val booth = AppDriver.follow(home) { it is ExhibitorModalActivity }
        AppDriver.settle(10)
        // any with "in" accepts a text that holds the name among other words, such as a title with
        // a suffix.
        assertTrue(AppDriver.texts(booth).toString(), AppDriver.texts(booth).any { "Difference Works" in it })
    }

    /** On a phone, a visitor's booth page shows its name, e-mail, web address, location and about text. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun aBoothShowsItsContactsLocationAndAbout() {
        // Grace signs in as a visitor, so Analytical Engines opens its public page, while logIn()
        // with no arguments reaches the admin page of the same booth in
        // aStaffMemberOpensTheirBoothsAnalyticsLists.
        val home = openTab(logIn("grace@demo-event.example", "5678"), "Exhibitors")
        click(home, "Analytical Engines")
        val booth = AppDriver.follow(home) { it is ExhibitorModalActivity }
        AppDriver.settle(20)
        // The texts are read with screenTexts from the window's decor view, under the phone-sized,
        // natively drawn config above.
        val shown = AppDriver.screenTexts(booth.window.decorView)
        // "Booth alley" is the location title that start adds to the exhibitors file; without that
        // edit this check fails.
        assertTrue(shown.toString(), shown.containsAll(listOf("Analytical Engines", "A1", "Hardware", "hello@engines.example",
            "https://example.com/engines", "Booth alley", "Mechanical computing since 1837")))
    }

    @Test
    fun aBoothIsBookmarkedItsCallToActionOpensAndItsStaffIsChattedWith() {
        val booth = booth("Difference Works")
        booth.findViewById<View>(R.id.icon_image).performClick()
        AppDriver.settle(20)
        val marks = server.data.resolve("organisations/demo-event/feature_selections/fs-exhibitors/exhibitors/ex-2/bookmarks.json")
        // exists is checked first because readText throws on a missing file; the combined
        // condition gives no message on failure.
        assertTrue(marks.exists() && marks.readText().contains("user-ada"))
        click(booth, "Book a demo")
        // nextStartedActivity returns the intent the booth started, so the call to action is
        // checked as an intent and no browser opens.
        val site = shadowOf(booth).nextStartedActivity
        // Comparing two pairs checks action and address in one assertion, and a failure shows both
        // values.
        assertEquals(Intent.ACTION_VIEW to "http://example.com/difference", site.action to site.dataString)
        booth.findViewById<View>(R.id.fab).performClick()
        // No assertion follows; the step counts on follow reaching a ConversationModalActivity.
        AppDriver.follow(booth) { it is ConversationModalActivity }
    }

    /** A tall screen shows every booth card at once. */
    @Test @Config(qualifiers = "h2000dp")
    fun theExhibitorsAreFilteredByCategoryAndSortedByName() {
        val home = openTab(logIn(), "Exhibitors")
        // Keeping only the names in booths makes other texts on the tab irrelevant; by default
        // Difference Works comes before Bletchley Relays.
        assertEquals(listOf("Difference Works", "Bletchley Relays"), AppDriver.texts(home).filter { it in booths })
        home.findViewById<View>(R.id.secondary_action).performClick()
        AppDriver.settle(20)
        // The sort sheet is found by its fragment type; after "Sort name" the order turns
        // alphabetical, B before D.
        click(sheet(home, SortDialogFragment::class.java), "Sort name")
        AppDriver.settle(20)
        assertEquals(listOf("Bletchley Relays", "Difference Works"), AppDriver.texts(home).filter { it in booths })
        home.findViewById<View>(R.id.primary_action).performClick()
        AppDriver.settle(20)
        // The filter sheet is opened by primary_action, and Software is picked and applied in it.
        val filter = sheet(home, ExhibitorFilterFragment::class.java)
        click(filter, "Software")
        filter.findViewById<View>(R.id.apply_button).performClick()
        AppDriver.settle(20)
        // Analytical Engines is added to the names kept, so the check also proves that booth was
        // filtered out, leaving only Difference Works.
        assertEquals(listOf("Difference Works"), AppDriver.texts(home).filter { it in booths + "Analytical Engines" })
    }

    /** The staff's own booth (Analytical Engines) opens its admin page; each analytics row lists its people. */
    @Test
    fun aStaffMemberOpensTheirBoothsAnalyticsLists() {
        val home = openTab(logIn(), "Exhibitors")
        click(home, "Analytical Engines")
        // With the default login, tapping Analytical Engines leads to its admin screen rather than
        // the exhibitor page.
        val admin = AppDriver.follow(home) { it is BoothAdminModalActivity }
        AppDriver.settle(20)
        // The check accepts any text starting with 12, such as "12" or "120".
        assertTrue(AppDriver.texts(admin).toString(), AppDriver.texts(admin).any { it.startsWith("12") })
        // Each admin row id maps to the names its list must contain; the call-to-action row must
        // list two people.
        val lists = mapOf(R.id.bookmarks_row to listOf("Grace Hopper"), R.id.cta_clicks_row to listOf("Grace Hopper", "Charles Babbage"),
            R.id.meetings_row to listOf("Mary Somerville"))
        for ((row, names) in lists) {
            // analytics taps the row on the same admin screen each time and follows to a new list
            // screen.
            val list = analytics(admin, row)
            assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).containsAll(names))
        }
    }

    @Test
    fun sponsorsTabListsSponsorsAndOpensOne() {
        val home = openTab(logIn(), "Sponsors")
        val texts = AppDriver.texts(home)
        println(texts)
        // "in" here needs a text equal to the whole name, unlike the any checks that accept a text
        // containing it.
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
        // The sponsor's bookmark goes to the bookmarks file of sp-1, the id of Babbage and Sons in
        // this data.
        val marks = server.data.resolve("organisations/demo-event/feature_selections/fs-sponsors/sponsors/sp-1/bookmarks.json")
        assertTrue(marks.exists() && marks.readText().contains("user-ada"))
        sponsor.findViewById<View>(R.id.notes_card).performClick()
        AppDriver.follow(sponsor) { it is NotesModalActivity }
    }

    @Test
    fun showcaseTabListsTheShowcases() {
        val home = openTab(logIn(), "Showcase")
        val texts = AppDriver.texts(home)
        // Both showcase names must appear among the Showcase tab's texts.
        assertTrue(texts.toString(), texts.containsAll(listOf("Engines of the Year", "Relay Gallery")))
    }

    /** A visitor (not its staff) taps a booth's document: its download starts, and its spinner goes once the download
     *  ends (here it finds no server). */
    @Test
    fun aBoothsDocumentStartsDownloadingWhenTapped() {
        val home = openTab(logIn("grace@demo-event.example", "5678"), "Exhibitors")
        click(home, "Analytical Engines")
        val booth = AppDriver.follow(home) { it is ExhibitorModalActivity }
        AppDriver.settle(20)
        // The tap on first_toggle must bring up the section holding the Brochure row before it is
        // looked up.
        booth.findViewById<View>(R.id.first_toggle).performClick()
        AppDriver.settle(20)
        // row returns the row that holds both the Brochure text and a progress view.
        val row = app.run.HomeSteps.row(booth.window.decorView, "Brochure", R.id.progress)
        var tap = app.run.HomeSteps.find(row, "Brochure")!!
        // The text view may have no click listener, so the loop climbs to the nearest parent with
        // one; at the top of the tree the parent is not a View and the cast throws.
        while (!tap.hasOnClickListeners()) tap = tap.parent as View
        tap.performClick()
        // Read right after the click, before any settle, the spinner must already be visible.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.progress).visibility)
        AppDriver.settle(20)
        // After settling, the download has ended without a server to reach, and the spinner is
        // gone rather than hidden.
        assertEquals(View.GONE, row.findViewById<View>(R.id.progress).visibility)
    }

    /** A visitor opens a booth's gallery, taps its first image, and swipes the pager to the next. */
    @Test @Config(qualifiers = "h2000dp")
    fun aBoothsGalleryImageOpensInItsPagerAndIsSwiped() {
        val booth = booth("Bletchley Relays")
        booth.findViewById<View>(R.id.second_toggle).performClick()
        AppDriver.settle(10)
        val grid = app.run.HomeSteps.views(booth.findViewById(R.id.row_two)).first { it is RecyclerView } as RecyclerView
        // measure(0, 0) passes unspecified specs, and the fixed 1080 by 2000 layout makes the grid
        // bind rows, so position 0 has a view holder to tap.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 2000)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The booth gallery's own ImagesPagerModalActivity, named in full and not imported here.
        val pager = AppDriver.follow(booth) { it is io.aida.plato.activities.exhibitors.exhibitor_sections.exhibitor_gallery.ImagesPagerModalActivity }
        AppDriver.settle(20)
        val images = pager.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(2, images.adapter!!.count)
        images.currentItem = 1
        AppDriver.settle(5)
        val shown = (pager as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments + it }.filter { it is app.gallery.GalleryImageFragment && it.isResumed }
        // The second image's url argument, from its fragment's arguments, shows the pager moved
        // from the first image.
        assertEquals(listOf("http://127.0.0.1/uploads/valve-wall.png"), shown.map { it.requireArguments().getString("url") })
    }

    @Test
    fun aBoothsPeopleTabListsItsStaff() {
        val booth = booth("Difference Works")
        booth.findViewById<View>(R.id.fourth_toggle).performClick()
        AppDriver.settle(10)
        // The people section's texts are read from row_four only, so a name elsewhere on the page
        // doesn't count.
        assertTrue(AppDriver.texts(booth.findViewById(R.id.row_four)).toString(), "Grace Hopper" in AppDriver.texts(booth.findViewById(R.id.row_four)))
    }

    /** The rooms tab lists the booth's room; joining it opens that room with its chat. With a dozen messages the chat's
     *  input still sits on the phone's screen below the list, and a message is sent from it. */
    @Test
    fun aBoothsRoomsTabListsItsRoomAndJoinsIt() {
        val token = server.token("ada@demo-event.example", "1234")
        // Ten posts are sent into room-ex3 with Ada's token before the booth opens; with the two
        // seeded messages checked below the chat holds a dozen.
        for (n in 1..10) server.request("POST", "feature_selections/fs-exhibitors/posts.json", """{"text": "Relay note $n", "room_id": "room-ex3"}""", token)
        val booth = booth("Bletchley Relays")
        booth.findViewById<View>(R.id.fifth_toggle).performClick()
        AppDriver.settle(10)
        // Only the follow button of the row titled "Relay demo table" is tapped.
        app.run.HomeSteps.row(booth.findViewById(R.id.row_five), "Relay demo table", R.id.follow_button).findViewById<View>(R.id.follow_button).performClick()
        val room = AppDriver.follow(booth) { it is RoomModalActivity }
        // The room screen gets both the room id and the booth's id ex-3 through its intent extras.
        assertEquals(listOf("room-ex3", "ex-3"), listOf(room.intent.getStringExtra("room_id"), room.intent.getStringExtra("exhibitor_id")))
        AppDriver.settle(30)
        // After the tap on room_v, the chat is looked up inside room_i.
        room.findViewById<View>(R.id.room_v).performClick()
        AppDriver.settle(20)
        val chat = room.findViewById<View>(R.id.room_i)
        val list = chat.findViewById<RecyclerView>(R.id.session_chat_list)
        // The list binds only visible rows, so it is scrolled to each position in turn and the
        // on-screen texts gathered after each step; flatMap joins them into one list, repeats
        // included.
        val messages = (0 until list.adapter!!.itemCount).flatMap { list.scrollToPosition(it); AppDriver.settle(1); AppDriver.screenTexts(list) }
        assertTrue(messages.toString(), messages.containsAll(listOf("Welcome to the relay demo table!", "Thanks! Which relays are on show?", "Relay note 10")))
        val input = chat.findViewById<android.widget.EditText>(R.id.input)
        // The input must be on screen with a height above zero, so the dozen messages have not
        // pushed it away.
        assertTrue(AppDriver.onScreen(input) && input.height > 0)
        input.setText("See you at the table")
        chat.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(20)
        // The message is looked for in the same posts file the ten seeded posts were sent to.
        val sent = server.data.resolve("organisations/demo-event/feature_selections/fs-exhibitors/posts.json").readText()
        assertTrue(sent, sent.contains("See you at the table"))
    }

    /** The booth's location card opens its venue map. */
    @Test @Config(qualifiers = "h2000dp")
    fun aBoothsLocationOpensItsVenueMap() {
        val booth = booth("Bletchley Relays")
        assertTrue(AppDriver.texts(booth).toString(), "Booth alley" in AppDriver.texts(booth))
        booth.findViewById<View>(R.id.location_card).performClick()
        // The intent is read from the application's shadow, not the booth's.
        val map = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VenueMapModalActivity::class.java.name, map.component!!.className)
        // The map screen gets the map id map-1 and the venue maps feature id as extras.
        assertEquals(listOf("map-1", "fs-venue-maps"), listOf(map.getStringExtra("venue_map_id"), map.getStringExtra("feature_id")))
    }

    @Test @Config(qualifiers = "h2000dp")
    fun aBoothsNotesOpenForThatBooth() {
        val booth = booth("Bletchley Relays")
        booth.findViewById<View>(R.id.notes_card).performClick()
        val notes = AppDriver.follow(booth) { it is NotesModalActivity }
        // The quotes around ex-3 make this match that id as a whole JSON string, so an id such as
        // ex-30 would not pass.
        assertTrue(notes.intent.getStringExtra("entity_info")!!.contains("\"ex-3\""))
    }

    companion object {
        /**
         * Set in start; a test reading it before start ran would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var server: ServerStandIn

        /** This organisation shows just the area's features, each in its own tab; Analytical Engines' booth has a location too. */
        @BeforeClass @JvmStatic fun start() {
            // edit gets the lead_scan_enabled text and the same text followed by a location
            // object, so the location lands right after that flag in the exhibitors file.
            server = ServerStandIn(change = { dir ->
                app.run.HomeSteps.onlyFeatures(dir, "fs-home", "fs-exhibitors", "fs-sponsors", "fs-showcases")
                ServerStandIn.edit(dir, "organisations/demo-event/feature_selections/fs-exhibitors/exhibitors.json", "\"lead_scan_enabled\": true,",
                    "\"lead_scan_enabled\": true, \"location\": {\"id\": \"venue-4\", \"title\": \"Booth alley\"},")
            })
        }
        @AfterClass @JvmStatic fun stop() = server.close()

        /**
         * The two booths whose order the sort and filter checks compare.
         */
        private val booths = listOf("Difference Works", "Bletchley Relays")

        /** The view of the sheet of [type] shown over [home]. */
        fun sheet(home: android.app.Activity, type: Class<*>): View =
            (home as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()

        /** The analytics list behind the row [row] of the booth's admin page [admin]. */
        fun analytics(admin: android.app.Activity, row: Int): android.app.Activity {
            // Tapping the row must start a BoothAnalyticsModalActivity, which is returned after
            // settling.
            admin.findViewById<View>(row).performClick()
            val list = AppDriver.follow(admin) { it is BoothAnalyticsModalActivity }
            AppDriver.settle(20)
            return list
        }
    }
}
