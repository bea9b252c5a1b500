/*
 * Drives the app end to end under Robolectric. Each test logs in, opens a feature tab and follows
 * the screens each tap starts, then checks what the screens show and what ServerStandIn wrote
 * under its data folder. The companion object starts one ServerStandIn before all tests, edits its
 * data files first, and closes it after the class. The private helpers chain together: openFeature
 * logs in and switches the pager, openTaskType builds on it to reach a task type's screen, and
 * openAwardees, openAwardScreen and awardDialog lead into the medal award flow. Stored answers and
 * awards are read back by walking server.data, so all tests share that folder and can see files
 * that earlier tests wrote.
 */
package app.challenges

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.firstTab
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import io.aida.plato.activities.challenges.ChallengeTaskModalActivity
import io.aida.plato.activities.challenges.gpscheckin.ChallengeTaskGpsCheckinModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import io.aida.plato.activities.challenges.takephoto.ChallengeTaskTakePhotoModalActivity
import org.junit.Assert.assertTrue
import android.location.Location
import android.location.LocationManager
import io.aida.plato.activities.challenges.qrcode.ChallengeTaskQrCodeModalActivity
import io.aida.plato.activities.challenges.quiz.ChallengeTaskQuizModalActivity
import io.aida.plato.activities.challenges.puzzle.ChallengeTaskPuzzleModalActivity
import puzzle.PuzzleBoardAdapter
import org.robolectric.RuntimeEnvironment
import io.aida.plato.activities.offline_games.AwardeesModalActivity
import io.aida.plato.activities.offline_games.AwardMedalToUsersModalActivity
import io.aida.plato.activities.offline_games.ScanUserToAwardModalActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** On a tall screen: a game's medals lie below its cover. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h2000dp")
class ChallengesTest {

    /** The challenge's tasks show with nothing drawn over them. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    fun challengesTabListsChallengesAndOpensOneWithItsTasks() {
        // openFeature always logs in with Ada's default email and pin, then switches the pager to
        // the named page.
        val home = openFeature("Challenges")
        val texts = AppDriver.texts(home)
        assertTrue(texts.contains("Explore the venue"))

        // recyclerWithText skips the tab bar, so this is the first other list holding the
        // challenge title. The row at adapter position 0 is the one tapped.
        val list = recyclerWithText(home, "Explore the venue")!!
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val challenge = AppDriver.follow(home) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        val shown = AppDriver.screenTexts(challenge.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Check in at the main hall", "Scan the stand code")))
        // assertEquals against null, instead of assertNull, lets a failure print whatever
        // drawnOver reports as covering the task title.
        assertEquals(null, AppDriver.drawnOver(app.run.HomeSteps.find(challenge.window.decorView, "Check in at the main hall")!!))
    }

    /** The challenge sheet, started with a challenge as its callers would (nothing in the app starts it yet), lists its tasks. */
    @Test
    fun theChallengeSheetListsTheChallengesTasks() {
        // HomeSteps.item picks the entry titled "Explore the venue" from the challenges file
        // ServerStandIn serves. Its toString() becomes the "challenge" extra, next to the feature
        // selection id.
        val challenge = app.run.HomeSteps.item(server.data.resolve("organisations/demo-event/feature_selections/fs-challenges/challenges.json"), "title", "Explore the venue")
        val sheet = app.run.HomeSteps.startScreen(logIn(), io.aida.plato.activities.challenges.ChallengeModalActivity::class.java,
            "fs-challenges", "challenge" to challenge.toString())
        // The list of texts is the failure message, so a missing task shows what the sheet held
        // instead.
        assertTrue(AppDriver.texts(sheet).toString(), AppDriver.texts(sheet).containsAll(listOf("Check in at the main hall", "Scan the stand code")))
    }

    @Test
    fun aTaskShowsItsDetailAndOpensItsOwnTaskType() {
        val home = openFeature("Challenges")
        recyclerWithText(home, "Explore the venue")!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val challenge = AppDriver.follow(home) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        // The task list is found by a title it holds. Only rows that are laid out are its
        // children, so the search for the row runs over childCount, not the adapter.
        val tasks = recyclerWithText(challenge, "Check in at the main hall")!!
        (0 until tasks.childCount).map { tasks.getChildAt(it) }
            .first { AppDriver.texts(it).contains("Check in at the main hall") }.performClick()
        // Tapping a task row must open the task's detail sheet first, not the task type's screen.
        val task = AppDriver.follow(challenge) { it is ChallengeTaskModalActivity }
        AppDriver.settle(10)
        val shown = AppDriver.texts(task)
        assertTrue(shown.contains("Walk to the main hall and check in."))
        // action_button on the detail sheet leads on to the screen of the task's own type. For the
        // GPS task that is the check-in screen.
        task.findViewById<android.view.View>(R.id.action_button).performClick()
        AppDriver.follow(task) { it is ChallengeTaskGpsCheckinModalActivity }
    }

    @Test
    fun anOfflineGameOfTheEngagementFeatureShowsItsDetailAndMedals() {
        // Engagement is a top tab only because start() moves fs-engagement with firstTab.
        val page = openTab(logIn(), "Engagement")
        click(page, "Treasure hunt")
        val game = AppDriver.follow(page) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        val shown = AppDriver.texts(game)
        // The medal's name has to be among the texts next to the game's title and description.
        assertTrue(shown.toString(), shown.containsAll(listOf("Treasure hunt", "Find the three brass gears hidden in the venue.", "Gold gear")))
    }

    @Test
    fun aGpsCheckInWithinTheRadiusSendsTheTaskAnswer() {
        // openTaskType grants fine location before opening the screen, so the check-in screen
        // starts with the permission held.
        val checkin = openTaskType("Check in at the main hall") { it is ChallengeTaskGpsCheckinModalActivity }
        // The position is simulated before the button is read, so its state reflects this fix.
        standAt(checkin, 52.5201, 13.4050)
        val button = checkin.findViewById<android.view.View>(R.id.avatar_button)
        // Inside the radius, avatar_button is the check-in button and is enabled.
        assertTrue(button.isEnabled)
        click(checkin, "Check in")
        AppDriver.settle(20)
        // isFinishing shows the check-in screen closed itself after sending.
        assertTrue(checkin.isFinishing)
        // answers joins every answer file stored for task-gps, so the check passes if any of them
        // holds this JSON pair.
        assertTrue(answers("task-gps").contains("\"challenge_task_id\":\"task-gps\""))
    }

    @Test
    fun aGpsCheckInOutsideTheRadiusIsRefused() {
        val checkin = openTaskType("Check in at the main hall") { it is ChallengeTaskGpsCheckinModalActivity }
        // This is 0.0099 degrees of latitude north of the accepted spot. At about 111 km per
        // degree that is about 1100 m, which the range below checks.
        standAt(checkin, 52.5300, 13.4050)
        val button = checkin.findViewById<android.view.View>(R.id.avatar_button)
        assertFalse(button.isEnabled)
        val distance = checkin.findViewById<android.widget.TextView>(R.id.name_text).text.toString()
        // name_text shows the distance with its number as the first word. For example "1101 m"
        // gives 1101f, which lies in 1100..1125.
        assertTrue(distance, distance.substringBefore(" ").toFloat() in 1100f..1125f)
    }

    @Test
    fun scanningTheTasksQrCodeSendsTheTaskAnswer() {
        // The code the scan is expected to read goes into a JVM-wide system property. It is
        // cleared in finally so it cannot reach later tests even if an assertion fails.
        System.setProperty("app.scan.code", "WELCOME-STAND")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        // Every media source reports a 100 ms duration and a 0 ms preparation delay, so any sound
        // played during the scan can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        try {
            val scan = openTaskType("Scan the stand code") { it is ChallengeTaskQrCodeModalActivity }
            AppDriver.settle(20)
            assertTrue(scan.isFinishing)
        } finally {
            System.clearProperty("app.scan.code")
        }
        // This is checked after the property is cleared. The answer is read from files and does
        // not depend on it.
        assertTrue(answers("task-qr").contains("\"challenge_task_id\":\"task-qr\""))
    }

    @Test
    fun aPhotoTakenForTheTaskIsUploadedAsItsAnswer() {
        val sheet = openTaskType("Photograph the stage") { it is ChallengeTaskTakePhotoModalActivity }
        sheet.findViewById<android.view.View>(R.id.avatar_button).performClick()
        // The shadow hands over the intent the sheet started for a result and takes it off its
        // queue.
        val camera = shadowOf(sheet).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera writes the photo where the app asked (a file under the app's files folder).
        val output = camera.intent.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        // The output Uri's path starts with "/files/". Stripping it and resolving against filesDir
        // writes three bytes where the app expects the photo. For example, "/files/p.jpg" becomes
        // filesDir/p.jpg.
        java.io.File(sheet.filesDir, output.path!!.removePrefix("/files/")).writeBytes(byteArrayOf(1, 2, 3))
        // RESULT_OK comes back with no data intent, so the photo exists only at the output path
        // written above.
        shadowOf(sheet).receiveResult(camera.intent, Activity.RESULT_OK, null)
        AppDriver.settle(20)
        assertTrue(sheet.isFinishing)
        assertTrue(answers("task-photo").contains("photo_url"))
    }

    @Test
    fun staffAwardAMedalOfAnOfflineGameByScanningABadge() {
        // openAwardScreen logs in as Grace, because only her awardees screen is expected to show
        // the award button.
        val award = openAwardScreen()
        System.setProperty("app.scan.code", "user-ada")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        try {
            award.findViewById<android.view.View>(R.id.scan_button).performClick()
            val scan = AppDriver.follow(award) { it is ScanUserToAwardModalActivity }
            AppDriver.settle(20)
            assertTrue(scan.isFinishing)
            // The scanned person's award dialog opens once: closed, it stays closed when the list is bound again.
            shadowOf(award).receiveResult(shadowOf(award).nextStartedActivityForResult.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
            AppDriver.settle(10)
            // The lambda searches anew on each call. Dialogs live in the child fragment managers
            // of the activity's fragments, so the search goes one level down.
            val dialogs = { (award as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
                .flatMap { it.childFragmentManager.fragments }.filterIsInstance<androidx.fragment.app.DialogFragment>() }
            // single() fails on zero dialogs or on more than one, which checks that the dialog
            // opened exactly once.
            dialogs().single().dismiss()
            // Rebinding every row is the moment a dialog could reopen, so it is forced here.
            award.findViewById<RecyclerView>(R.id.users_list).adapter!!.notifyDataSetChanged()
            AppDriver.settle()
            assertTrue(dialogs().isEmpty())
        } finally {
            System.clearProperty("app.scan.code")
        }
        // A medal award is stored as award.json under the medal's path, and it must name the
        // scanned person.
        val sent = server.data.resolve("organisations/demo-event/feature_selections/fs-engagement/offline_games/og-1/offline_game_medals/om-1/award.json")
        assertTrue(sent.exists() && sent.readText().contains("user-ada"))
    }

    @Test
    fun aMedalsCardListsThePeopleWhoWereAwardedIt() {
        val awardees = openAwardees()
        // views yields the list's descendants. Only the TextViews with id name are kept, in the
        // order the list laid them out.
        val names = app.run.HomeSteps.views(awardees.findViewById(R.id.users_list))
            .filter { it.id == R.id.name }.map { (it as android.widget.TextView).text.toString() }
        assertEquals(listOf("Grace Hopper"), names)
    }

    @Test
    fun staffAwardAMedalToAPersonPickedFromTheList() {
        // The phone turns while the dialog is open; the screen is built anew, and the award is tapped again.
        val turned = AppDriver.rotate(openAwardDialog("Grace Hopper").requireActivity())
        // On the rebuilt screen the dialog is reached again through the search field and the row's
        // award button.
        val dialog = awardDialog(turned as androidx.fragment.app.FragmentActivity, "Grace Hopper")
        // Points are entered because start() edits the medal to ask for them.
        dialog.requireView().findViewById<EditText>(R.id.points_input).setText("40")
        dialog.requireView().findViewById<android.view.View>(R.id.submit_button).performClick()
        AppDriver.settle(20)
        // award.json is shared with other tests, so the newest award is its last element.
        val sent = awards().let { it.getJSONObject(it.length() - 1) }
        // getString reads both fields as text, so a numeric points value also compares equal to
        // "40".
        assertEquals(sent.toString(), listOf("user-grace", "40"), listOf(sent.getString("user_id"), sent.getString("points")))
        // Bound again, as when it scrolls back, her row still shows the award given.
        val list = turned.findViewById<RecyclerView>(R.id.users_list)
        list.adapter!!.notifyDataSetChanged()
        AppDriver.settle()
        val row = app.run.HomeSteps.row(list, "Grace Hopper", R.id.award_button)
        // isShown needs the container and all of its ancestors to be visible, so a hidden row part
        // fails here.
        assertTrue(row.findViewById<android.view.View>(R.id.awarded_msg_container).isShown)
    }

    @Test
    fun aMedalThatCarriesPointsIsNotAwardedWithoutThem() {
        // The count is taken first because earlier tests may already have stored awards.
        val before = awards().length()
        val dialog = openAwardDialog("Grace Hopper")
        // Submitting with the points field left empty.
        dialog.requireView().findViewById<android.view.View>(R.id.submit_button).performClick()
        AppDriver.settle(20)
        // ShadowToast gives the text of the last toast shown in the test.
        assertEquals("Validation", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isVisible)
        // The same count before and after shows that nothing was stored for the refused award.
        assertEquals(before, awards().length())
    }

    @Test
    fun theLeaderboardTabListsPeopleWithTheirPointsInTheServersOrder() {
        val page = openTab(logIn(), "Leaderboard")
        val shown = AppDriver.texts(page)
        // Filtering keeps only these four texts, in screen order. The list equality then checks
        // both the pairing of names with points and the order.
        assertEquals(shown.toString(), listOf("Grace Hopper", "120 Points", "Ada Lovelace", "85 Points"),
            shown.filter { it in listOf("Grace Hopper", "120 Points", "Ada Lovelace", "85 Points") })
    }

    /** The quiz's options are shown with nothing drawn over them; the one tapped is sent. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    fun aQuizTaskSendsTheChosenOptionAsTheTaskAnswer() {
        val quiz = openTaskType("Answer the venue quiz") { it is ChallengeTaskQuizModalActivity }
        for (option in listOf("In the main hall", "In the car park")) {
            val shown = app.run.HomeSteps.find(quiz.window.decorView, option)!!
            // The option must be on screen, and nothing may be drawn over it.
            assertTrue(option, AppDriver.onScreen(shown) && AppDriver.drawnOver(shown) == null)
        }
        click(quiz, "In the main hall")
        // next_button sends the chosen option.
        quiz.findViewById<android.view.View>(R.id.next_button).performClick()
        AppDriver.settle(20)
        assertTrue(quiz.isFinishing)
        val sent = answers("task-quiz")
        // The stored answer must name the question and the tapped option, and not the other
        // option.
        assertTrue(sent, sent.contains("cq-1") && sent.contains("co-1") && !sent.contains("co-2"))
    }

    @Test
    fun aPuzzleTaskSolvedSendsItsMovesAsTheTaskAnswer() {
        val sheet = openTaskType("Put the poster together") { it is ChallengeTaskPuzzleModalActivity }
        solveTwoPiecePuzzle(sheet)
        assertTrue(sheet.isFinishing)
        val sent = answers("task-puzzle")
        // The move count is accepted as either a JSON number or a string.
        assertTrue(sent, sent.contains("\"moves\":1") || sent.contains("\"moves\":\"1\""))
    }

    @Test
    fun thePuzzleTabListsPuzzlesAndSendsTheResultOfOneSolved() {
        val page = openTab(logIn(), "Puzzle")
        click(page, "Venue map puzzle")
        val sheet = AppDriver.follow(page) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        solveTwoPiecePuzzle(sheet)
        assertTrue(sheet.isFinishing)
        // Puzzle results are stored under the puzzle's path. All such files are joined into one
        // text.
        val sent = server.data.walk().filter { it.path.contains("puzzles/pz-1/puzzle_results") && it.isFile }.joinToString { it.readText() }
        // Here the exact fragment is required, with moves stored as the string "1".
        assertTrue(sent, sent.contains("\"puzzle_id\":\"pz-1\",\"moves\":\"1\""))
    }

    /** Opens the engagement tab's game and taps its medal's card, up to the list of who got the medal. */
    private fun openAwardees(email: String = "ada@demo-event.example", pin: String = "1234"): Activity {
        val page = openTab(logIn(email, pin), "Engagement")
        click(page, "Treasure hunt")
        val game = AppDriver.follow(page) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        // HomeSteps.row finds the row holding "Gold gear" that has a medal_card. Tapping that card
        // opens the medal's awardees.
        app.run.HomeSteps.row(game.window.decorView, "Gold gear", R.id.medal_card).findViewById<android.view.View>(R.id.medal_card).performClick()
        val awardees = AppDriver.follow(game) { it is AwardeesModalActivity }
        AppDriver.settle(20)
        return awardees
    }

    /** From the medal's awardees, the award button that staff (Grace, an admin) see, up to the screen that awards the medal. */
    private fun openAwardScreen(): Activity {
        val awardees = openAwardees("grace@demo-event.example", "5678")
        // The award button is looked up among the siblings of awardee_label in the header, not
        // inside the list's rows.
        val header = awardees.findViewById<android.view.View>(R.id.awardee_label).parent as android.view.ViewGroup
        val button = (0 until header.childCount).map { header.getChildAt(it) }.first { it.id == R.id.award_button }
        // The button has to be on screen before it is tapped, as a person would need.
        assertTrue(AppDriver.onScreen(button))
        button.performClick()
        val award = AppDriver.follow(awardees) { it is AwardMedalToUsersModalActivity }
        AppDriver.settle(10)
        return award
    }

    private fun openAwardDialog(person: String) = awardDialog(openAwardScreen() as androidx.fragment.app.FragmentActivity, person)

    /** Searches the [award] screen's list for [person] and taps the award button of that row: the award dialog. */
    private fun awardDialog(award: androidx.fragment.app.FragmentActivity, person: String): androidx.fragment.app.DialogFragment {
        // The search is by first name only; "Grace Hopper" searches "Grace".
        award.findViewById<EditText>(R.id.search_input).setText(person.substringBefore(" "))
        AppDriver.settle(20)
        app.run.HomeSteps.row(award.findViewById(R.id.users_list), person, R.id.award_button).findViewById<android.view.View>(R.id.award_button).performClick()
        AppDriver.settle(10)
        // single() fails unless exactly one dialog is open after the tap.
        return award.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<androidx.fragment.app.DialogFragment>().single()
    }

    /** The awards of the medal the server recorded. */
    private fun awards(): org.json.JSONArray {
        val file = server.data.resolve("organisations/demo-event/feature_selections/fs-engagement/offline_games/og-1/offline_game_medals/om-1/award.json")
        // With no file yet, this gives an empty array, so a count taken before any award is 0.
        return org.json.JSONArray(if (file.exists()) file.readText() else "[]")
    }

    /** Swaps the two pieces of the shown board, as a person taps one and then the other. */
    private fun solveTwoPiecePuzzle(activity: Activity) {
        // The board is the first RecyclerView whose adapter is a PuzzleBoardAdapter, anywhere in
        // the window.
        val board = app.run.HomeSteps.views(activity.window.decorView)
            .first { it is RecyclerView && it.adapter is PuzzleBoardAdapter } as RecyclerView
        // Adapter positions 0 and 1 are tapped in turn. Each tap waits one settle step, so the
        // second tap comes after the first has been handled.
        for (piece in listOf(0, 1)) {
            AppDriver.settle(1)
            board.findViewHolderForAdapterPosition(piece)!!.itemView.performClick()
        }
        AppDriver.settle(20)
    }

    /** Opens the challenge's task [title] and taps its action, as a person would, up to the task type's screen. */
    private fun openTaskType(title: String, done: (Activity) -> Boolean): Activity {
        // Location is granted on every path, whatever the task type.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val home = openFeature("Challenges")
        recyclerWithText(home, "Explore the venue")!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val challenge = AppDriver.follow(home) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        val tasks = recyclerWithText(challenge, "Check in at the main hall")!!
        // If the title is not among the laid-out rows, the list scrolls to its last item and the
        // search runs on the rows laid out there.
        if (!AppDriver.texts(tasks).contains(title)) {
            tasks.scrollToPosition(tasks.adapter!!.itemCount - 1)
            AppDriver.settle(10)
        }
        (0 until tasks.childCount).map { tasks.getChildAt(it) }.first { AppDriver.texts(it).contains(title) }.performClick()
        val task = AppDriver.follow(challenge) { it is ChallengeTaskModalActivity }
        AppDriver.settle(10)
        task.findViewById<android.view.View>(R.id.action_button).performClick()
        // The caller's predicate decides which started screen counts as the task type's screen.
        val screen = AppDriver.follow(task, done = done)
        AppDriver.settle(10)
        return screen
    }

    /** The device's GPS reports this position. */
    private fun standAt(activity: Activity, latitude: Double, longitude: Double) {
        // The shadow of the activity's LocationManager is what lets the test set a position.
        val manager = shadowOf(activity.getSystemService(android.content.Context.LOCATION_SERVICE) as LocationManager)
        // The GPS provider is enabled before a position is reported through it.
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude })
        AppDriver.settle(10)
    }

    /** What the server stored as answers to the task [task] of the challenge. */
    private fun answers(task: String): String = server.data.walk()
        .filter { it.path.contains("challenge_tasks/$task/challenge_task_answers") && it.isFile }
        .joinToString { it.readText() }

    /**
     * Logs in through the email and pin screen as Ada, then selects the pager page titled name.
     * first throws if no page has that title.
     */
    private fun openFeature(name: String): Activity {
        val login = AppDriver.follow(AppDriver.launch()) { it is EmailPinLoginActivity }
        login.findViewById<EditText>(R.id.email_input).setText("ada@demo-event.example")
        login.findViewById<EditText>(R.id.pin_input).setText("1234")
        login.findViewById<android.view.View>(R.id.login_button).performClick()
        val home = AppDriver.follow(login) { it is BottomNavigationActivity }
        AppDriver.settle(20)
        val pager = home.findViewById<ViewPager>(R.id.view_pager)
        val index = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == name }
        // The tab is tapped only when the pager is not already on that page.
        if (pager.currentItem != index) {
            val tabs = home.findViewById<RecyclerView>(R.id.tab_list)
            // The tab bar is scrolled to the tab, as a person does, and the pager's slide ends on a drawn frame.
            tabs.scrollToPosition(index)
            AppDriver.settle(2)
            tabs.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            AppDriver.settle(20)
            // drawFrame is called after the pager's slide has settled.
            app.run.HomeSteps.drawFrame(home)
        }
        return home
    }

    private fun recyclerWithText(activity: Activity, text: String): RecyclerView? {
        // The search is depth-first and returns the first match, so a RecyclerView holding the
        // text wins over any list nested inside it. The tab bar is skipped so that a tab title
        // cannot match.
        fun find(v: android.view.View): RecyclerView? = when {
            v is RecyclerView && AppDriver.texts(v).contains(text) && v.id != R.id.tab_list -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)
    }

    companion object {
        /**
         * server is set in start() and read by every test and helper. It is lateinit, so using it
         * before start() throws.
         */
        private lateinit var server: ServerStandIn

        // The features are put first among the tabs (the shipped data lists them under "More").
        @BeforeClass @JvmStatic fun start() {
            // The change lambda gets the data folder. Each edit names a file, the exact text to
            // find and the text that replaces it.
            server = ServerStandIn(change = { dir ->
                ServerStandIn.edit(dir, "organisations/demo-event.json", "\"position\": 30," , "\"position\": -1,")
                firstTab(dir, "fs-engagement")
                firstTab(dir, "fs-puzzle")
                firstTab(dir, "fs-leaderboard")
                // The game's medal asks staff for the points it carries when they award it.
                ServerStandIn.edit(dir, "organisations/demo-event/feature_selections/fs-engagement/offline_games.json",
                    "\"points\": 30,", "\"points\": 30, \"assign_points_with_medal\": true,")
            })
        }
        /**
         * The server is closed once, after all tests of the class have run.
         */
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
