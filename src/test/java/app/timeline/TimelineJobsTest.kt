package app.timeline

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.run.AppDriver
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimelineJobsTest {

    private fun home(): Activity {
        val login = AppDriver.follow(AppDriver.launch()) { it is EmailPinLoginActivity }
        login.findViewById<EditText>(R.id.email_input).setText("ada@demo-event.example")
        login.findViewById<EditText>(R.id.pin_input).setText("1234")
        login.findViewById<View>(R.id.login_button).performClick()
        val home = AppDriver.follow(login) { it is BottomNavigationActivity }
        AppDriver.settle(20)
        return home
    }

    /** Taps the clickable view that holds [text], as a person taps a tab or a row. */
    private fun tap(root: View, text: String) {
        var view: View? = find(root, text) ?: error("no \"$text\" in ${AppDriver.texts(root)}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        (view ?: error("\"$text\" is not clickable")).performClick()
        AppDriver.settle(20)
    }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text?.toString()?.trim() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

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
        val home = home()
        tap(home.window.decorView, "Timeline")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.toString(), texts.any { "Great keynote this morning" in it })
    }

    @Test
    fun forumCategoryOpensItsThreads() {
        val forum = openFeature(home(), "fs-forum")
        tap(forum.window.decorView, "General")
        val posts = AppDriver.follow(forum) { it is io.aida.plato.activities.forum.ForumPostsModalActivity }
        AppDriver.settle(20)
        val texts = AppDriver.texts(posts)
        assertTrue(texts.toString(), texts.any { "Where is the coffee?" in it })
    }

    @Test
    fun commentOnAThreadReachesTheServer() {
        val home = home()
        tap(home.window.decorView, "Timeline")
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
        val home = home()
        tap(home.window.decorView, "Timeline")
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
        val home = home()
        tap(home.window.decorView, "Timeline")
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
        val polls = openFeature(home(), "fs-polls")
        AppDriver.settle(20)
        val texts = AppDriver.texts(polls)
        assertTrue(texts.toString(), texts.any { "Which track do you like most?" in it })
    }

    companion object {
        private lateinit var server: ServerStandIn

        /** The home tab's video card needs ExoPlayer's extractor classes, which the test class path lacks. */
        fun withoutHomeVideo(dir: java.io.File) {
            val file = dir.resolve("organisations/demo-event/feature_selections/fs-home/home_screens.json")
            val screens = org.json.JSONArray(file.readText())
            for (i in 0 until screens.length()) {
                val sections = screens.getJSONObject(i).getJSONArray("sections")
                for (j in sections.length() - 1 downTo 0) if (sections.getJSONObject(j).optInt("kind") == 8) sections.remove(j)
            }
            file.writeText(screens.toString())
        }

        @BeforeClass @JvmStatic fun start() { server = ServerStandIn(change = ::withoutHomeVideo) }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
