package app.teltevex

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.find
import app.run.HomeSteps.firstTab
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The engagement tab (issue 17): it lists the feature's items, a contest opens from its card, and an entry reaches the server. */
@RunWith(RobolectricTestRunner::class)
class PhotoContestTest {

    @Test
    fun aCaptionContestShowsItsEntriesAndSendsMine() {
        val home = openTab(logIn(), "Engagement")
        val list = engagementList(home)
        val listed = (0 until list.adapter!!.itemCount).flatMap { list.scrollToPosition(it); AppDriver.settle(); AppDriver.texts(list) }
        assertTrue(listed.toString(), listed.containsAll(listOf("Engine quiz", "Caption this engine", "Best photo of the hall", "Treasure hunt")))
        (0 until list.adapter!!.itemCount).first { list.scrollToPosition(it); AppDriver.settle(); find(list, "Caption this engine") != null }
        click(home, "Caption this engine")
        val contest = AppDriver.follow(home) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        val shown = AppDriver.texts(contest)
        println(shown)
        assertTrue(shown.toString(), shown.containsAll(listOf("Caption this engine", "Full steam ahead!")))

        contest.findViewById<TextView>(R.id.telte_vex_f).text = "Brass and steam"
        contest.findViewById<TextView>(R.id.telte_vex_s).performClick()
        AppDriver.settle(20)
        val posts = org.json.JSONArray(server.data.resolve("organisations/demo-event/feature_selections/fs-engagement/posts.json").readText())
        val mine = (0 until posts.length()).map { posts.getJSONObject(it) }.firstOrNull { it.optString("text") == "Brass and steam" }
        assertTrue(posts.toString(), mine?.optString("post_contest_id") == "tv-1")
    }

    /** The tab's list (one row fills the test screen, so rows are scrolled into view to be read). */
    private fun engagementList(home: android.app.Activity): RecyclerView {
        fun walk(v: android.view.View): RecyclerView? = when {
            !v.isShown -> null
            v is RecyclerView && v.id == R.id.recycler -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { walk(v.getChildAt(it)) }
            else -> null
        }
        return walk(home.window.decorView)!!
    }

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = { dir -> firstTab(dir, "fs-engagement") })
        }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
