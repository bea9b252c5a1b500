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
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChallengesTest {

    @Test
    fun challengesTabListsChallengesAndOpensOneWithItsTasks() {
        val home = openFeature("Challenges")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.contains("Explore the venue"))

        val list = recyclerWithText(home, "Explore the venue")!!
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val challenge = AppDriver.follow(home) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        val shown = AppDriver.texts(challenge)
        println(shown)
        assertTrue(shown.containsAll(listOf("Check in at the main hall", "Scan the stand code")))
    }

    @Test
    fun aTaskShowsItsDetailAndOpensItsOwnTaskType() {
        val home = openFeature("Challenges")
        recyclerWithText(home, "Explore the venue")!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val challenge = AppDriver.follow(home) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        val tasks = recyclerWithText(challenge, "Check in at the main hall")!!
        (0 until tasks.childCount).map { tasks.getChildAt(it) }
            .first { AppDriver.texts(it).contains("Check in at the main hall") }.performClick()
        val task = AppDriver.follow(challenge) { it is ChallengeTaskModalActivity }
        AppDriver.settle(10)
        val shown = AppDriver.texts(task)
        println(shown)
        assertTrue(shown.contains("Walk to the main hall and check in."))
        task.findViewById<android.view.View>(R.id.action_button).performClick()
        AppDriver.follow(task) { it is ChallengeTaskGpsCheckinModalActivity }
    }

    @Test
    fun anOfflineGameOfTheEngagementFeatureShowsItsDetailAndMedals() {
        val page = openTab(logIn(), "Engagement")
        click(page, "Treasure hunt")
        val game = AppDriver.follow(page) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        val shown = AppDriver.texts(game)
        println(shown)
        assertTrue(shown.toString(), shown.containsAll(listOf("Treasure hunt", "Find the three brass gears hidden in the venue.", "Gold gear")))
    }

    private fun openFeature(name: String): Activity {
        val login = AppDriver.follow(AppDriver.launch()) { it is EmailPinLoginActivity }
        login.findViewById<EditText>(R.id.email_input).setText("ada@demo-event.example")
        login.findViewById<EditText>(R.id.pin_input).setText("1234")
        login.findViewById<android.view.View>(R.id.login_button).performClick()
        val home = AppDriver.follow(login) { it is BottomNavigationActivity }
        AppDriver.settle(20)
        val pager = home.findViewById<ViewPager>(R.id.view_pager)
        val index = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == name }
        if (pager.currentItem != index) {
            val tabs = home.findViewById<RecyclerView>(R.id.tab_list)
            tabs.measure(0, 0); tabs.layout(0, 0, 4000, 200)
            tabs.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            AppDriver.settle(20)
        }
        return home
    }

    private fun recyclerWithText(activity: Activity, text: String): RecyclerView? {
        fun find(v: android.view.View): RecyclerView? = when {
            v is RecyclerView && AppDriver.texts(v).contains(text) && v.id != R.id.tab_list -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)
    }

    companion object {
        private lateinit var server: ServerStandIn

        // The features are put first among the tabs (the shipped data lists them under "More").
        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = { dir ->
                ServerStandIn.edit(dir, "organisations/demo-event.json", "\"position\": 30," , "\"position\": -1,")
                firstTab(dir, "fs-engagement")
            })
        }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
