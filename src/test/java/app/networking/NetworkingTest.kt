package app.networking

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import app.profile2.ConnectsFragment
import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.find
import app.run.HomeSteps.firstTab
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.HomeSteps.withoutHomeVideo
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.chats.ConversationModalActivity
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.my_calendar.SelectMeetingSlotModalActivity
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import io.aida.plato.activities.networking.ValdaVoSpaceModalActivity
import io.aida.plato.activities.networking.RecommendedAttendeesModalActivity
import io.aida.plato.activities.networking.NetworkingRoomSpaceModalActivity
import io.aida.plato.activities.rooms.RoomModalActivity
import io.aida.plato.activities.networking.ScanConnectionModalActivity
import io.aida.plato.activities.my_contacts.AddContactModalActivity
import io.aida.plato.activities.my_contacts.ScanContactModalActivity
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetworkingTest {
    @Test @Config(qualifiers = "w411dp-h891dp")
    fun anAttendeeProfileShowsAndSendsAConnectRequest() {
        val profile = graceProfile()
        assertTrue(AppDriver.texts(profile).containsAll(listOf("Grace Hopper", "Arlington", "Connect", "Send message")))
        click(profile, "Connect")
        AppDriver.settle(20)
        val sent = server.data.resolve("organisations/demo-event/users/user-grace/connect.json").readText()
        assertTrue(sent, sent.contains("\"user_id\":\"user-ada\""))
        click(profile, "Book")
        // Reaching the meeting slot picker after Book is the check.
        AppDriver.follow(profile) { it is SelectMeetingSlotModalActivity }
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun anAttendeeProfileStartsAChat() {
        val profile = graceProfile()
        click(profile, "Send message")
        val chat = AppDriver.follow(profile) { it is ConversationModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(chat).contains("Grace Hopper"))
    }

    @Test
    fun theAttendeeDirectoryListsEachGroupsPeople() {
        val home = openTab(logIn(), "Attendees")
        val directory = page(home, ConnectsFragment::class.java)
        assertTrue(AppDriver.texts(directory).containsAll(listOf("Everyone", "Speakers", "Grace Hopper")))
        val tabs = tabLayout(directory)!!
        // Selects the tab labelled Speakers by index; first throws if no tab has that label.
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "Speakers" })!!.select()
        AppDriver.settle(20)
        val fragment = (home as BottomNavigationActivity).supportFragmentManager.fragments.first { it is ConnectsFragment }
        // Each child page carries a group argument, and the page whose group contains
        // group-speakers is picked; requireArguments throws if a child checked first has no
        // arguments.
        val speakers = fragment.childFragmentManager.fragments.first { it.requireArguments().getString("group")!!.contains("group-speakers") }
        val texts = AppDriver.texts(speakers.requireView())
        // Only this page's own view is read, so names on other tabs' pages do not count.
        assertTrue(texts.contains("Ada Lovelace") && !texts.contains("Grace Hopper"))
    }

    /** Sorted by last name, the directory of three lists each person once, though the app asks page after page. */
    /** With 28 people, the Everyone tab loads its next page as it is scrolled to its end: each person once. */
    @Test
    fun theEveryoneTabPagesToItsLastPerson() = server.aside({ dir ->
        firstTab(dir, "fs-connect")
        val users = dir.resolve("organisations/demo-event/users.json")
        val all = org.json.JSONArray(users.readText())
        // Pads users.json with guests from the current count up to 28 people in all, each with its
        // own id, e-mail and name. For example, with 3 users, guests 3 to 27 are added, which is
        // why Guest Number 27 is the last one. A file that already holds 28 or more gets none.
        for (n in all.length() until 28) all.put(org.json.JSONObject().put("id", "user-guest-$n").put("email", "guest$n@demo-event.example")
            .put("pin", "2468").put("first_name", "Guest").put("last_name", "Number $n"))
        users.writeText(all.toString())
    }) {
        val home = openTab(logIn(), "Attendees")
        // Picks the first RecyclerView on screen whose adapter is a ConnectionsAdapter, so other
        // lists on the page are skipped.
        val list = app.run.HomeSteps.views(page(home, ConnectsFragment::class.java))
            .first { it is androidx.recyclerview.widget.RecyclerView && it.adapter is app.profile2.ConnectionsAdapter && AppDriver.onScreen(it) } as androidx.recyclerview.widget.RecyclerView
        val names = mutableSetOf<String>()
        var position = 0
        // itemCount is read again on each pass, so as each new page arrives, the loop runs on to
        // the new end. Names go into a set, so a guest seen at several positions counts once.
        while (position < list.adapter!!.itemCount) {
            list.scrollToPosition(position++)
            AppDriver.settle(5)
            names += AppDriver.screenTexts(list).filter { it.startsWith("Guest") }
        }
        // Exactly 28 items means every page arrived and no person was added twice.
        assertEquals(28, list.adapter!!.itemCount)
        assertTrue(names.toString(), "Guest Number 27" in names)
    }

    @Test @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    fun theAttendeeDirectoryIsSortedByLastName() {
        val home = openTab(logIn(), "Attendees")
        val names = listOf("Ada Lovelace", "Grace Hopper", "Dorothy Vaughan")
        // Before sorting, the three names must appear in this order; distinct drops repeats of the
        // same name.
        assertEquals(names, AppDriver.texts(page(home, ConnectsFragment::class.java)).filter { it in names }.distinct())
        // primary_action opens the sort dialog, which is then found among the activity's
        // fragments.
        home.findViewById<View>(R.id.primary_action).performClick()
        AppDriver.settle(20)
        val sort = (home as BottomNavigationActivity).supportFragmentManager.fragments.first { it is app.profile2.SortDialogFragment }
        click(sort.requireView(), "Sort last name")
        AppDriver.settle(20)
        // No distinct here, so after sorting by last name each name must appear once, in the new
        // order.
        assertEquals(listOf("Grace Hopper", "Ada Lovelace", "Dorothy Vaughan"), AppDriver.texts(page(home, ConnectsFragment::class.java)).filter { it in names })
    }

    /** The directory's filter (the connect's default field "first_name") keeps only the attendees of that name. */
    @Test @Config(qualifiers = "w411dp-h891dp")
    fun theAttendeeDirectoryIsFilteredByFirstName() {
        val home = openTab(logIn(), "Attendees")
        // secondary_action opens the filters dialog.
        home.findViewById<View>(R.id.secondary_action).performClick()
        AppDriver.settle(20)
        val dialog = (home as BottomNavigationActivity).supportFragmentManager.fragments.first { it is app.profile2.FiltersDialog }.requireView()
        // single throws unless the dialog holds exactly one EditText.
        editTexts(dialog).single().setText("Grace")
        // The sheet is dragged up to its full height, as a person does to reach its button.
        com.google.android.material.bottomsheet.BottomSheetBehavior.from(dialog.parent as View).state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
        // Settles so the expanded sheet is laid out before its button is clicked.
        AppDriver.settle()
        dialog.findViewById<View>(R.id.button).performClick()
        AppDriver.settle(20)
        val texts = AppDriver.texts(page(home, ConnectsFragment::class.java))
        assertTrue(texts.toString(), texts.contains("Grace Hopper") && !texts.contains("Ada Lovelace"))
    }

    @Test @Config(qualifiers = "w411dp-h891dp")
    fun speedNetworkingMatchesMeetsRatesAndLeaves() {
        val home = openTab(logIn(), "Networking")
        click(page(home, NetworkingFragment::class.java), "Join now")
        val space = AppDriver.follow(home) { it is ValdaVoSpaceModalActivity }
        AppDriver.settle(20)
        // Join enters the match queue, where start seeded user-grace as already waiting, so a
        // meeting with her must be shown.
        click(space, "Join")
        AppDriver.settle(30)
        assertTrue(AppDriver.texts(space).containsAll(listOf("Meeting with", "Grace Hopper")))
        // The meeting's time runs out.
        firebase("PUT", "match/user-ada/end_time", "\"2020-01-01T00:00:00Z\"")
        AppDriver.settle(30)
        // Every rating bar in the window gets four stars, so the saved rating must read 4.0.
        ratingBars(space.window.decorView).forEach { app.run.HomeSteps.tapStar(it, 4) }
        click(space, "Submit")
        AppDriver.settle(20)
        // The ratings file is found by name anywhere under the data folder; first throws if it was
        // never written.
        val ratings = server.data.walk().first { it.name == "speed_networking_room_match_ratings.json" }.readText()
        assertTrue(ratings, ratings.contains("\"match_rating\":\"4.0\""))
        space.findViewById<View>(R.id.floating_close_button).performClick()
        AppDriver.settle(20)
        // After closing, the user's node under snru must be gone; a GET of that node then answers
        // the text null.
        assertTrue(space.isFinishing && firebase("GET", "snru/user-ada", null) == "null")
    }

    @Test
    fun scanningABadgeConnectsAndOpensThePersonsProfile() {
        val page = openTab(logIn(), "Profile")
        // Taking the count first means the check below passes only if this scan added a request.
        val before = connects("user-grace")
        val scan = scanning("user-grace") {
            page.findViewById<View>(R.id.scan_btn_container).performClick()
            AppDriver.follow(page) { it is ScanConnectionModalActivity }
        }
        val profile = AppDriver.follow(scan) { it is UserModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(profile).contains("Grace Hopper") && scan.isFinishing)
        assertTrue(connects("user-grace") > before)
    }

    @Test
    fun anUnknownBadgeIsReportedAndTheScannerStays() {
        val page = openTab(logIn(), "Profile")
        val scan = scanning("no-such-badge") {
            page.findViewById<View>(R.id.scan_btn_container).performClick()
            AppDriver.follow(page) { it is ScanConnectionModalActivity }
        }
        // The unknown code must raise this toast while the scanner stays open.
        assertEquals("Qr error", ShadowToast.getTextOfLatestToast())
        assertFalse(scan.isFinishing)
    }

    @Test
    fun aScannedContactIsSavedWithNotes() {
        val page = openTab(logIn(), "Contacts")
        assertTrue(AppDriver.texts(page).contains("Katherine Johnson"))
        val add = scanning("user-grace") {
            click(page, "Scan")
            // The inner follow reaches the contact scanner, and the outer one reaches the
            // add-contact form that it opens once the code is read.
            AppDriver.follow(AppDriver.follow(page) { it is ScanContactModalActivity }) { it is AddContactModalActivity }
        }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(add).contains("Grace Hopper"))
        // On this form the view with id search_input holds the notes, as the saved JSON checked
        // below shows.
        add.findViewById<EditText>(R.id.search_input).setText("Wants the compiler notes")
        // action_button opens the tag choices, and Investor is picked from them.
        add.findViewById<View>(R.id.action_button).performClick(); AppDriver.settle(20); click(add, "Investor")
        add.findViewById<View>(R.id.follow_button).performClick()
        AppDriver.settle(20)
        val saved = server.data.resolve("organisations/demo-event/feature_selections/fs-contacts/my_contacts.json").readText()
        assertTrue(saved, saved.contains("Wants the compiler notes") && saved.contains("\"id\":\"user-grace\""))
        // Only the chosen tag may be saved: Partner must not be among the titles.
        assertTrue(saved, saved.contains("\"title\":\"Investor\"") && !saved.contains("\"title\":\"Partner\""))
        assertTrue(add.isFinishing)
    }

    /** The networking tab shows the speed networking card, the spaces and the recommended people one under another; a space's
     *  card opens its rooms; the space's live channel seats a person who opens a room elsewhere; joining a room opens it. */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNetworkingSpaceListsItsRoomsAndOneIsJoined() {
        val home = openTab(logIn(), "Networking")
        val spaces = page(home, NetworkingFragment::class.java)
        val shown = listOf("Join now", "Founders Lounge", "Recommended", "Ada Lovelace", "Grace Hopper")
        // filter and distinct keep only the listed texts, so the assertion checks their order.
        assertEquals(AppDriver.screenTexts(spaces).toString(), shown, AppDriver.screenTexts(spaces).filter { it in shown }.distinct())
        click(spaces, "Founders Lounge")
        val space = AppDriver.follow(home) { it is NetworkingRoomSpaceModalActivity }
        AppDriver.settle(30)
        assertTrue(AppDriver.texts(space).toString(), AppDriver.texts(space).containsAll(listOf("Table 1", "3 Seats available")))
        // Dorothy opens the table on her own device; the space's live channel seats her on Ada's screen.
        val seat = java.net.URL("${server.url}/cable?uid=user-dorothy&token=${server.token("dorothy@demo-event.example", "2468")}&channel=RoomChannel&room_id=room-1")
            .openConnection() as java.net.HttpURLConnection
        seat.inputStream.bufferedReader().readLine()
        AppDriver.settle(30)
        assertTrue(AppDriver.texts(space).toString(), AppDriver.texts(space).contains("2 Seats available"))
        click(space, "Join now")
        val room = AppDriver.follow(space) { it is RoomModalActivity }
        assertEquals("room-1", room.intent.getStringExtra("room_id"))
        // The connection is closed only at the end, so the seat stays taken while the room is
        // joined.
        seat.disconnect()
    }

    /** A saved contact opens with its notes, tag and badge; its changed notes and badge reach the server. */
    @Test
    fun aSavedContactShowsItsDetailAndSavesChanges() {
        val page = openTab(logIn(), "Contacts")
        click(page, "Katherine Johnson")
        val detail = AppDriver.follow(page) { it is AddContactModalActivity }
        AppDriver.settle(20)
        val notes = detail.findViewById<EditText>(R.id.search_input)
        assertEquals("Met at the keynote; wants the trajectory tables.", notes.text.toString())
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).containsAll(listOf("Katherine Johnson", "Press", "Hot")))
        notes.setText("Send the tables on Friday")
        // Hot, Warm and Cold are each drawn, and the one tapped is the one shown.
        val choices = listOf(R.id.profile_info_layout, R.id.profile_footer_layout, R.id.actions_layout).map { detail.findViewById<View>(it) }
        // Each choice must be on screen, have a height and be covered by no other view, so a tap
        // can reach it.
        assertTrue(choices.all { AppDriver.onScreen(it) && it.height > 0 && AppDriver.drawnOver(it) == null })
        choices[1].performClick()
        assertTrue(AppDriver.screenTexts(detail.window.decorView).toString(), "Warm" in AppDriver.screenTexts(detail.window.decorView))
        // The third choice is tapped last, and the saved JSON below must then carry category 3.
        choices[2].performClick()
        click(detail, "Save")
        AppDriver.settle(20)
        val saved = server.data.resolve("organisations/demo-event/feature_selections/fs-contacts/my_contacts.json").readText()
        // The exact substring also fixes the key order and spacing of the saved contact.
        assertTrue(saved, saved.contains("\"notes\":\"Send the tables on Friday\",\"tags\":[{\"id\":\"tag-press\",\"title\":\"Press\"}],\"category\":3"))
        // The contact was updated, not saved a second time.
        val contacts = org.json.JSONArray(saved)
        // Counts entries whose user's first name is Katherine; getJSONObject throws if any entry
        // has no user object.
        assertEquals(saved, 1, (0 until contacts.length()).count { contacts.getJSONObject(it).getJSONObject("user").optString("first_name") == "Katherine" })
        assertTrue(detail.isFinishing)
    }

    @Test
    fun recommendedAttendeesOpenFromTheHomeCard() {
        val home = openTab(logIn(), "Home")
        click(home, "Find connections")
        val list = AppDriver.follow(home) { it is RecommendedAttendeesModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(list).containsAll(listOf("Recommended", "Grace Hopper")))
    }

    /** With no network the list of recommended people cannot load: the spinner goes away. */
    @Test
    fun recommendedAttendeesThatCannotLoadStopTheSpinner() = server.aside({}) { own ->
        val home = openTab(logIn(), "Home")
        // Closing own, the server handed to this test, after home has loaded takes the network
        // away only from the list opened next.
        own.close()
        click(home, "Find connections")
        val list = AppDriver.follow(home) { it is RecommendedAttendeesModalActivity }
        AppDriver.settle(20)
        val page = (list as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is app.networking.UserListFragment }
        // The spinner must be hidden once the load has failed.
        assertFalse(page.requireView().findViewById<View>(R.id.progress_wheel).isShown)
    }

    companion object {
        private lateinit var server: ServerStandIn

        /** Opens a scanner by [open] while its camera sees [code]; answers what [open] answers. */
        fun scanning(code: String, open: () -> Activity): Activity {
            // The code is passed as the system property app.scan.code and cleared in finally even
            // if open throws, so later tests start without it.
            System.setProperty("app.scan.code", code)
            // Camera permission is granted up front so no permission prompt stops the scanner.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
            // The scanner's beep plays as a short sound on the test device.
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
            try {
                val screen = open()
                // Settles inside try so the scan is handled while the property is still set.
                AppDriver.settle(20)
                return screen
            } finally {
                System.clearProperty("app.scan.code")
            }
        }

        /** How many connect requests Ada sent to [user]. */
        fun connects(user: String): Int =
            server.data.resolve("organisations/demo-event/users/$user/connect.json").takeIf { it.exists() }?.readText()
                ?.split("\"user_id\":\"user-ada\"")?.size?.minus(1) ?: 0

        @BeforeClass @JvmStatic fun start() { server = ServerStandIn(change = { dir ->
                withoutHomeVideo(dir)
                ServerStandIn.edit(dir, "organisations/demo-event/users.json", "\"designation\": \"Engineer\",", "\"designation\": \"Engineer\", \"meetings_enabled\": true,")
                firstTab(dir, "fs-networking")
                firstTab(dir, "fs-connect")
                firstTab(dir, "fs-contacts")
                // Dorothy, who opens a networking table from her own device.
                val users = dir.resolve("organisations/demo-event/users.json")
                users.writeText(org.json.JSONArray(users.readText()).put(org.json.JSONObject().put("id", "user-dorothy").put("email", "dorothy@demo-event.example")
                    .put("pin", "2468").put("first_name", "Dorothy").put("last_name", "Vaughan")).toString())
                // Grace waits for a match in the speed networking room.
                dir.resolve("firebase.json").writeText("""{"orgs": {"demo-event": {"live_sessions": {}, "snr": {"snr-1": {"snru": {"user-grace": {"id": "user-grace", "status": 1,
                    "started_looking_at": "2026-01-01T00:00:00Z", "user": {"id": "user-grace", "first_name": "Grace", "last_name": "Hopper"}}}}}}}}""")
            }) }
        @AfterClass @JvmStatic fun stop() = server.close()

        /** Grace Hopper's profile, opened from the attendee directory. */
        fun graceProfile(): Activity {
            val home = openTab(logIn(), "Attendees")
            click(page(home, ConnectsFragment::class.java), "Grace Hopper")
            val profile = AppDriver.follow(home) { it is UserModalActivity }
            AppDriver.settle(20)
            return profile
        }

        /**
         * Searches the view tree depth-first, the view itself included, and returns the first
         * TabLayout, or null if there is none.
         */
        fun tabLayout(view: View): TabLayout? =
            view as? TabLayout ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { tabLayout(group.getChildAt(it)) } }

        /** Sends [method] to the speed networking room's node [path] of the server's database; answers its body. */
        fun firebase(method: String, path: String, body: String?): String {
            val call = java.net.URL(server.url + "/firebase/orgs/demo-event/snr/snr-1/$path.json").openConnection() as java.net.HttpURLConnection
            call.requestMethod = method
            // A body is written only when one is given, which also turns on output; GET sends
            // none.
            if (body != null) { call.doOutput = true; call.outputStream.use { it.write(body.toByteArray()) } }
            // Reading inputStream sends the request; an error status makes it throw instead of
            // returning a body.
            return call.inputStream.bufferedReader().readText().trim()
        }

        /**
         * Collects every RatingBar in the tree depth-first, the view itself included; any other
         * leaf view gives an empty list.
         */
        fun ratingBars(view: View): List<RatingBar> =
            if (view is RatingBar) listOf(view) else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { ratingBars(group.getChildAt(it)) } } ?: emptyList()

        /**
         * Collects EditTexts the same way as ratingBars.
         */
        fun editTexts(view: View): List<EditText> =
            if (view is EditText) listOf(view) else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { editTexts(group.getChildAt(it)) } } ?: emptyList()

        /** The view of the home page shown by a fragment of [type]. */
        fun page(home: Activity, type: Class<*>): View =
            (home as BottomNavigationActivity).supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()
    }
}
