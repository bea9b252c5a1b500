package app.picker

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.find
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.navigation.BottomNavigationActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Surveys, assessments and lessons, from the app's start against the server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class SurveysAssessmentsLessonsTest {
    @Test
    fun assessmentsTabListsAssessments() {
        val home = openTab(logIn(), "Assessments")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.toString(), texts.any { "Engine quiz" in it })
    }

    /** The quiz's questions answered (an option toggled, one option chosen, an answer typed) and submitted: the server gets them and the card shows the score. */
    @Test
    fun quizIsAnsweredSubmittedAndScored() {
        val (home, page) = openQuiz("Assessments")
        click(page, "Ada Lovelace"); nextQuestion(page)
        click(page, "The store"); nextQuestion(page)
        shown(page).filterIsInstance<EditText>().single().setText("punched cards")
        nextQuestion(page)
        app.run.HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        val sent = org.json.JSONArray(server.data.resolve("organisations/demo-event/feature_selections/fs-assessments/assessments/as-1/assessment_results.json").readText()).getJSONObject(0)
        println(sent)
        val answers = sent.getJSONObject("assessment_answers")
        assertEquals("[\"ao-1\"]", answers.getJSONObject("aq-1").getJSONArray("options").toString())
        assertEquals("[\"ao-3\"]", answers.getJSONObject("aq-2").getJSONArray("options").toString())
        assertEquals("punched cards", answers.getJSONObject("aq-3").getString("answer_text"))
        assertTrue(sent.toString(), sent.getLong("start_time") > System.currentTimeMillis() / 1000 - 600)
        assertTrue(page.isFinishing)
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.toString(), "Completed" in texts && "Score 3/3" in texts)
    }

    /** The Engagement tab's quiz shows its options one under another; answered, it is stored and the card shows it done,
     *  and opened again it marks the right option alone as "Correct answer". */
    @Test @org.robolectric.annotation.Config(qualifiers = "w411dp-h3000dp")
    fun engagementQuizIsAnsweredStoredAndScored() {
        val (home, page) = openQuiz("Engagement")
        val ada = find(page.window.decorView, "Ada Lovelace")!!
        val dickens = find(page.window.decorView, "Charles Dickens")!!
        fun top(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        assertTrue("${top(ada)} ${top(dickens)}", top(dickens) >= top(ada) + ada.height && dickens.isShown)
        assertTrue(AppDriver.texts(page).toString(), "Correct answer" !in AppDriver.texts(page))
        click(page, "Ada Lovelace")
        nextQuestion(page)
        app.run.HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        val sent = server.data.resolve("organisations/demo-event/feature_selections/fs-engagement/assessments/as-1/assessment_results.json").readText()
        assertTrue(sent, "ao-1" in sent)
        assertTrue(AppDriver.texts(home).toString(), "Completed" in AppDriver.texts(home))
        click(home, "Engine quiz")
        val again = AppDriver.follow(home) { it !is BottomNavigationActivity }
        AppDriver.settle(20)
        assertEquals(AppDriver.texts(again).toString(), 1, AppDriver.texts(again).count { it == "Correct answer" })
        assertTrue("Correct answer" in AppDriver.texts(app.run.HomeSteps.row(again.window.decorView, "Ada Lovelace", R.id.highlightLayout)))
    }

    /** The Engagement tab's offline game, photo contest and quiz cards are each shown on a phone; the quiz card opens its quiz. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    fun theEngagementTabShowsTheQuizCardWithTheOthers() {
        val home = openTab(logIn(), "Engagement")
        // The tabs' pager ends its scroll to the tab when the screen draws a frame.
        home.findViewById<View>(R.id.view_pager).computeScroll()
        val shown = AppDriver.screenTexts(home.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Treasure hunt", "Offline game", "Best photo of the hall", "Photo contest", "Engine quiz", "Quiz")))
        click(home, "Engine quiz")
        app.run.HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        val page = AppDriver.follow(home) { it !is BottomNavigationActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(page).toString(), "Who wrote the first program?" in AppDriver.texts(page))
    }

    /** A lesson is done when every assessment and survey in it has a complete result: the server holds one for lesson two only. */
    @Test
    fun learningModuleShowsProgressFromResults() {
        val home = openTab(logIn(), "Lessons")
        val texts = AppDriver.texts(home)
        println(texts)
        assertEquals("In progress", texts[texts.indexOf("Lesson one: the mill") + 1])
        assertEquals("Completed", texts[texts.indexOf("Lesson two: the store") + 1])
    }

    @Test
    fun surveyIsAnsweredAndSubmitted() {
        val page = openSurvey("Event feedback", "What did you like most?")
        val pager = page.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
        shown(page).filterIsInstance<EditText>().single().setText("The engines")
        next(page)
        click(page, "Day two"); next(page)
        click(page, "The mill"); click(page, "The cards"); next(page)
        val stars = shown(page).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().single { it.id == R.id.ratingList }
        assertEquals(5, stars.adapter!!.itemCount)
        stars.getChildAt(3).performClick(); next(page)
        next(page)
        assertEquals(5, pager.currentItem)
        // The ranking's middle topic is taken out by its delete button.
        app.run.HomeSteps.row(page.window.decorView, "Tables", R.id.delete_button).findViewById<View>(R.id.delete_button).performClick()
        AppDriver.settle()
        next(page)
        app.run.HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        val sent = org.json.JSONArray(server.data.resolve("organisations/demo-event/feature_selections/fs-surveys/surveys/sv-1/survey_responses.json").readText()).getJSONObject(0)
        println(sent)
        val answers = sent.getJSONObject("survey_answers")
        assertEquals("The engines", answers.getJSONObject("q-1").getString("answer_text"))
        assertEquals("[\"o-2\"]", answers.getJSONObject("q-2").getJSONArray("options").toString())
        assertEquals("[\"t-1\",\"t-3\"]", answers.getJSONObject("q-3").getJSONArray("options").toString())
        assertEquals(4, answers.getJSONObject("q-4").getInt("answer_rating"))
        assertEquals("0", answers.getJSONObject("q-5").getString("slider_response"))
        assertEquals("[\"r-1\",\"r-3\"]", answers.getJSONObject("q-6").getJSONArray("options").toString())
        assertTrue(sent.getBoolean("is_complete"))
    }

    @Test
    fun requiredQuestionLeftEmptyIsRefused() {
        val page = openSurvey("Session feedback", "What should the keynote cover next time?")
        next(page)
        assertEquals("Mandatory", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(0, page.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem)
    }

    /** Opens the tab [tab] and its quiz "Engine quiz": the tab's screen and the quiz page. */
    /** An open quiz asks before it starts: answered No, nothing opens and nothing is stored. */
    @Test @org.robolectric.annotation.Config(qualifiers = "w411dp-h3000dp")
    fun anOpenQuizAnsweredNoIsNotStarted() = server.aside(::onlyTheArea) { own ->
        val home = openTab(logIn(), "Engagement")
        click(home, "Engine quiz")
        app.run.HomeSteps.answer(android.content.DialogInterface.BUTTON_NEGATIVE)
        assertEquals(null, shadowOf(home).nextStartedActivity)
        assertTrue(AppDriver.texts(home).toString(), "In progress" !in AppDriver.texts(home))
        assertTrue(!own.data.resolve("organisations/demo-event/feature_selections/fs-engagement/assessments/as-1/assessment_results.json").exists())
    }

    /** Opens the quiz from [tab]'s card, answering Yes when it asks to start. */
    private fun openQuiz(tab: String): Pair<Activity, Activity> {
        val home = openTab(logIn(), tab)
        click(home, "Engine quiz")
        app.run.HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        val page = AppDriver.follow(home) { it !is BottomNavigationActivity }
        AppDriver.settle(20)
        app.run.HomeSteps.drawFrame(page)
        return home to page
    }

    /** Opens the surveys tab, the survey [title] from its row, and takes it. */
    private fun openSurvey(title: String, question: String): Activity {
        val home = openTab(logIn(), "Surveys")
        val list = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.survey_list)
        for (row in 0 until list.adapter!!.itemCount) if (find(list, title) == null) { list.scrollToPosition(row); AppDriver.settle() }
        click(home, title)
        val page = AppDriver.follow(home) { it !is BottomNavigationActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(page).toString(), find(page.window.decorView, question) != null)
        click(page, "Take survey")
        return page
    }

    private fun next(page: Activity) {
        page.findViewById<View>(R.id.next_container).performClick()
        AppDriver.settle(20)
        app.run.HomeSteps.drawFrame(page)
    }

    private fun nextQuestion(page: Activity) {
        page.findViewById<View>(R.id.next_button).performClick()
        AppDriver.settle(20)
        app.run.HomeSteps.drawFrame(page)
    }

    /** The shown views of the screen, nested ones included. */
    private fun shown(page: Activity): List<View> {
        fun walk(v: View): List<View> = if (v.visibility != View.VISIBLE) emptyList()
            else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } } ?: emptyList())
        return walk(page.window.decorView)
    }

    /** On a phone, a lesson opened from the Lessons tab lists its assessment and its survey. */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    fun aLessonListsItsAssessmentAndSurvey() {
        val home = openTab(logIn(), "Lessons")
        click(home, "Lesson one: the mill")
        val lesson = AppDriver.follow(home) { it !is BottomNavigationActivity }
        AppDriver.settle(20)
        val shown = AppDriver.screenTexts(lesson.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Mill check", "Lesson feedback")))
    }

    companion object {
        private lateinit var server: ServerStandIn

        /** This organisation shows just the area's features, each in its own tab. */
        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = ::onlyTheArea)
        }

        fun onlyTheArea(dir: java.io.File) = app.run.HomeSteps.onlyFeatures(dir, "fs-home", "fs-surveys", "fs-assessments", "fs-lessons", "fs-engagement")
        @AfterClass @JvmStatic fun stop() = server.close()

    }
}
