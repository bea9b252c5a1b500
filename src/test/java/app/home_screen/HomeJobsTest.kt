/*
 * Runs the home tab and the screens it opens end to end in Robolectric against one local server
 * that is seeded once per class. That seeding adds a live session, a video widget, pictures
 * written as PNG files of distinct sizes with the home page's upload URLs pointed at them, and
 * extra speakers, leaderboard and exhibitors cards. Tests click the way a user would, pick up each
 * opened activity with AppDriver.follow and let work finish with AppDriver.settle, then check the
 * texts on screen, the JSON the server stores, or the intents started. Pictures are told apart by
 * bitmap size through PICTURES, and tests that change the server's data put it back (server.aside,
 * republishHome in a finally block) so that later tests see the original.
 */
package app.home_screen

import android.graphics.Typeface
import android.os.SystemClock
import android.view.MotionEvent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.run.HomeSteps
import app.run.HomeSteps.click
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.HomeSteps.views
import app.run.AppDriver
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.home_screen.FullScreenVideoPlayerModalActivity
import io.aida.plato.activities.home_screen.NotificationsModalActivity
import io.aida.plato.activities.home_screen.SearchModalActivity
import io.aida.plato.activities.agenda.SessionModalActivity
import io.aida.plato.activities.admin.AdminNotificationsModalActivity
import io.aida.plato.activities.posts.CommentsModalActivity
import io.aida.plato.activities.timeline.SendNotificationActivity
import io.aida.plato.activities.timeline.TimelineSearchModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import androidx.core.widget.NestedScrollView
import android.graphics.Rect
import java.io.File
import org.json.JSONObject
import org.json.JSONArray
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import io.aida.plato.activities.chatbot.ChatBotModalActivity
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.exhibitors.ExhibitorModalActivity
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import io.aida.plato.activities.navigation.FeatureModalActivity
import io.aida.plato.activities.profile.MyQrCodeModalActivity
import notifications.NotificationsListFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home tab's widgets, my notifications, the full-screen video and the assistant bot, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /**
     * Every bottom tab, tapped twice over in an order that takes pages down and builds them anew, shows its page with
     * its content, and nothing crashes. Frames are drawn until the pager's slide ends, as on a phone.
     */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun everyBottomTabShowsItsPageEachTimeItIsTapped() = server.aside({
        // server.aside runs the test body with this change to the data, which keeps only these
        // five features, the ones whose tabs are tapped below.
        HomeSteps.onlyFeatures(it, "fs-home", "fs-agenda", "fs-my-calendar", "fs-event-calendar", "fs-presentations")
    }) {
        val home = logIn()
        // Each tab is paired with a text that only its own page shows.
        val content = mapOf("Home" to "Find connections", "Agenda" to "Afternoon workshop", "My Calendar" to "Create new",
            "Events" to "Harbour walk", "Presentations" to "Notes on the engine")
        // The order goes back and forth between distant tabs, for example Events, My Calendar,
        // Home, My Calendar, so that pages are dropped and rebuilt several times.
        for (tab in listOf("Events", "My Calendar", "Home", "My Calendar", "Events", "Home", "Events", "Presentations", "Agenda",
                "Home", "Presentations", "My Calendar", "Agenda", "Events", "Home")) {
            HomeSteps.openTab(home, tab)
            repeat(3) { HomeSteps.drawFrame(home) }
            val shown = AppDriver.screenTexts(home.window.decorView)
            // On "Events", for example, "Harbour walk" must be on screen and none of the other
            // four texts may be, so a neighbouring page left visible also fails.
            assertTrue("$tab: $shown", content.getValue(tab) in shown && content.filterKeys { it != tab }.values.none { it in shown })
        }
    }

    @Test
    fun notificationsActionListsMyNotifications() {
        val home = logIn()
        // On the home screen this action opens my notifications.
        home.findViewById<View>(R.id.primary_action).performClick()
        val modal = AppDriver.follow(home) { it is NotificationsModalActivity }
        AppDriver.settle(10)
        // Joined with newlines, so the checks below look for whole texts and the failure message
        // lists everything shown.
        val texts = AppDriver.texts(modal).joinToString("\n")
        assertTrue(texts, "Doors open" in texts && "Registration opens at 8:00 in Hall 1." in texts)
        assertTrue(texts, "Lunch moved" !in texts) // the admin's draft
    }

    @Test
    fun openingANotificationMarksItRead() {
        val home = logIn()
        home.findViewById<View>(R.id.primary_action).performClick()
        val modal = AppDriver.follow(home) { it is NotificationsModalActivity }
        AppDriver.settle(10)
        // Looks the row up again on each call, so the read-back after the click sees the view as
        // it is now.
        fun card() = views(modal.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.startsWith("Doors open") }
        // An unread notification's title is bold.
        assertEquals(Typeface.BOLD, card().typeface?.style)
        click(modal.window.decorView, card().text.toString().trim())
        AppDriver.settle(10)
        val stored = File(server.data, "organisations/demo-event/my_notifications.json").readText()
        // Requires "is_read" true to come after "note-1" with no '}' in between, that is, inside
        // the same JSON object; both {"id": "note-1", "is_read": true} and the form without a
        // space after the colon match.
        assertTrue(stored, Regex("\"note-1\"[^}]*\"is_read\": ?true").containsMatchIn(stored))
        // A null typeface is taken as NORMAL.
        assertEquals(Typeface.NORMAL, card().typeface?.style ?: Typeface.NORMAL)
    }

    @Test
    fun pullingTheHomeTabReloadsItsWidgets() {
        val home = logIn()
        // The server's page changes before the pull, so the new text can only appear through a
        // reload.
        republishHome("Doors open in", "Gates open in")
        try {
            var refresh = HomeSteps.find(home.window.decorView, "Doors open in")!!
            // Walks up the parents from the widget's text until it reaches the pull-to-refresh
            // layout that contains it.
            while (refresh !is SwipeRefreshLayout) refresh = refresh.parent as View
            pull(refresh as SwipeRefreshLayout)
            AppDriver.settle(20)
            val texts = AppDriver.texts(home)
            assertTrue(texts.toString(), "Gates open in" in texts && "Doors open in" !in texts)
        } finally {
            // Runs even if the test fails, so later tests in the class see the page as shipped.
            republishHome("Gates open in", "Doors open in")
        }
    }

    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun videoWidgetOpensTheFullScreenPlayer() {
        val home = logIn()
        val video = views(home.window.decorView).first { it.id == R.id.playerView }
        // The tall phone qualifier lets the video widget lie on screen without scrolling.
        assertTrue(AppDriver.onScreen(video))
        video.performClick()
        val player = AppDriver.follow(home) { it is FullScreenVideoPlayerModalActivity }
        // The player gets the media_url that start() gave the video widget.
        assertEquals("https://demo-event.example/welcome.mp4", player.intent.getStringExtra("video_url"))
        assertTrue(views(player.window.decorView).any { it.id == R.id.player_view })
    }

    @Test
    fun assistantDoesNotSendAnEmptyMessage() {
        val home = openTab(logIn(), "Assistant")
        // The Assistant tab's input; only the shown one is used, in case other views carry the
        // same id.
        val input = views(home.window.decorView).first { it.id == R.id.message_input && it.isShown } as EditText
        input.setText("   ")
        views(home.window.decorView).first { it.id == R.id.send_button && it.isShown }.performClick()
        AppDriver.settle(10)
        // Gathers every stored bot_messages.json under the bot conversations directory into one
        // string.
        val stored = File(server.data, "organisations/demo-event/bot_conversations").walk().filter { it.name == "bot_messages.json" }
            .joinToString { it.readText() }
        // Both spellings are checked, with and without a space after the colon.
        assertTrue(stored, !stored.contains("\"text\": \"\"") && !stored.contains("\"text\":\"\""))
    }

    @Test
    fun searchFindsASessionAndOpensIt() {
        val home = logIn()
        // On the home screen this action opens search.
        home.findViewById<View>(R.id.secondary_action).performClick()
        val sheet = AppDriver.follow(home) { it is SearchModalActivity }
        views(sheet.window.decorView).first { it.id == R.id.search_input && it.isShown }.let { (it as EditText).setText("keynote") }
        // Gives the results for "keynote" time to arrive before one is clicked.
        AppDriver.settle(20)
        click(sheet.window.decorView, "Opening keynote")
        val session = AppDriver.follow(sheet) { it is SessionModalActivity }
        assertEquals("session-1", session.intent.getStringExtra("item_id"))
    }

    /** The home page's timeline card shows its posts, but a person who is no admin gets no notification button on it. */
    @Test
    fun homeTimelineCardOffersNoNotificationButtonToANonAdmin() {
        val home = logIn()
        assertTrue(AppDriver.texts(home).toString(), AppDriver.texts(home).any { "Keynote photos" in it })
        // No shown view may have the notification button's id.
        assertTrue(views(home.window.decorView).none { it.id == R.id.send_notification_button && it.isShown })
    }

    @Test
    fun adminSendsANotificationFromTheTimeline() {
        // The home page's timeline card opens a post; its #hashtag opens the tag's timeline, where the admin's menu is.
        val admin = openAdminNotifications()
        // On the admin notifications screen this icon opens the composer.
        admin.findViewById<View>(R.id.first_action_icon).performClick()
        val send = AppDriver.follow(admin) { it is SendNotificationActivity }
        send.findViewById<TextView>(R.id.caption).text = "Lunch moves to the terrace"
        send.findViewById<View>(R.id.publishButton).performClick()
        AppDriver.settle(20)
        val stored = File(server.data, "organisations/demo-event/notifications.json")
        // The notification must be stored in the server's notifications.json.
        assertTrue(stored.exists() && "Lunch moves to the terrace" in stored.readText())
    }

    /** A session live in the Firebase database stand-in shows in the "live now" banner, its title in a colour other than
     *  the banner's, and the banner opens it. */
    @Test
    fun liveNowBannerOpensTheLiveSession() {
        val home = logIn()
        // Gives the live-session data time to arrive before the banner is looked at.
        AppDriver.settle(30)
        val banner = home.findViewById<androidx.cardview.widget.CardView>(R.id.fab_card_card_view)
        assertTrue(AppDriver.texts(home).toString(), banner.isShown && AppDriver.texts(banner).contains("Opening keynote"))
        // single fails the test unless exactly one text in the banner is the session title.
        val title = views(banner).filterIsInstance<TextView>().single { it.text.toString() == "Opening keynote" }
        // Compares the card's background colour with the title's text colour.
        assertNotEquals(banner.cardBackgroundColor.defaultColor, title.currentTextColor)
        banner.findViewById<View>(R.id.main_screen_button).performClick()
        val session = AppDriver.follow(home) { it is SessionModalActivity }
        assertEquals("session-1", session.intent.getStringExtra("item_id"))
    }

    /** Scrolled through, the home tab shows its widgets: the sub-feature covers, tiles, profile card, recommended people,
     *  banner, cover carousel, media card and booths with their items, and their pictures at full width. */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun homePageCardsShowTheirItems() {
        // Works on the home tab's own page, the view of its HomeScreenFragment.
        val page = page(logIn())
        AppDriver.settle(20)
        val scroll = views(page).first { it is NestedScrollView } as NestedScrollView
        // The recommended people list; its texts are kept apart so that names from other cards do
        // not count for it.
        val people = views(page).first { it.id == R.id.second_list }
        val texts = mutableSetOf<String>()
        val recommended = mutableSetOf<String>()
        val pictures = mutableSetOf<String>()
        // Each pass records what is on screen and then scrolls 400 px; once scrolling no longer
        // moves (for example, scrollY stays at 1200) the end has been reached and the loop stops.
        do {
            val top = scroll.scrollY
            texts += AppDriver.screenTexts(page)
            recommended += AppDriver.screenTexts(people)
            // Only pictures on screen and at least 200 px wide count, each noted by its bitmap
            // size as "WxH", which PICTURES maps back to the upload.
            pictures += views(page).filterIsInstance<ImageView>().filter { AppDriver.onScreen(it) && it.width >= 200 }
                .mapNotNull { (it.drawable as? BitmapDrawable)?.bitmap?.let { b -> "${b.width}x${b.height}" } }
            scroll.scrollBy(0, 400)
            AppDriver.settle(2)
        } while (scroll.scrollY != top)
        assertTrue(texts.toString(), texts.containsAll(listOf("Agenda", "Doors open in", "Speakers", "Venue", "Questions and answers",
            "About the event", "Tickets", "My contacts", "My conversations", "Highlights", "Keynote day",
            "From the organisers", "Bring your badge every day.", "Read the guide", "Analytical Engines", "Difference Works", "Bletchley Relays")))
        assertTrue(recommended.toString(), recommended.containsAll(listOf("Ada Lovelace", "Grace Hopper")))
        // The names are turned into sizes first, for example "banner" becomes "90x30".
        assertTrue(pictures.toString(), pictures.containsAll(listOf("banner", "keynote", "hall-map").map(PICTURES::getValue)))
    }

    @Test
    fun subFeatureCoverOpensItsFeature() {
        val home = logIn()
        click(page(home), "Venue")
        // The "Venue" cover must start the screen of feature fs-venue-maps.
        assertTrue(openedFeature(home, "fs-venue-maps"))
    }

    @Test
    fun subFeatureTileOpensItsFeature() {
        val home = logIn()
        click(page(home), "Questions and answers")
        assertTrue(openedFeature(home, "fs-faqs"))
    }

    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun profileCardOpensMyTicket() {
        val home = logIn()
        val tickets = views(page(home)).first { it.id == R.id.menu_card }
        // Asks the parents to scroll the card fully into view at once.
        tickets.requestRectangleOnScreen(Rect(0, 0, tickets.width, tickets.height), true)
        AppDriver.settle(2)
        assertTrue(AppDriver.onScreen(tickets))
        tickets.performClick()
        val ticket = AppDriver.follow(home) { it is MyQrCodeModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(ticket).toString(), AppDriver.texts(ticket).contains("Ada Lovelace"))
    }

    @Test
    fun bannerOpensItsLink() {
        val home = logIn()
        AppDriver.settle(20)
        // The banner is found by its bitmap size, 90×30, and not by a text.
        picture(page(home), "banner").performClick()
        assertTrue(openedFeature(home, "fs-exhibitors"))
    }

    @Test
    fun coverCarouselOpensItsItem() {
        val home = logIn()
        click(page(home), "Keynote day")
        // The carousel item must open as a feature item, session-1 of fs-agenda, not as a tab
        // screen.
        assertTrue(started(home).any { it.component?.className == FeatureItemModalActivity::class.java.name
            && it.getStringExtra("item_id") == "session-1" && it.getStringExtra("feature_id") == "fs-agenda" })
    }

    @Test
    fun mediaCardButtonOpensItsLink() {
        val home = logIn()
        click(page(home), "Read the guide")
        assertTrue(openedFeature(home, "fs-info"))
    }

    @Test
    fun speakersCardListsTheSpeakersAndOpensOne() {
        val home = logIn()
        val list = views(page(home)).first { it.id == R.id.speakers_list }
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).containsAll(listOf("Ada Lovelace", "Grace Hopper")))
        // The second speaker slot is the one clicked; its user extra has to hold user-grace.
        views(list).first { it.id == R.id.speaker2_container && it.isShown }.performClick()
        val user = AppDriver.follow(home) { it is UserModalActivity }
        assertTrue(user.intent.getStringExtra("user")!!.contains("\"user-grace\""))
    }

    @Test
    fun leaderboardCardShowsTheTopScorersAndOpensTheBoard() {
        val home = logIn()
        val card = HomeSteps.row(page(home), "Top scorers", R.id.fourth_subtitle)
        val texts = AppDriver.texts(card)
        // Grace must appear and come before Ada: with Grace at 2 and Ada at 5, 2 lies in 0 until
        // 5; a missing Grace gives -1 and fails, and a missing Ada gives the empty range 0 until
        // -1, which also fails.
        assertTrue(texts.toString(), texts.indexOf("Grace Hopper") in 0 until texts.indexOf("Ada Lovelace"))
        card.findViewById<View>(R.id.fourth_subtitle).performClick()
        assertTrue(openedFeature(home, "fs-leaderboard"))
    }

    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun exhibitorsCardListsTheBoothsAndOpensOne() {
        val home = logIn("grace@demo-event.example", "5678")
        val list = views(page(home)).first { it.id == R.id.exhibitors_list }
        // Scrolls the whole list into view so that all three booths are on screen.
        list.requestRectangleOnScreen(Rect(0, 0, list.width, list.height), true)
        AppDriver.settle(2)
        val booths = listOf("Analytical Engines", "Difference Works", "Bletchley Relays")
        // Only the booth names are kept, and they must be on screen in this order.
        assertEquals(booths, AppDriver.screenTexts(list).filter { it in booths })
        click(list, "Analytical Engines")
        val booth = AppDriver.follow(home) { it is ExhibitorModalActivity }
        assertTrue(booth.intent.getStringExtra("exhibitor")!!.contains("\"ex-1\""))
    }

    /** The home page's chat button opens the assistant as a sheet: its greeting, then each prompt tapped with the bot's reply right after it. */
    @Test @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun assistantSheetShowsTheBotsReplies() {
        val home = logIn()
        page(home).findViewById<View>(R.id.fab).performClick()
        val sheet = AppDriver.follow(home) { it is ChatBotModalActivity }
        // The home tab's fragment arguments, whose feature_id the sheet must carry over.
        val homeFeature = (home as FragmentActivity).supportFragmentManager.fragments.first { it is HomeScreenFragment }.requireArguments()
        assertEquals(homeFeature.getString("feature_id"), sheet.intent.getStringExtra("feature_id"))
        AppDriver.settle(20)
        val prompts = views(sheet.window.decorView).first { it.id == R.id.prompts_recycler }
        // Each prompt is answered before the next one is clicked, so question and reply come in
        // pairs.
        for (prompt in listOf("When does the event start?", "Where is lunch?")) {
            click(prompts, prompt)
            AppDriver.settle(30)
        }
        val shown = AppDriver.screenTexts(views(sheet.window.decorView).first { it.id == R.id.messages_recycler })
        val expected = listOf("Hello! Ask me anything about the event.", "When does the event start?", "The event starts at 9:00 in Hall 1.",
            "Where is lunch?", "Lunch is served in the foyer.")
        // Filtering keeps the shown order, so the greeting and then each question followed by its
        // reply must appear exactly in this sequence.
        assertEquals(shown.toString(), expected, shown.filter { it in expected })
    }

    @Test
    fun searchFindsAPersonAndAnExhibitorAndOpensTheExhibitor() {
        val home = logIn("grace@demo-event.example", "5678")
        home.findViewById<View>(R.id.secondary_action).performClick()
        val sheet = AppDriver.follow(home) { it is SearchModalActivity }
        (views(sheet.window.decorView).first { it.id == R.id.search_input && it.isShown } as EditText).setText("Analytical")
        AppDriver.settle(20)
        val texts = AppDriver.texts(sheet)
        assertTrue(texts.toString(), texts.containsAll(listOf("Ada Lovelace", "Analytical Engines")))
        click(sheet.window.decorView, "Analytical Engines")
        val booth = AppDriver.follow(sheet) { it is ExhibitorModalActivity }
        assertTrue(booth.intent.getStringExtra("exhibitor")!!.contains("\"ex-1\""))
    }

    @Test
    fun adminListsDraftAndSentNotifications() {
        // The cast gives access to the fragment manager that holds both list tabs.
        val admin = openAdminNotifications() as FragmentActivity
        AppDriver.settle(10)
        // tab(false) reads the drafts list and tab(true) the sent one, each chosen by its
        // is_published argument.
        fun tab(sent: Boolean) = AppDriver.texts(admin.supportFragmentManager.fragments
            .first { it is NotificationsListFragment && it.requireArguments().getBoolean("is_published") == sent }.requireView()).joinToString("\n")
        assertTrue(tab(false), "Lunch moved" in tab(false) && "Doors open" !in tab(false))
        // Switches to the Sent tab so that its list gets a view to read.
        AppDriver.click(admin, "Sent")
        AppDriver.settle(10)
        assertTrue(tab(true), "Doors open" in tab(true) && "Lunch moved" !in tab(true))
    }

    /** The home page's timeline card opens a post; its #hashtag opens the tag's timeline, where the admin's menu is. */
    private fun openAdminNotifications(): Activity {
        // This account sees the timeline's notification button, which the default login does not
        // get.
        val home = logIn("grace@demo-event.example", "5678")
        click(home.window.decorView, "Keynote photos")
        val post = AppDriver.follow(home) { it is CommentsModalActivity }
        AppDriver.settle(20)
        val text = views(post.window.decorView).filterIsInstance<TextView>().first { it.isShown && "#keynote" in it.text.toString() }
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).single().onClick(text)
        val feed = AppDriver.follow(post) { it is TimelineSearchModalActivity }
        AppDriver.settle(20)
        // Only the shown button is clicked.
        views(feed.window.decorView).first { it.id == R.id.send_notification_button && it.isShown }.performClick()
        val admin = AppDriver.follow(feed) { it is AdminNotificationsModalActivity }
        AppDriver.settle(10)
        return admin
    }

    /** The home tab's own page. */
    private fun page(home: Activity): View =
        (home as FragmentActivity).supportFragmentManager.fragments.first { it is HomeScreenFragment }.requireView()

    /** The shown picture whose image is the upload [name]. */
    private fun picture(page: View, name: String): View = views(page).filterIsInstance<ImageView>()
        .first { it.isShown && (it.drawable as? BitmapDrawable)?.bitmap?.let { b -> "${b.width}x${b.height}" } == PICTURES[name] }

    /** The Activities the app asked for since the last look. */
    /** Whether [activity] (or the app) started the tab screen of the feature [featureId]. */
    private fun openedFeature(activity: Activity, featureId: String) =
        started(activity).any { it.component?.className == FeatureModalActivity::class.java.name && it.getStringExtra("feature_id") == featureId }

    /**
     * Settles first so that any pending start is recorded, then reads both the application's queue
     * and the activity's queue of started intents until each returns null; reading takes the
     * intents out, so a later call sees only newer ones.
     */
    private fun started(activity: Activity): List<Intent> {
        AppDriver.settle()
        return generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList() +
            generateSequence { shadowOf(activity).nextStartedActivity }.toList()
    }

    /** Drags [view] down from its top as a finger would, and lets go. */
    private fun pull(view: SwipeRefreshLayout) {
        // Every event shares this down time, so they form one gesture.
        val time = SystemClock.uptimeMillis()
        val x = view.width / 2f
        fun touch(action: Int, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        // Twenty moves of 40 px each take the finger from 10 to 810, an 800 px drag.
        for (step in 1..20) touch(MotionEvent.ACTION_MOVE, 10f + step * 40f)
        touch(MotionEvent.ACTION_UP, 810f)
        AppDriver.settle(2)
        // Letting go after a pull this long must start the refresh.
        assertTrue(view.isRefreshing)
        // Robolectric draws no frames, so the spinner's move to its place never ends by itself; it ends here as the
        // next frame would end it, which is when the layout reports the pull.
        val spinner = (0 until view.childCount).map(view::getChildAt).first { it.javaClass.simpleName == "CircleImageView" }
        // onAnimationEnd is protected on View, so it is reached through reflection.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    /** The organiser changes the published home page on the server: its text [old] becomes [new]. */
    private fun republishHome(old: String, new: String) {
        // The organiser's token, which the page writes need.
        val token = server.token("grace@demo-event.example", "5678")
        val page = "feature_selections/fs-home/home_screens/home-1.json"
        // Fetches the page, replaces every occurrence of old and writes the whole page back.
        server.request("PUT", page, server.request("GET", page, token = token).replace(old, new), token)
    }

    companion object {
        private lateinit var server: ServerStandIn
        /** The home page's pictures (uploads), each of its own size so a view shows which it holds. */
        private val PICTURES = mapOf("banner" to "90x30", "keynote" to "80x45", "speakers" to "82x46", "hall-map" to "70x40")

        /** The shipped home screen plus a video widget, its pictures as files, and speakers, leaderboard and exhibitors cards. */
        @BeforeClass @JvmStatic fun start() {
            // Adds session-1 of fs-agenda to live_sessions; puts a video widget before the first
            // section of kind 9; writes the pictures as PNGs and points the home page's upload
            // URLs at those files; and appends the three extra cards to the first home screen.
            server = ServerStandIn(change = { dir ->
                ServerStandIn.edit(dir, "firebase.json", "\"live_sessions\": {}", "\"live_sessions\": {\"session-1\": {\"feature_selection_id\": \"fs-agenda\"}}")
                ServerStandIn.edit(dir, "organisations/demo-event/feature_selections/fs-home/home_screens.json", "\"kind\": 9,",
                    "\"kind\": 8, \"title\": \"Welcome video\", \"position\": 3, \"sub_features\": [],\n    \"config\": {\"media_url\": \"https://demo-event.example/welcome.mp4\", \"message\": \"A word from the organisers\", \"aspect_ratio_num\": 1.77}\n   },\n   {\n    \"kind\": 9,")
                val uploads = dir.resolve("uploads")
                for ((name, size) in PICTURES) {
                    // "90x30" gives w 90 and h 30.
                    val (w, h) = size.split("x").map(String::toInt)
                    HomeSteps.png(uploads.resolve("$name.png"), w, h)
                }
                val home = "organisations/demo-event/feature_selections/fs-home/home_screens.json"
                ServerStandIn.edit(dir, home, "http://127.0.0.1/uploads/", "file://${uploads.absolutePath}/")
                // The speakers, leaderboard and exhibitors cards, on this class's home page only: other classes look for these names elsewhere.
                val screens = JSONArray(dir.resolve(home).readText())
                for ((title, id, type) in listOf(Triple("Our speakers", "fs-speakers", "Speakers"), Triple("Top scorers", "fs-leaderboard", "Leaderboard"),
                        Triple("Booths to visit", "fs-exhibitors", "Exhibitors")))
                    screens.getJSONObject(0).getJSONArray("sections").put(JSONObject().put("kind", 2).put("title", title).put("position", 20)
                        .put("config", JSONObject()).put("sub_features", JSONArray())
                        .put("feature_selection", JSONObject().put("id", id).put("name", title).put("feature_type", type).put("config", JSONObject())))
                dir.resolve(home).writeText(screens.toString(1))
            })
        }
        /**
         * Closes the server once, after all tests have run.
         */
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
