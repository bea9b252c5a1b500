package app.teltevex

import android.widget.TextView
import app.feature.AssessmentLauncher
import app.run.AppDriver
import app.run.HomeSteps.logIn
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The engagement feature's contests (issue 17): one opens as its card opens it, and an entry reaches the server. */
@RunWith(RobolectricTestRunner::class)
class PhotoContestTest {

    @Test
    fun aCaptionContestShowsItsEntriesAndSendsMine() {
        val home = logIn()
        val level = (home as app.chat.ui.BaseActivity).getLevel()
        // The intent TelteVexCard starts for the contest it shows.
        home.startActivity(AssessmentLauncher.createIntent(home, level, "fs-engagement", "tv-1", "TelteVex", "Caption this engine"))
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

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn()
        }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
