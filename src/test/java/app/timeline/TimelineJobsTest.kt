package app.timeline

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.run.AppDriver
import app.run.HomeSteps
import app.run.ServerStandIn
import io.aida.plato.R
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimelineJobsTest {

    /** Opens a feature the way the app opens one outside the tab bar (FeatureScreenFactory.createFeatureIntent). */
    private fun openFeature(home: Activity, featureId: String): Activity {
        val level = (home as app.chat.ui.BaseActivity).getLevel()
        val feature = level.createSettingsLoader(home).community.findFeatureById(featureId)!!
        return AppDriver.start(app.feature.FeatureScreenFactory.createFeatureIntent(home, level, feature))
            .also { AppDriver.settle(20) }
    }

    private fun serverFile(path: String) =
        server.data.resolve("organisations/demo-event/feature_selections/$path")

    @Test
    fun timelineTabShowsPublishedPosts() {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Timeline")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.toString(), texts.any { "Great keynote this morning" in it })
    }

    @Test
    fun forumCategoryOpensItsThreads() {
        val forum = openFeature(HomeSteps.logIn(), "fs-forum")
        HomeSteps.click(forum, "General")
        val posts = AppDriver.follow(forum) { it is io.aida.plato.activities.forum.ForumPostsModalActivity }
        AppDriver.settle(20)
        val texts = AppDriver.texts(posts)
        assertTrue(texts.toString(), texts.any { "Where is the coffee?" in it })
    }

    @Test
    fun commentOnAThreadReachesTheServer() {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Timeline")
        val button = home.findViewById<View>(R.id.comments_button) ?: error("no post card")
        button.performClick()
        val comments = AppDriver.follow(home) { it is io.aida.plato.activities.forum.ForumCommentsModalActivity }
        AppDriver.settle(20)
        comments.findViewById<EditText>(R.id.comment_input).setText("See you there")
        comments.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(20)
        val stored = server.data.walk().filter { it.name == "comments.json" }.joinToString { it.readText() }
        assertTrue(stored, "See you there" in stored)
    }

    @Test
    fun writtenPostReachesTheServer() {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Timeline")
        home.findViewById<View>(R.id.action_message).performClick()
        val create = AppDriver.follow(home) { it is io.aida.plato.activities.posts.CreatePostActivity }
        AppDriver.settle(20)
        create.findViewById<EditText>(R.id.title_text).setText("Lunch")
        create.findViewById<EditText>(R.id.message_text).setText("Lunch is served in hall 2")
        create.findViewById<View>(R.id.post_button).performClick()
        AppDriver.settle(20)
        val stored = serverFile("fs-timeline/posts.json").readText()
        assertTrue(stored, "Lunch is served in hall 2" in stored)
    }

    @Test
    fun emptyPostIsNotSent() {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Timeline")
        home.findViewById<View>(R.id.action_message).performClick()
        val create = AppDriver.follow(home) { it is io.aida.plato.activities.posts.CreatePostActivity }
        AppDriver.settle(20)
        val before = serverFile("fs-timeline/posts.json").readText()
        create.findViewById<EditText>(R.id.title_text).setText("Only a title")
        create.findViewById<View>(R.id.post_button).performClick()
        AppDriver.settle(10)
        assertTrue(serverFile("fs-timeline/posts.json").readText() == before)
        assertTrue(!create.isFinishing)
    }

    @Test
    fun pollsTabListsThePolls() {
        val polls = openFeature(HomeSteps.logIn(), "fs-polls")
        AppDriver.settle(20)
        val texts = AppDriver.texts(polls)
        assertTrue(texts.toString(), texts.any { "Which track do you like most?" in it })
    }

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() { server = ServerStandIn(change = HomeSteps::withoutHomeVideo) }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
