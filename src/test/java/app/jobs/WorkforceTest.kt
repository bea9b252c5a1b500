package app.jobs

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import app.run.AppDriver
import app.run.HomeSteps
import app.run.ServerStandIn
import io.aida.plato.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import io.aida.plato.activities.workforce.CustomerJobModalActivity
import io.aida.plato.activities.workforce.CustomerJobRatingModalActivity
import io.aida.plato.activities.workforce.EditAdditionalJobFieldsActivity
import io.aida.plato.activities.workforce.JobNotesModalActivity
import io.aida.plato.activities.workforce.WorkerJobModalActivity
import io.aida.plato.activities.workforce.reports.excel.JobReportModalActivity
import io.aida.plato.activities.workforce.target_ach_focus.WorkerSetTargetsModalActivity
import io.aida.plato.activities.workforce.target_ach_focus.WorkerTargetAchWorkforceModalActivity
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkforceTest {

    @Test
    fun workerSeesJobsByStateOnTheJobsTab() {
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.containsAll(listOf("Open", "Done")))
        assertTrue(texts.contains("Set up stand 12"))
        assertFalse(texts.contains("Take down stand 7"))
    }

    @Test
    fun workerOpensAJobFromTheList() {
        val texts = AppDriver.texts(openJob())
        assertTrue(texts.containsAll(listOf("Open", "Set up stand 12", "Notes", "Bring the tall ladder.", "Finish")))
        // The customer's transition is not the worker's.
        assertFalse(texts.contains("Ask to wait"))
    }

    /** A transition visible only if assigned is not offered to a worker the job is not assigned to. */
    @Test
    fun aJobAssignedToAnotherWorkerOffersNoneOfItsTransitions() = onOwnCopy({
        assignToBob(it)
    }) {
        val texts = AppDriver.texts(openJob())
        assertTrue(texts.toString(), "Set up stand 12" in texts && "Finish" !in texts && "Put on hold" !in texts)
    }

    /**
     * Offline, the finish form closes once its log is stored, and the job screen shows Done with none of Open's
     * transitions; the log reaches the server when the network is back and a screen syncs.
     */
    @Test
    fun anOfflineFinishIsStoredAndSentWhenOnline() = onOwnCopy { server ->
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")
        val job = openJob(home)
        val network = shadowOf(job.getSystemService(android.net.ConnectivityManager::class.java))
        @Suppress("DEPRECATION") val online = job.getSystemService(android.net.ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        val form = openFinishForm(job)
        sign(form)
        HomeSteps.click(form, "Finish")
        AppDriver.settle(20)
        assertTrue(form.isFinishing)
        assertTrue(shown(job).toString(), "Done" in shown(job) && "Finish" !in shown(job) && "Put on hold" !in shown(job))
        assertFalse(server.data.resolve("$JOBS/job-1/job_logs.json").exists())
        // The network is back and a minute has passed: the next screen opened syncs what is stored.
        network.setActiveNetworkInfo(online)
        app.defaults.PermissionChecker.ContextHelperCompanion.setLastPromptTime(job, (job as app.chat.ui.BaseActivity).getLevel(), 0)
        job.onBackPressed()
        AppDriver.settle(10)
        openJob(home)
        AppDriver.settle(20)
        assertTrue(server.data.resolve("$JOBS/job-1/job_logs.json").readText().contains("tr-finish"))
    }

    /** The finish moves the job to Done, so it runs on a copy of its own. */
    @Test
    fun workerLogsTheFinishWithTheCustomersSignature() = onOwnCopy { server ->
        val job = openJob()
        val form = openFinishForm(job)
        sign(form)
        HomeSteps.click(form, "Finish")
        AppDriver.settle(20)
        val logs = server.data.resolve("$JOBS/job-1/job_logs.json").readText()
        assertTrue(logs.contains("tr-finish"))
        assertTrue(logs.contains("customer_signature_url"))
        assertTrue(form.isFinishing)
        // The job screen beneath shows the job as the server now holds it: done, with nothing more to do.
        assertTrue(shown(job).toString(), "Done" in shown(job) && "Open" !in shown(job) && "Finish" !in shown(job))
    }

    /** The board makes the customer's signature mandatory for the finish: an unsigned pad is refused and nothing is sent. */
    @Test
    fun anUnsignedFinishIsRefused() = onOwnCopy { server ->
        val job = openJob()
        val form = openFinishForm(job)
        HomeSteps.click(form, "Finish")
        AppDriver.settle(20)
        assertEquals("Mandatory", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertFalse(server.data.resolve("$JOBS/job-1/job_logs.json").exists())
        assertFalse(form.isFinishing)
    }

    /** The page of the Jobs tab's state [title], once its tab is tapped. */
    private fun statePage(home: Activity, title: String): View {
        val tabs = home.findViewById<com.google.android.material.tabs.TabLayout>(R.id.sliding_tabs)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.view.performClick()
        AppDriver.settle(20)
        val pager = home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.tab_content)
        return (pager.adapter as app.feature.FeaturePagerAdapter).getItem(pager.currentItem).requireView()
    }

    /** Each state's tab lists its own jobs, the empty one says so, and the full ones don't. */
    @Test
    fun eachStateTabListsItsOwnJobs() {
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")
        val open = AppDriver.texts(statePage(home, "Open"))
        assertTrue(open.toString(), "Set up stand 12" in open && "Take down stand 7" !in open && "No jobs" !in open)
        val hold = AppDriver.texts(statePage(home, "On hold"))
        assertTrue(hold.toString(), "No jobs" in hold && "Set up stand 12" !in hold)
        val done = AppDriver.texts(statePage(home, "Done"))
        assertTrue(done.toString(), "Take down stand 7" in done && "No jobs" !in done)
    }

    /** On a phone, the Open tab shows each of its two jobs whole, down to its state. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun theOpenTabShowsEachOfItsJobsWhole() = onOwnCopy({
        ServerStandIn.edit(it, "$JOBS.json", "  {\"id\": \"job-2\"", """  {"id": "job-3", "code": "J-003", "title": "Hang signs in hall C", "job_state_id": "state-open",
   "state": {"id": "state-open", "title": "Open", "position": 1, "initial": true}, "category": {"id": "cat-setup", "title": "Stand setup"},
   "location": {"id": "venue-hall-c", "title": "Hall C", "address": "Hall C"}, "time": "2026-12-20T09:00:00.000Z", "updated_time": "2026-12-20T09:00:00.000Z", "scheduled_time": "2026-12-22T08:00:00.000Z", "transitions": []},
  {"id": "job-2"""")
    }) {
        val rows = statePage(HomeSteps.openTab(HomeSteps.logIn(), "Jobs"), "Open").findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        assertEquals(2, rows.childCount)
        assertTrue((0 until 2).all { AppDriver.onScreen(rows.getChildAt(it).findViewById(R.id.statusTextView)) })
    }

    /** A job put on hold shows in its new state with its own transitions, and under the "On hold" tab. */
    @Test
    fun aJobPutOnHoldShowsUnderOnHold() = onOwnCopy { server ->
        val job = openJob()
        HomeSteps.click(job, "Put on hold")
        HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        assertTrue(server.data.resolve("$JOBS/job-1/job_logs.json").readText().contains("tr-hold"))
        assertTrue(AppDriver.texts(job).toString(), "On hold" in AppDriver.texts(job) && "Open" !in AppDriver.texts(job))
        // Only the transitions out of On hold are offered: none of the open job's.
        assertTrue(shown(job).toString(), "Finish" !in shown(job) && "Put on hold" !in shown(job))
        val home = HomeSteps.openTab(HomeSteps.reopen(), "Jobs")
        assertTrue("Set up stand 12" in AppDriver.texts(statePage(home, "On hold")))
        assertTrue("Set up stand 12" !in AppDriver.texts(statePage(home, "Open")))
        // Taken up again from its tab, it offers the open job's transitions once more.
        statePage(home, "On hold")
        HomeSteps.drawFrame(home)
        val again = openJob(home)
        HomeSteps.click(again, "Take up again")
        HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        assertTrue(shown(again).toString(), "Open" in shown(again) && "Put on hold" in shown(again) && "Take up again" !in shown(again))
    }

    @Test
    fun workerSavesNotesOnAJob() {
        val job = openJob()
        HomeSteps.click(job, "Bring the tall ladder.")
        val notes = AppDriver.follow(job) { it is JobNotesModalActivity }
        AppDriver.settle(5)
        // The screen's title is its text, not its key.
        assertTrue(shown(notes).toString(), "Notes" in shown(notes) && shown(notes).none { it.startsWith("job_notes.") })
        notes.findViewById<EditText>(R.id.notesEditText).setText("Ladder is in hall B.")
        notes.findViewById<View>(R.id.saveButton).performClick()
        AppDriver.settle(20)
        assertTrue(server.data.resolve("$JOBS.json").readText().contains("Ladder is in hall B."))
        assertTrue(notes.isFinishing)
    }

    /** On a phone, the customer's list shows "New job", the done job's screen its "Rate" and the rating its "Submit". */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun customerRatesADoneJob() = asCustomer { customer ->
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")
        assertTrue(shown(home).toString(), "New job" in shown(home))
        // The done job is the list's second card, below the screen's edge: the person scrolls to it.
        home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.jobs_recycler).scrollToPosition(1)
        AppDriver.settle()
        HomeSteps.click(home, "Take down stand 7")
        val job = AppDriver.follow(home) { it is CustomerJobModalActivity }
        AppDriver.settle(10)
        assertTrue(AppDriver.texts(job).contains("Done"))
        assertTrue(shown(job).toString(), "Rate" in shown(job))
        HomeSteps.click(job, "Rate")
        val rating = AppDriver.follow(job) { it is CustomerJobRatingModalActivity }
        AppDriver.settle(10)
        assertTrue(listOf(R.id.ratingBar, R.id.feedbackInput, R.id.submitButton).all { rating.findViewById<View>(it).isShown })
        assertTrue(shown(rating).toString(), "Submit" in shown(rating))
        rating.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        rating.findViewById<EditText>(R.id.feedbackInput).setText("Quick and tidy.")
        rating.findViewById<View>(R.id.submitButton).performClick()
        AppDriver.settle(20)
        val ratings = customer.data.resolve("$JOBS/job-2/job_ratings.json").readText()
        assertTrue(ratings.contains("4.0") && ratings.contains("Quick and tidy."))
    }

    /** The customer is offered only the transition visible to customers, and the move shows the new state on the customer's
     *  screen, on her list and on the job opened from it again, which offers the transition no more. */
    @Test
    fun customerIsOfferedOnlyTheirTransitionAndSeesItsMove() = asCustomer { customer ->
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")
        val job = openHerJob(home)
        assertTrue(shown(job).toString(), "Ask to wait" in shown(job) && "Finish" !in shown(job) && "Put on hold" !in shown(job))
        HomeSteps.click(job, "Ask to wait")
        HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        AppDriver.settle(20)
        assertTrue(customer.data.resolve("$JOBS/job-1/job_logs.json").readText().contains("tr-wait"))
        assertTrue(shown(job).toString(), "On hold" in shown(job) && "Open" !in shown(job) && "Ask to wait" !in shown(job))
        job.onBackPressed()
        AppDriver.settle(20)
        val again = seesItOnHoldAgain(home, job)
        // Her move back offers her first transition again.
        HomeSteps.click(again, "Go ahead")
        HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        AppDriver.settle(20)
        assertTrue(shown(again).toString(), "Open" in shown(again) && "Ask to wait" in shown(again) && "Go ahead" !in shown(again))
    }

    /** Offline, her move shows at once on her screen, in her list and on the job opened again, which offers it no
     *  more; it reaches the server once when the network is back. */
    @Test
    fun customersOfflineMoveShowsAtOnceAndIsSentOnce() = asCustomer { customer ->
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")
        val job = openHerJob(home)
        val network = shadowOf(job.getSystemService(android.net.ConnectivityManager::class.java))
        @Suppress("DEPRECATION") val online = job.getSystemService(android.net.ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        HomeSteps.click(job, "Ask to wait")
        HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        AppDriver.settle(20)
        assertTrue(shown(job).toString(), "On hold" in shown(job) && "Ask to wait" !in shown(job))
        job.onBackPressed()
        AppDriver.settle(20)
        val again = seesItOnHoldAgain(home, job)
        assertFalse(customer.data.resolve("$JOBS/job-1/job_logs.json").exists())
        // The network is back and a minute has passed: the next screen opened syncs what is stored.
        network.setActiveNetworkInfo(online)
        app.defaults.PermissionChecker.ContextHelperCompanion.setLastPromptTime(again, (again as app.chat.ui.BaseActivity).getLevel(), 0)
        again.onBackPressed()
        AppDriver.settle(10)
        openHerJob(home, again)
        AppDriver.settle(20)
        val logs = org.json.JSONArray(customer.data.resolve("$JOBS/job-1/job_logs.json").readText())
        assertEquals(logs.toString(), 1, logs.length())
        assertTrue(logs.toString(), "tr-wait" in logs.toString())
    }

    /** Her transition that asks for a reason moves her job with one log holding it; her list shows the job once, on hold. */
    @Test
    fun customersFilledTransitionMovesHerJob() = asCustomer({
        val change = "{\"id\": \"tr-change\", \"from_state_id\": \"state-open\", \"to_state_id\": \"state-hold\", \"title\": \"Ask for a change\", \"visible_to_customer\": true}"
        ServerStandIn.edit(it, "$JOBS/configuration.json", "\"additional_job_fields\": []",
            "\"additional_job_fields\": [{\"id\": \"q-reason\", \"name\": \"Reason\", \"job_transitions\": [$change]}]")
        ServerStandIn.edit(it, "$JOBS.json", "{\"id\": \"tr-wait\"", "$change, {\"id\": \"tr-wait\"")
    }) { customer ->
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")
        val job = openHerJob(home)
        HomeSteps.click(job, "Ask for a change")
        val form = AppDriver.follow(job) { it is EditAdditionalJobFieldsActivity }
        AppDriver.settle(5)
        HomeSteps.views(form.window.decorView).filterIsInstance<EditText>().single().setText("Move it to hall B.")
        HomeSteps.click(form, "Ask for a change")
        AppDriver.settle(20)
        assertTrue(form.isFinishing)
        val logs = org.json.JSONArray(customer.data.resolve("$JOBS/job-1/job_logs.json").readText())
        assertEquals(logs.toString(), 1, logs.length())
        assertTrue(logs.toString(), "tr-change" in logs.toString() && "Move it to hall B." in logs.toString())
        assertEquals(2, org.json.JSONArray(customer.data.resolve("$JOBS.json").readText()).length())
        AppDriver.settle(20)
        assertEquals(shown(home).toString(), 1, shown(home).count { it == "Set up stand 12" })
        seesItOnHoldAgain(home, job)
    }

    /** Taps the open job in her list [home] and gives the job screen it opens, a screen other than [before]. */
    private fun openHerJob(home: Activity, before: Activity? = null): Activity {
        HomeSteps.click(home, "Set up stand 12")
        return AppDriver.follow(home) { it !== before && it is CustomerJobModalActivity }.also { AppDriver.settle(10) }
    }

    /** Her list's row of the open job shows On hold, and the job opened from it again shows On hold without "Ask to wait". */
    private fun seesItOnHoldAgain(home: Activity, before: Activity): Activity {
        val row = HomeSteps.row(home.window.decorView, "Set up stand 12", R.id.status)
        assertEquals("On hold", row.findViewById<TextView>(R.id.status).text.toString())
        val again = openHerJob(home, before)
        assertTrue(shown(again).toString(), "On hold" in shown(again) && "Ask to wait" !in shown(again))
        return again
    }

    @Test
    fun teamLeadOpensTheDailyJobReport() {
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")
        HomeSteps.click(home, "View reports")
        val report = AppDriver.follow(home) { it is JobReportModalActivity }
        AppDriver.settle(10)
        assertTrue(AppDriver.texts(report).containsAll(listOf("Jobs done", "7", "Jobs open", "3")))
    }

    @Test
    fun workerCallsTheCustomerFromTheJob() {
        val job = openJob()
        job.findViewById<View>(R.id.phone_icon).performClick()
        AppDriver.settle(20)
        val dial = shadowOf(job).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+4930123456", dial.data.toString())
        assertTrue(server.data.resolve("$JOBS/job-1/call.json").readText().contains("user-ada"))
    }

    @Test
    fun customerCreatesAJobAtAStoreByItsCode() = asCustomer { customer ->
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")
        val form = newJobForm("ST-12", home)
        assertTrue(form.isFinishing)
        val jobs = org.json.JSONArray(customer.data.resolve("$JOBS.json").readText())
        val made = jobs.getJSONObject(jobs.length() - 1)
        assertTrue(made.toString(), made.toString().contains("ST-12"))
        // The category and state arrive as objects, not as their quoted text.
        assertEquals(made.toString(), "cat-setup", made.getJSONObject("job_category").getString("id"))
        assertEquals(made.toString(), "state-open", made.getJSONObject("job_state").getString("id"))
        // Her list shows the new job in the state it was booked in; opened, it offers her transition from there.
        val rows = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.jobs_recycler)
        val row = (0 until 3).map { rows.scrollToPosition(it); AppDriver.settle(); rows.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { row -> listOf("Set up stand 12", "Take down stand 7").none { it in AppDriver.texts(row) } }
        assertEquals("Open", row.findViewById<TextView>(R.id.status).text.toString())
        HomeSteps.click(row, "Open")
        val job = AppDriver.follow(home) { it is CustomerJobModalActivity }
        AppDriver.settle(10)
        assertTrue(shown(job).toString(), "Open" in shown(job) && "Ask to wait" in shown(job))
    }

    @Test
    fun anUnknownStoreCodeIsRefused() = asCustomer { customer ->
        val form = newJobForm("XX-99")
        assertFalse(form.isFinishing)
        assertFalse(customer.data.resolve("$JOBS.json").readText().contains("workforce_store_id"))
    }

    /** On a phone, the incentives below the targets and a team of two are reached by scrolling the page down. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun workerSeesTheMonthsTargetsAndIncentives() = onOwnCopy({
        HomeSteps.firstTab(it, "fs-targets")
        ServerStandIn.edit(it, "$TARGETS/worker_job_targets/user-ada/subordinates.json", "\"breakdown\": {}}}", """"breakdown": {}}},
  {"id": "user-bob", "first_name": "Bob", "last_name": "Byron", "designation": "Sign hanger",
   "targets_and_achievements": {"period": "2026-12", "targets": {"tf-stands": 2}, "acheivements": {"tf-stands": 1}, "breakdown": {}}}""")
    }) {
        val page = HomeSteps.openTab(HomeSteps.logIn(), "Targets")
        AppDriver.settle(10)
        // The month's target and achievement of the field, the team below, and what the incentives earned.
        assertTrue(AppDriver.texts(page).containsAll(listOf("Stands set up", "10", "7", "Reportees", "150.00")))
        // A frame is drawn, as on a phone: it ends the pager's slide to the tab.
        page.window.decorView.let { it.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(it.width, it.height, android.graphics.Bitmap.Config.ARGB_8888))) }
        val incentives = page.findViewById<View>(R.id.my_incentives)
        incentives.requestRectangleOnScreen(android.graphics.Rect(0, 0, incentives.width, incentives.height), true)
        AppDriver.settle()
        assertTrue(AppDriver.screenTexts(incentives).toString(), AppDriver.screenTexts(incentives).containsAll(listOf("Total earned", "150.00")))
    }

    @Test
    fun managerSetsASubordinatesTarget() {
        val page = HomeSteps.openTab(HomeSteps.logIn(), "Targets")
        AppDriver.settle(10)
        page.findViewById<View>(R.id.subordinates_set_target_container).performClick()
        val set = AppDriver.follow(page) { it is WorkerSetTargetsModalActivity }
        AppDriver.settle(10)
        assertTrue(AppDriver.texts(set).containsAll(listOf("Stands set up", "Grace hopper")))
        HomeSteps.views(set.window.decorView).filterIsInstance<EditText>().single().setText("13")
        set.findViewById<View>(R.id.next_container).performClick()
        AppDriver.settle(20)
        val saved = server.data.resolve("$TARGETS/worker_job_targets/create_for_field.json").readText()
        assertTrue(saved.contains("tf-stands") && saved.contains("user-grace"))
        assertTrue(Regex("\"value\"\\s*:\\s*\"13\"").containsMatchIn(saved))
        assertTrue(set.isFinishing)
    }

    @Test @Config(qualifiers = "h2000dp")
    fun managerOpensASubordinatesTargets() {
        val page = HomeSteps.openTab(HomeSteps.logIn(), "Targets")
        AppDriver.settle(10)
        HomeSteps.click(page, "Grace hopper")
        val modal = AppDriver.follow(page) { it is WorkerTargetAchWorkforceModalActivity }
        AppDriver.settle(10)
        assertTrue(AppDriver.texts(modal).containsAll(listOf("Grace Hopper", "Stands set up", "4", "5")))
    }

    /** The jobs tab's "New job", the store's code typed in, then saved. */
    private fun newJobForm(code: String, home: Activity = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")): Activity {
        HomeSteps.click(home, "New job")
        val form = AppDriver.follow(home) { it is EditAdditionalJobFieldsActivity }
        AppDriver.settle(5)
        assertTrue(AppDriver.texts(form).toString(), "Store code" in AppDriver.screenTexts(form.window.decorView))
        HomeSteps.views(form.window.decorView).filterIsInstance<EditText>().single().setText(code)
        HomeSteps.click(form, "New job")
        AppDriver.settle(20)
        return form
    }

    // The board tells the app the signed-in person is the customer, not a worker; the open job is theirs.
    private fun asCustomer(change: (java.io.File) -> Unit = {}, block: (ServerStandIn) -> Unit) = onOwnCopy({
        change(it)
        ServerStandIn.edit(it, "$JOBS/configuration.json", "\"is_worker\": true", "\"is_worker\": false")
        assignToBob(it)
        ServerStandIn.edit(it, "$JOBS.json", "\"customer\": {\"id\": \"user-grace\", \"first_name\": \"Grace\", \"last_name\": \"Hopper\"", "\"customer\": {\"id\": \"user-ada\", \"first_name\": \"Ada\", \"last_name\": \"Lovelace\"")
    }, block)

    /** Gives the open job in the data copy [dir] to Bob, another worker. */
    private fun assignToBob(dir: java.io.File) = ServerStandIn.edit(dir, "$JOBS.json",
        "\"worker\": {\"id\": \"user-ada\", \"first_name\": \"Ada\", \"last_name\": \"Lovelace\"", "\"worker\": {\"id\": \"user-bob\", \"first_name\": \"Bob\", \"last_name\": \"Byron\"")

    /** Runs [block] against a server of its own with the class's data, changed by [change]; then back to the class's. */
    private fun onOwnCopy(change: (java.io.File) -> Unit = {}, block: (ServerStandIn) -> Unit) = server.aside({ board(it); change(it) }, block)

    private fun openJob(home: Activity = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")): Activity {
        HomeSteps.click(home, "Set up stand 12")
        val job = AppDriver.follow(home) { it is WorkerJobModalActivity }
        AppDriver.settle(10)
        return job
    }

    /** Taps the open [job]'s "Finish" and gives the form it opens. */
    private fun openFinishForm(job: Activity): Activity {
        HomeSteps.click(job, "Finish")
        return AppDriver.follow(job) { it is EditAdditionalJobFieldsActivity }.also { AppDriver.settle(5) }
    }

    /** The texts on [screen]'s screen, top to bottom. */
    private fun shown(screen: Activity) = AppDriver.screenTexts(screen.window.decorView)

    /** Draws a stroke on [form]'s signature pad, as the customer's finger does. */
    private fun sign(form: Activity) {
        val pad = findPad(form.findViewById(android.R.id.content))!!
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80f, 40f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80f, 40f, 0))
    }

    private fun findPad(view: View): View? = when {
        view is app.jobs.SignaturePad -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findPad(view.getChildAt(it)) }
        else -> null
    }

    companion object {
        private const val JOBS = "organisations/demo-event/feature_selections/fs-workforce/jobs"
        private const val TARGETS = "organisations/demo-event/feature_selections/fs-targets"

        private lateinit var server: ServerStandIn

        // The jobs and targets features are put first among the tabs (the shipped data lists them under "More").
        // Ada leads the team the daily job report is for.
        /**
         * The jobs tab first, and a board of three states: Open, On hold and Done; the open job's worker can put it on
         * hold and take it up again, its customer can ask to wait and say go ahead.
         */
        private fun board(dir: java.io.File) {
            HomeSteps.firstTab(dir, "fs-workforce")
            ServerStandIn.edit(dir, "$JOBS/configuration.json", "{\"id\": \"state-done\", \"title\": \"Done\", \"position\": 2}",
                "{\"id\": \"state-hold\", \"title\": \"On hold\", \"position\": 2}, {\"id\": \"state-done\", \"title\": \"Done\", \"position\": 3}")
            ServerStandIn.edit(dir, "$JOBS.json", "\"transitions\": [{\"id\": \"tr-finish\"",
                "\"transitions\": [{\"id\": \"tr-hold\", \"from_state_id\": \"state-open\", \"to_state_id\": \"state-hold\", \"title\": \"Put on hold\", \"visible_to_worker\": true}, " +
                "{\"id\": \"tr-wait\", \"from_state_id\": \"state-open\", \"to_state_id\": \"state-hold\", \"title\": \"Ask to wait\", \"visible_to_customer\": true}, " +
                "{\"id\": \"tr-resume\", \"from_state_id\": \"state-hold\", \"to_state_id\": \"state-open\", \"title\": \"Take up again\", \"visible_to_worker\": true}, " +
                "{\"id\": \"tr-go\", \"from_state_id\": \"state-hold\", \"to_state_id\": \"state-open\", \"title\": \"Go ahead\", \"visible_to_customer\": true}, {\"id\": \"tr-finish\"")
        }

        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = {
                board(it)
                HomeSteps.firstTab(it, "fs-targets")
                ServerStandIn.edit(it, "organisations/demo-event/users.json", "\"id\": \"user-ada\",", "\"id\": \"user-ada\", \"groups\": [{\"id\": \"grp-leads\", \"name\": \"Team leads\"}],")
            })
        }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
