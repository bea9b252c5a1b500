package app.profile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.run.AppDriver
import app.run.HomeSteps
import app.run.HomeSteps.click
import app.run.HomeSteps.find
import app.run.HomeSteps.firstTab
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.HomeSteps.views
import app.run.HomeSteps.withoutHomeVideo
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import io.aida.plato.activities.profile.EditProfileModalActivity
import io.aida.plato.activities.agenda.SessionModalActivity
import io.aida.plato.activities.profile.InterestSelectionModalActivity
import io.aida.plato.activities.profile.MyBookmarksModalActivity
import io.aida.plato.activities.profile.MyConnectionsModalActivity
import io.aida.plato.activities.profile.MyQrCodeModalActivity
import io.aida.plato.activities.profile.SettingsModalActivity
import app.defaults.AppConfig
import app.defaults.PermissionChecker
import io.aida.plato.activities.profile.ActivityLogModalActivity
import io.aida.plato.activities.profile.MyBriefcaseModalActivity
import io.aida.plato.activities.splash.FirstTimeDownloadActivity
import io.aida.plato.activities.splash.LanguageSelectionModalActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.After
import profile.ConnectionsFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.graphics.Rect
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyProfileTest {
    @Before fun startServer() = start()
    @After fun stopServer() = stop()

    /** The profile tab shows me and its menu, nothing drawn over the menu's entries. */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun profileTabShowsMe() {
        val home = openTab(logIn(), "Profile")
        val texts = AppDriver.screenTexts(home.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Ada Lovelace", "Tickets", "My briefcase")))
        // For each of the two entries, drawnOver lists later views with a background that overlap
        // it; comparing the flattened list with an empty list makes a failure print the views in
        // the way.
        assertEquals(emptyList<View>(), listOf("Tickets", "My briefcase").flatMap { drawnOver(find(home.window.decorView, it)!!) })
    }

    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun editProfileSavesToTheServer() {
        val home = openTab(logIn(), "Profile")
        // avatar() taps the clickable AvatarView inside the profile fragment, which is what starts
        // the editor.
        avatar(home).performClick()
        val edit = AppDriver.follow(home) { it is EditProfileModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(edit))
        // The optional fields that the event shows are offered too.
        editText(edit, "Ada").setText("Augusta")
        editText(edit, "Lovelace").setText("King")
        editText(edit, "Analytical Engines").setText("Difference Engines")
        edit.findViewById<View>(R.id.save_button).performClick()
        AppDriver.settle(20)
        val users = server.data.resolve("organisations/demo-event/users.json").readText()
        assertTrue(users, users.contains("Augusta") && users.contains("\"King\"") && users.contains("Difference Engines"))
    }

    /** A picked file waits for the reCAPTCHA check, which gives no token here: the save button is handed back. */
    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun aFileFieldsFailedCheckHandsTheSaveButtonBack() = server.aside({ dir ->
        withoutHomeVideo(dir)
        firstTab(dir, "fs-profile")
        // Replaces the organisation's empty additional_user_fields list with one user-editable
        // field named CV, with data_type 8, offered to the tt-free ticket type.
        ServerStandIn.edit(dir, "organisations/demo-event.json", "\"additional_user_fields\": []", """"additional_user_fields": [
            {"id": "auf-cv", "name": "CV", "data_type": 8, "position": 6, "user_editable": true, "ticket_types": [{"id": "tt-free"}]}]""")
    }) {
        val home = openTab(logIn(), "Profile")
        avatar(home).performClick()
        val edit = AppDriver.follow(home) { it is EditProfileModalActivity }
        AppDriver.settle(20)
        // row finds the row holding the CV label and returns it, and its value view is tapped,
        // which starts an activity for a result.
        HomeSteps.row(edit.window.decorView, "CV", R.id.value).findViewById<View>(R.id.value).performClick()
        AppDriver.settle()
        val file = java.io.File.createTempFile("resume", ".pdf").apply { writeText("cv") }
        // Answers that request by hand: the intent the editor started is returned with RESULT_OK
        // and a file Uri to a small temp file, as a picker would.
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(file)))
        AppDriver.settle()
        edit.findViewById<View>(R.id.save_button).performClick()
        AppDriver.settle(20)
        assertEquals("ERROR", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // The expected toast text is "ERROR", and the save button must be enabled again after the
        // failed check.
        assertTrue(edit.findViewById<View>(R.id.save_button).isEnabled)
    }

    @Test
    fun anEmptyMandatoryFieldIsRefused() {
        val home = openTab(logIn(), "Profile")
        avatar(home).performClick()
        val edit = AppDriver.follow(home) { it is EditProfileModalActivity }
        AppDriver.settle(20)
        // Snapshot of the users file before the edit; an unchanged file after saving shows nothing
        // reached the server.
        val before = server.data.resolve("organisations/demo-event/users.json").readText()
        editText(edit, "Ada").setText("")
        edit.findViewById<View>(R.id.save_button).performClick()
        AppDriver.settle(20)
        assertTrue(server.data.resolve("organisations/demo-event/users.json").readText() == before)
        // The editor must stay open, not finish, when a mandatory field is empty.
        assertFalse(edit.isFinishing)
    }

    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun loggingOutReturnsToTheStartChain() {
        val home = openTab(logIn(), "Profile")
        menu(home, "Settings")
        val settings = AppDriver.follow(home) { it is SettingsModalActivity }
        AppDriver.settle(20)
        click(settings, "Logout")
        val login = AppDriver.follow(settings) { it is EmailPinLoginActivity }
        // Checking that the login button is shown, not only present, makes sure the login screen
        // was laid out.
        assertTrue(AppDriver.texts(login).toString(), login.findViewById<View>(R.id.login_button).isShown)
    }

    @Test
    fun pickedInterestsReachTheServer() {
        val home = openTab(logIn(), "Profile")
        menu(home, "My interests")
        val picker = AppDriver.follow(home) { it is InterestSelectionModalActivity }
        AppDriver.settle(20)
        val list = views(picker.window.decorView).filterIsInstance<ListView>().first()
        // Taps the list's second row (position 1); the test expects that row to save the interest
        // id int-poetry.
        list.performItemClick(null, 1, 1)
        click(picker, "Save")
        AppDriver.settle(20)
        val users = server.data.resolve("organisations/demo-event/users.json").readText()
        assertTrue(users, users.contains("int-poetry"))
    }

    /** Someone who has picked no interest yet picks them after logging in, then reaches home. */
    @Test
    fun aUserWithoutInterestsPicksThemBeforeHome() {
        stop()
        // Every "interests" array in the users file is emptied; the regex reads up to the first
        // closing bracket, so it turns a flat list into [].
        server = ServerStandIn(change = { dir ->
            withoutHomeVideo(dir)
            val users = dir.resolve("organisations/demo-event/users.json")
            users.writeText(users.readText().replace(Regex("\"interests\": \\[[^\\]]*\\]"), "\"interests\": []"))
        })
        // Logs in by hand instead of through logIn(), so the test can stop at the interest picker
        // that comes before home.
        val login = AppDriver.follow(AppDriver.launch()) { it is EmailPinLoginActivity }
        login.findViewById<EditText>(R.id.email_input).setText("ada@demo-event.example")
        login.findViewById<EditText>(R.id.pin_input).setText("1234")
        login.findViewById<View>(R.id.login_button).performClick()
        val picker = AppDriver.follow(login) { it is InterestSelectionModalActivity }
        AppDriver.settle(20)
        // The first row (position 0) is expected to save the interest id int-engines.
        views(picker.window.decorView).filterIsInstance<ListView>().first().performItemClick(null, 0, 0)
        click(picker, "Save")
        AppDriver.follow(picker) { it is BottomNavigationActivity }
        assertTrue(server.data.resolve("organisations/demo-event/users.json").readText().contains("int-engines"))
    }

    @Test
    fun aBookmarkedSessionIsListedInMyBookmarks() {
        val home = logIn()
        val agenda = openTab(home, "Agenda")
        click(agenda, "Opening keynote")
        val session = AppDriver.follow(agenda) { it is SessionModalActivity }
        AppDriver.settle(20)
        // The bookmark control is taken to be the first view with id icon that has a click
        // listener.
        views(session.window.decorView).first { it.id == R.id.icon && it.hasOnClickListeners() }.performClick()
        AppDriver.settle(20)
        // Switches the same home activity to the Profile tab, after the bookmark was set from the
        // agenda's session screen.
        openTab(home, "Profile")
        menu(home, "My bookmarks")
        val bookmarks = AppDriver.follow(home) { it is MyBookmarksModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(bookmarks).toString(), AppDriver.texts(bookmarks).contains("Opening keynote"))
    }

    /** My connections show the screen of the organisation's contacts feature. */
    @Test
    fun myConnectionsShowTheContactsFeature() {
        val home = openTab(logIn(), "Profile")
        menu(home, "My contacts")
        val connections = AppDriver.follow(home) { it is MyConnectionsModalActivity }
        AppDriver.settle(20)
        val host = (connections as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is ConnectionsFragment }
        // single() requires exactly one child fragment in ConnectionsFragment; it must carry the
        // feature_id fs-contacts and be visible.
        val shown = host.childFragmentManager.fragments.single()
        assertTrue(AppDriver.texts(connections).toString(), shown.requireArguments().getString("feature_id") == "fs-contacts" && shown.isVisible)
    }

    @Test
    fun myTicketShowsItsQrCode() {
        val home = openTab(logIn(), "Profile")
        menu(home, "Tickets")
        val ticket = AppDriver.follow(home) { it is MyQrCodeModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(ticket).contains("Ada Lovelace"))
        // The whole code is drawn inside its view, so it can be scanned.
        val code = ticket.findViewById<ImageView>(R.id.row_image)
        // Maps the drawable's own bounds through the image matrix to where it lands in the view;
        // for example a 300×300 code scaled by 0.5 ends at 150, inside a 200×200 view, while scale
        // 1 would end at 300 and fail.
        val drawn = android.graphics.RectF(0f, 0f, code.drawable.intrinsicWidth.toFloat(), code.drawable.intrinsicHeight.toFloat()).also { code.imageMatrix.mapRect(it) }
        assertTrue(drawn.toString(), drawn.left >= 0 && drawn.top >= 0 && drawn.right <= code.width && drawn.bottom <= code.height)
    }

    /** A ticket that carries no code still opens, the code's place left blank. */
    @Test
    fun aTicketWithoutItsCodeStillOpens() = server.aside({ dir ->
        withoutHomeVideo(dir)
        firstTab(dir, "fs-profile")
        // Deletes the "code" entry and its trailing comma from the users file, so the ticket has
        // no code to draw.
        ServerStandIn.edit(dir, "organisations/demo-event/users.json", "\"code\": \"TKT-ADA-1001\",", "")
    }) {
        val home = openTab(logIn(), "Profile")
        menu(home, "Tickets")
        val ticket = AppDriver.follow(home) { it is MyQrCodeModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(ticket).contains("Ada Lovelace"))
    }

    @Test
    fun myBriefcaseListsMyCompanies() {
        val home = openTab(logIn(), "Profile")
        menu(home, "My briefcase")
        val briefcase = AppDriver.follow(home) { it is MyBriefcaseModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(briefcase).toString(), AppDriver.texts(briefcase).containsAll(listOf("Difference Engine Works", "Partner since 1833")))
    }

    /** A language chosen in the settings is kept for the event, which reloads and lays out in its direction. */
    @Test
    fun aChosenLanguageTakesEffectAfterTheReload() {
        stop()
        server = ServerStandIn(change = { dir ->
            withoutHomeVideo(dir)
            firstTab(dir, "fs-profile")
            ServerStandIn.edit(dir, "organisations/demo-event.json", "\"langs\": []", "\"langs\": [{\"code\": \"ar\", \"name\": \"Arabic\"}]")
        })
        val app = RuntimeEnvironment.getApplication()
        // Saves "en" first, so the later "ar" can only come from the choice made in this test.
        PermissionChecker.saveLevelLanguage(app, AppConfig.defaultLevel(), "en")
        val home = openTab(logIn(), "Profile")
        menu(home, "Settings")
        val settings = AppDriver.follow(home) { it is SettingsModalActivity }
        AppDriver.settle(20)
        click(settings, "Change language")
        val choice = AppDriver.follow(settings) { it is LanguageSelectionModalActivity }
        AppDriver.settle(10)
        click(choice, "Arabic")
        choice.findViewById<View>(R.id.apply_button).performClick()
        val reload = AppDriver.follow(choice) { it is FirstTimeDownloadActivity }
        // The reload is followed through to home before the checks; the direction is read from the
        // reload activity's configuration.
        AppDriver.follow(reload, 60) { it is BottomNavigationActivity }
        assertEquals("ar", PermissionChecker.getSavedLanguage(app, AppConfig.defaultLevel()))
        assertEquals(View.LAYOUT_DIRECTION_RTL, reload.resources.configuration.layoutDirection)
    }

    @Test
    fun myActivityLogShowsMyPointsAndMedals() {
        stop()
        server = ServerStandIn(change = { dir ->
            withoutHomeVideo(dir)
            firstTab(dir, "fs-profile")
            val medal = """{"id": "um-1", "points": 50, "offline_game_medal": {"id": "medal-first", "offline_game_id": "game-1", "title": "First steps", "description": "Visited three stands"}}"""
            ServerStandIn.edit(dir, "organisations/demo-event/users.json", "\"id\": \"user-ada\",", "\"id\": \"user-ada\", \"points\": 120, \"user_medals\": [$medal],")
        })
        val home = openTab(logIn(), "Profile")
        menu(home, "Settings")
        val settings = AppDriver.follow(home) { it is SettingsModalActivity }
        AppDriver.settle(20)
        val rows = views(settings.window.decorView).filterIsInstance<RecyclerView>().first()
        // Scrolls to the last row so rows at the end of the settings list are bound and click can
        // find them.
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        AppDriver.settle(5)
        click(settings, "Activity log")
        val log = AppDriver.follow(settings) { it is ActivityLogModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(log).toString(), AppDriver.texts(log).containsAll(listOf("120 Points", "First steps")))
    }

    /** The editor shows my photo, finger-sized, and a photo picked through it is saved with the profile. */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedPhotoIsSavedWithTheProfile() {
        val home = openTab(logIn(), "Profile")
        avatar(home).performClick()
        val edit = AppDriver.follow(home) { it is EditProfileModalActivity }
        AppDriver.settle(20)
        val photo = edit.findViewById<View>(R.id.profile_image)
        // 48 dp in pixels: at density 2 the photo must be at least 96 px tall, and it must be on
        // screen.
        assertTrue(AppDriver.onScreen(photo) && photo.height >= 48 * photo.resources.displayMetrics.density)
        photo.performClick()
        AppDriver.settle(2)
        click(edit, "From gallery")
        HomeSteps.pickPhoto(edit)
        edit.findViewById<View>(R.id.save_button).performClick()
        AppDriver.settle(20)
        val ada = JSONArray(server.data.resolve("organisations/demo-event/users.json").readText()).getJSONObject(0)
        assertTrue(ada.toString(), ada.optString("photo_url").startsWith(server.url + "/uploads/"))
    }

    @Test
    fun theUpgradeTabOffersTheTicketsThatMyTicketUpgradesTo() {
        stop()
        // Same data setup as start(), except the upgrade feature is made the first tab.
        server = ServerStandIn(change = { dir -> withoutHomeVideo(dir); firstTab(dir, "fs-upgrade") })
        val page = openTab(logIn(), "Upgrade")
        assertTrue(AppDriver.texts(page.findViewById<View>(R.id.ticket_types_list)).contains("Patron pass"))
    }

    /** Paying for an upgrade goes through the billing stand-in, which answers unpaid: the order stays unpaid, the ticket as it was. */
    @Test
    fun anUpgradeLeftUnpaidKeepsMyTicket() {
        stop()
        server = ServerStandIn(change = { dir -> withoutHomeVideo(dir); firstTab(dir, "fs-upgrade") })
        // A taller screen lets the billing list attach all its rows at once; field() below
        // searches only attached children.
        RuntimeEnvironment.setQualifiers("+h2000dp")
        val page = openTab(logIn(), "Upgrade")
        fun field(label: String): View = page.findViewById<ViewGroup>(R.id.billing_fields_recycler).let { rows -> (0 until rows.childCount)
            .map { rows.getChildAt(it) }.first { row -> AppDriver.texts(row).any { it.startsWith(label) } }.findViewById(R.id.value) }
        // Limits the Select tap to the direct child of the ticket list that shows "Patron pass",
        // so no other ticket's button is hit.
        click(views(page.findViewById<View>(R.id.ticket_types_list)).first { (it.parent as? View)?.id == R.id.ticket_types_list && AppDriver.texts(it).contains("Patron pass") }, "Select")
        (field("Billing name") as EditText).setText("Ada Lovelace")
        (field("Billing email") as EditText).setText("ada@demo-event.example")
        field("Billing country").performClick()
        AppDriver.settle(2)
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(dialog.listView).performItemClick(0)
        // The country field opens an alert dialog list; its first item is chosen and then
        // confirmed.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.settle()
        (field("Billing zip") as EditText).setText("10001")
        page.findViewById<View>(R.id.terms_switch).performClick()
        page.findViewById<View>(R.id.submit_button).performClick()
        AppDriver.settle(20)
        val orders = JSONArray(server.data.resolve("organisations/demo-event/orders.json").readText())
        // The last order in the file is taken as the one this test placed; it must have amount
        // 5000 and status 0.
        val order = orders.getJSONObject(orders.length() - 1)
        assertEquals(5000, order.getInt("amount"))
        assertEquals(0, order.getInt("status"))
        val ada = JSONArray(server.data.resolve("organisations/demo-event/users.json").readText()).getJSONObject(0)
        // The user's ticket type must still be tt-free after the order.
        assertEquals("tt-free", ada.getJSONObject("ticket").getJSONObject("ticket_type").getString("id"))
    }


    companion object {
        /** A fresh data copy for each test, as saving the profile changes it. */
        private lateinit var server: ServerStandIn

        /**
         * Same setup as the class-wide data: no home video and the profile feature as the first
         * tab.
         */
        fun start() { server = ServerStandIn(change = { dir ->
                withoutHomeVideo(dir)
                firstTab(dir, "fs-profile")
            }) }
        fun stop() = server.close()

        fun editText(activity: Activity, text: String): EditText =
            find(activity.window.decorView, text) as? EditText ?: error("no field \"$text\" in ${AppDriver.texts(activity)}")

        /** The profile page's own avatar, which opens the profile editor. */
        fun avatar(home: Activity): View {
            // The cast needs the home screen to be a BottomNavigationActivity; the first
            // ProfileFragment2 among its fragments is searched.
            val page = (home as BottomNavigationActivity).supportFragmentManager.fragments.first { it is ProfileFragment2 }
            return views(page.requireView()).first { it.javaClass.simpleName == "AvatarView" && it.hasOnClickListeners() }
        }

        /** The shown views with a background drawn after [view] over some of it: what a person sees there instead. */
        fun drawnOver(view: View): List<View> {
            val area = Rect().also { view.getGlobalVisibleRect(it) }
            val all = views(view.rootView)
            // Keeps views that come after the target in the order views() gives, are not inside
            // the target, are shown, have a background and whose visible rectangle overlaps the
            // target's.
            return all.drop(all.indexOf(view) + 1).filter { it !in views(view) && it.isShown && it.background != null
                && Rect().let { other -> it.getGlobalVisibleRect(other) && Rect.intersects(area, other) } }
        }

        /** Taps the profile page's menu entry [name], scrolling the menu to it. */
        fun menu(home: Activity, name: String) {
            val page = (home as BottomNavigationActivity).supportFragmentManager.fragments.first { it is ProfileFragment2 }
            val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // Scrolls one position further on each pass until the entry is found, and stops trying
            // after the adapter's count.
            for (i in 0 until list.adapter!!.itemCount) {
                if (find(list, name) != null) break
                list.scrollToPosition(i)
                AppDriver.settle(5)
            }
            click(list, name)
        }

    }
}
