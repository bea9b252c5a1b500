/*
 * Drives the app through Robolectric the way a person would: it logs in, opens the Timeline tab,
 * feature screens, posts, hashtag feeds and forum threads, then checks either the texts shown or
 * the JSON files kept under server.data. Most tests start from HomeSteps.logIn. They move between
 * screens with AppDriver.follow, given the activity class expected next, and call AppDriver.settle
 * before reading anything. The helpers openFeature, openKeynotePost, openKeynoteFeed, openThread
 * and longPressPost share these navigation paths. One server object, made in the companion before
 * the first test and closed after the last, serves the class; two tests run inside server.aside
 * with an extra change function.
 */
package app.timeline

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.run.AppDriver
import app.run.HomeSteps
import app.run.ServerStandIn
import com.giphy.sdk.core.models.Image
import com.giphy.sdk.core.models.Images
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.views.GiphyDialogFragment
import io.aida.plato.R
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class TimelineJobsTest {

    /** Opens a feature the way the app opens one outside the tab bar (FeatureScreenFactory.createFeatureIntent). */
    private fun openFeature(home: Activity, featureId: String): Activity {
        // The cast throws ClassCastException unless home is an app.chat.ui.BaseActivity; that
        // activity's level both resolves the feature and builds the intent for it.
        val level = (home as app.chat.ui.BaseActivity).getLevel()
        // The !! turns a featureId missing from the community settings into an immediate
        // NullPointerException, instead of a later failure.
        val feature = level.createSettingsLoader(home).community.findFeatureById(featureId)!!
        // The screen starts from the intent the app itself builds, and the activity is handed back
        // only after settle(20) has let it load.
        return AppDriver.start(app.feature.FeatureScreenFactory.createFeatureIntent(home, level, feature))
            .also { AppDriver.settle(20) }
    }

    /**
     * Resolves a path inside the demo event's feature selections, so fs-timeline/posts.json maps
     * to organisations/demo-event/feature_selections/fs-timeline/posts.json under server.data.
     */
    private fun serverFile(path: String) =
        server.data.resolve("organisations/demo-event/feature_selections/$path")

    /** On a phone, the tab's first posts are shown right under its bar. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun timelineTabShowsPublishedPosts() {
        // openTab returns the activity that holds the tab, and its decor view is drawn and read
        // below.
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Timeline")
        // The pager's move to the tab ends in a drawn frame, as on a phone.
        home.window.decorView.let { it.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(it.width, it.height, android.graphics.Bitmap.Config.ARGB_8888))) }
        // screenTexts is read from the whole decor view, and the full list becomes the failure
        // message, so a missing post shows what was on screen instead.
        val shown = AppDriver.screenTexts(home.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Great keynote this morning #keynote", "Slides of my talk are online")))
    }

    @Test
    fun forumCategoryOpensItsThreads() {
        // openFeature needs the fs-forum id to exist in the community settings; the category is
        // then tapped by its visible name, General.
        val forum = openFeature(HomeSteps.logIn(), "fs-forum")
        HomeSteps.click(forum, "General")
        // follow is given the class the tap is expected to open, here ForumPostsModalActivity.
        val posts = AppDriver.follow(forum) { it is io.aida.plato.activities.forum.ForumPostsModalActivity }
        AppDriver.settle(20)
        val texts = AppDriver.texts(posts)
        // any with in matches a text that merely contains the thread title, so a row that adds
        // other words still counts.
        assertTrue(texts.toString(), texts.any { "Where is the coffee?" in it })
    }

    @Test
    fun commentOnAThreadReachesTheServer() {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Timeline")
        // The elvis error fails the test with a readable message when no post card with a comments
        // button is in the tab.
        val button = home.findViewById<View>(R.id.comments_button) ?: error("no post card")
        button.performClick()
        val comments = AppDriver.follow(home) { it is io.aida.plato.activities.forum.ForumCommentsModalActivity }
        AppDriver.settle(20)
        comments.findViewById<EditText>(R.id.comment_input).setText("See you there")
        comments.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(20)
        // Every comments.json anywhere under the data directory is read and joined, so the check
        // does not depend on which post's file got the comment.
        val stored = server.data.walk().filter { it.name == "comments.json" }.joinToString { it.readText() }
        assertTrue(stored, "See you there" in stored)
    }

    @Test
    fun writtenPostReachesTheServer() {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Timeline")
        // The button menu is opened before action_message is clicked; that entry leads to
        // CreatePostActivity.
        HomeSteps.openButtonMenu(home)
        home.findViewById<View>(R.id.action_message).performClick()
        val create = AppDriver.follow(home) { it is io.aida.plato.activities.posts.CreatePostActivity }
        AppDriver.settle(20)
        create.findViewById<EditText>(R.id.title_text).setText("Lunch")
        create.findViewById<EditText>(R.id.message_text).setText("Lunch is served in hall 2")
        create.findViewById<View>(R.id.post_button).performClick()
        AppDriver.settle(20)
        // The sent message is looked for in the timeline feature's posts.json on the server side.
        val stored = serverFile("fs-timeline/posts.json").readText()
        assertTrue(stored, "Lunch is served in hall 2" in stored)
    }

    @Test
    fun emptyPostIsNotSent() {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Timeline")
        HomeSteps.openButtonMenu(home)
        home.findViewById<View>(R.id.action_message).performClick()
        val create = AppDriver.follow(home) { it is io.aida.plato.activities.posts.CreatePostActivity }
        AppDriver.settle(20)
        // The file is read after the create screen has settled but before Post is tapped, so
        // nothing written while the screen opened is mistaken for a sent post.
        val before = serverFile("fs-timeline/posts.json").readText()
        // Only the title is filled in; the message field stays empty, which is the case under
        // test.
        create.findViewById<EditText>(R.id.title_text).setText("Only a title")
        create.findViewById<View>(R.id.post_button).performClick()
        AppDriver.settle(10)
        // Both conditions must hold: posts.json is byte-for-byte unchanged, and the create screen
        // is not finishing, so it stays open for the user.
        assertTrue(serverFile("fs-timeline/posts.json").readText() == before)
        assertTrue(!create.isFinishing)
    }

    @Test
    fun pollsTabListsThePolls() {
        // fs-polls is opened the same way as the forum, outside the tab bar.
        val polls = openFeature(HomeSteps.logIn(), "fs-polls")
        AppDriver.settle(20)
        val texts = AppDriver.texts(polls)
        assertTrue(texts.toString(), texts.any { "Which track do you like most?" in it })
    }

    /** Opens the keynote post from the home page's timeline card, as a person taps it. */
    private fun openKeynotePost(): Activity {
        val home = HomeSteps.logIn()
        // The home page's card titled Keynote photos leads to CommentsModalActivity; settle(30)
        // gives this screen longer than most other steps.
        HomeSteps.click(home, "Keynote photos")
        return AppDriver.follow(home) { it is io.aida.plato.activities.posts.CommentsModalActivity }
            .also { AppDriver.settle(30) }
    }

    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun postOpensWithItsCommentsAndLikes() {
        val texts = AppDriver.texts(openKeynotePost())
        // The post text and its comment must both be among the screen's texts.
        assertTrue(texts.toString(), "Great keynote this morning #keynote" in texts && "It was inspiring!" in texts)
    }

    /** The #keynote feed, opened by tapping the tag in the keynote post's text. */
    private fun openKeynoteFeed(): Activity {
        val post = openKeynotePost()
        // The body's text must be a Spanned holding exactly one HashtagSpan; single() throws on
        // zero or several, and onClick(body) does what a tap on the tag does.
        val body = post.findViewById<android.widget.TextView>(R.id.content_text)
        (body.text as android.text.Spanned).getSpans(0, body.text.length, app.base.HashtagSpan::class.java).single().onClick(body)
        // The tag leads to TimelineSearchModalActivity, the feed of posts carrying it.
        return AppDriver.follow(post) { it is io.aida.plato.activities.timeline.TimelineSearchModalActivity }.also { AppDriver.settle(30) }
    }

    /** On a phone, Grace blocked from her post's sheet in the #keynote feed (answered Yes): her posts leave the feed, and my Timeline tab when the app opens again. */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aBlockedPersonsPostsLeaveMyTimeline() = server.aside(HomeSteps::withoutHomeVideo) { own ->
        own.request("POST", "feature_selections/fs-timeline/posts.json", """{"text": "Recorded the #keynote for you"}""", own.token("grace@demo-event.example", "5678"))
        // The post made above with the second account's token is the one blocked below; the feed
        // must show it next to the keynote post before blocking.
        val feed = openKeynoteFeed()
        val shown = AppDriver.screenTexts(feed.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Great keynote this morning #keynote", "Recorded the #keynote for you")))
        // find returns the view showing the post text; the loop climbs its parents to the first
        // one with a long-click listener, the card. If no ancestor has one, card ends null and
        // checkNotNull fails.
        var card: View? = HomeSteps.find(feed.window.decorView, "Recorded the #keynote for you")
        while (card != null && !card.hasOnLongClickListeners()) card = card.parent as? View
        checkNotNull(card).performLongClick()
        AppDriver.settle(10)
        // Block is chosen in the sheet the long press opened, and the confirm dialog is then
        // answered with its positive button, the Yes.
        HomeSteps.click(feed, "Block")
        HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        // The post must leave the open feed at once, without reopening it.
        assertTrue(AppDriver.texts(feed).toString(), "Recorded the #keynote for you" !in AppDriver.screenTexts(feed.window.decorView))
        // reopen starts the app again, so the Timeline tab loads afresh and must already leave out
        // the blocked account's posts.
        val home = HomeSteps.openTab(HomeSteps.reopen(), "Timeline")
        val tab = AppDriver.screenTexts(home.window.decorView)
        // The keynote post stays, while Slides of my talk are online goes along with the post made
        // in this test; per the test's description, both belong to the blocked person.
        assertTrue(tab.toString(), "Great keynote this morning #keynote" in tab && tab.none { it == "Slides of my talk are online" || it == "Recorded the #keynote for you" })
    }

    /** On a phone, the hashtag's feed shows the posts with the tag (Grace's too) and no other; a post of it opens on its own screen. */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hashtagFeedPostOpensOnItsOwnScreen() {
        // A second account posts a #keynote text through the shared server before the feed opens.
        server.request("POST", "feature_selections/fs-timeline/posts.json", """{"text": "Recorded the #keynote for you"}""",
            server.token("grace@demo-event.example", "5678"))
        val feed = openKeynoteFeed()
        val shown = AppDriver.screenTexts(feed.window.decorView)
        val listed = AppDriver.texts(feed)
        assertTrue(shown.toString(), shown.containsAll(listOf("Great keynote this morning #keynote", "Recorded the #keynote for you")))
        // Presence is checked on what is on screen, but absence on AppDriver.texts(feed), so an
        // untagged post anywhere in the screen fails the test.
        assertTrue(listed.toString(), "Slides of my talk are online" !in listed && "Welcome to the Demo Event!" !in listed)
        HomeSteps.click(feed, "Great keynote this morning #keynote")
        // Tapping a feed row must open TimelineItemModalActivity, the post's own screen.
        val item = AppDriver.follow(feed) { it is io.aida.plato.activities.posts.TimelineItemModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(item).toString(), "Great keynote this morning #keynote" in AppDriver.texts(item))
    }

    @Test
    fun likeAndUnlikeReachTheServerAndShowWhoLiked() {
        // likes.json is first reset to an empty array, so the first tap on icon adds a like
        // whatever an earlier test left in it.
        val likes = serverFile("fs-timeline/posts/post-2/likes.json").apply { writeText("[]") }
        val post = openKeynotePost()
        post.findViewById<View>(R.id.icon).performClick()
        AppDriver.settle(20)
        // The logged-in user's id must now be in the file.
        assertTrue(likes.readText(), "user-ada" in likes.readText())
        // Tapping caption opens LikesModalActivity, the list of who liked.
        post.findViewById<View>(R.id.caption).performClick()
        val likers = AppDriver.follow(post) { it is io.aida.plato.activities.posts.LikesModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(likers).toString(), "Ada Lovelace" in AppDriver.texts(likers))
        // The likers screen is closed so the post screen is on top again before the second tap.
        AppDriver.close(likers)
        post.findViewById<View>(R.id.icon).performClick()
        AppDriver.settle(20)
        // The second tap on icon must remove the same id.
        assertTrue(likes.readText(), "user-ada" !in likes.readText())
    }

    /** Long-presses the timeline tab's card that shows [text] (the last shown, as the home page's card comes first). */
    private fun longPressPost(home: Activity, text: String) {
        // lastOrNull picks the last shown TextView whose trimmed text equals text, which passes
        // over the home page's own card listed earlier.
        var card: View? = HomeSteps.views(home.window.decorView).lastOrNull { it is android.widget.TextView && it.isShown && it.text.toString().trim() == text }
        // Climbing until the parent is a RecyclerView stops on the list's row view, and that row
        // gets the long click.
        while (card != null && card.parent !is RecyclerView) card = card.parent as? View
        checkNotNull(card).performLongClick()
        AppDriver.settle(10)
    }

    @Test
    fun ownPostOpensForEditing() {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Timeline")
        longPressPost(home, "Great keynote this morning #keynote")
        // Edit in the long-press menu must lead to EditPostModalActivity prefilled with the post
        // text.
        HomeSteps.click(home, "Edit")
        val edit = AppDriver.follow(home) { it is io.aida.plato.activities.posts.EditPostModalActivity }
        AppDriver.settle(10)
        assertTrue(AppDriver.texts(edit).toString(), "Great keynote this morning #keynote" in AppDriver.texts(edit))
    }

    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun anotherPersonsPostOffersNoEdit() {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Timeline")
        longPressPost(home, "Slides of my talk are online")
        // For a post by someone else, no view with the text Edit may exist after the long press.
        assertTrue(HomeSteps.find(home.window.decorView, "Edit") == null)
    }

    @Test
    fun swipingThroughAPostsPhotoAndVideo() {
        val post = openKeynotePost()
        // multi_asset2 is the post's second asset, so the pager is expected to open on index 1,
        // the video page.
        post.findViewById<View>(R.id.multi_asset2).performClick()
        val pager = AppDriver.follow(post) { it is io.aida.plato.activities.posts.PostAssetsPagerModalActivity }
        AppDriver.settle(20)
        val viewPager = pager.findViewById<ViewPager>(R.id.viewPager)
        // The cast gives access to the adapter's pages; it throws if the pager uses another
        // adapter.
        val pages = viewPager.adapter as app.comments.list.PostAssetPagerAdapter
        // requireView throws if page 1's fragment has no view, so this also checks the page was
        // created.
        assertTrue(viewPager.currentItem == 1 && pages.getItem(1).requireView().findViewById<View>(R.id.video_view).visibility == View.VISIBLE)
        // Paging back to index 0 must show the photo page's image view.
        viewPager.currentItem = 0
        AppDriver.settle(10)
        assertTrue(pages.getItem(0).requireView().findViewById<View>(R.id.image).visibility == View.VISIBLE)
    }

    /** A push or link to a post opens that post on its own screen, with its comments. */
    @Test @Config(qualifiers = "w411dp-h2000dp", shadows = [app.run.StartActivitiesShadow::class])
    fun aLinkToAPostOpensThatPostWithItsComments() {
        // logIn is run only to leave a signed-in session; its activity is not used.
        HomeSteps.logIn()
        // The link arrives as the link_url extra on an intent for SplashActivity, which has to
        // route it on to PostModalActivity.
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), io.aida.plato.activities.splash.SplashActivity::class.java)
            .putExtra("link_url", "app://organisations/demo-event/feature_selections/fs-timeline/posts/post-2")
        val post = AppDriver.follow(AppDriver.start(intent)) { it is io.aida.plato.activities.posts.PostModalActivity }
        AppDriver.settle(30)
        assertTrue(AppDriver.texts(post).toString(), "Great keynote this morning #keynote" in AppDriver.texts(post))
        // The post's comment count opens its comments.
        val count = post.findViewById<View>(R.id.user_content_view).findViewById<android.widget.TextView>(R.id.title)
        assertTrue(count.isShown && count.text.isNotEmpty())
        count.performClick()
        val comments = AppDriver.follow(post) { it is io.aida.plato.activities.posts.CommentsModalActivity }
        AppDriver.settle(30)
        assertTrue(AppDriver.texts(comments).toString(), "It was inspiring!" in AppDriver.texts(comments))
    }

    /** Two posts made since the feed's posts top it, the newest first; Ada's deleted in the app leaves it. */
    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun newPostsTopTheFeedAndADeletedOneLeavesIt() = server.aside({ postedBefore(it) }) { own ->
        own.request("POST", "feature_selections/fs-timeline/posts.json", """{"text": "Coffee at the north door"}""", own.token("ada@demo-event.example", "1234"))
        // Waiting just over a second gives the second post a later creation time than the first,
        // so the newest-first order checked below cannot be a tie.
        Thread.sleep(1100)
        own.request("POST", "feature_selections/fs-timeline/posts.json", """{"text": "Doors open at nine"}""", own.token("grace@demo-event.example", "5678"))
        // The tab opens only after both posts exist on the server, so its first load already holds
        // them.
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Timeline")
        val feed = AppDriver.texts(home)
        // lastIndexOf reads the tab's copy and passes over the home card's copy. If Doors sits at
        // 4 and Coffee at 7, 4 in 0 until 7 passes; a missing Doors gives -1 and fails.
        assertTrue(feed.toString(), feed.lastIndexOf("Doors open at nine") in 0 until feed.lastIndexOf("Coffee at the north door"))
        // The older fixture posts, moved to an earlier year by postedBefore, must come after both
        // new posts.
        assertTrue(feed.toString(), feed.lastIndexOf("Coffee at the north door") < feed.lastIndexOf("Great keynote this morning #keynote"))
        longPressPost(home, "Coffee at the north door")
        HomeSteps.click(home, "Delete")
        HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        // A GET on the published timeline items must drop the deleted post and keep the other new
        // one.
        assertTrue(own.request("GET", "feature_selections/fs-timeline/timeline_items/published.json").let { "Coffee at the north door" !in it && "Doors open at nine" in it })
        assertTrue(AppDriver.texts(home).toString(), "Coffee at the north door" !in AppDriver.texts(home))
    }

    /** On a phone, the category's thread is listed with its vote button and its comment count shown. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun forumThreadVoteReachesTheServer() {
        val forum = openFeature(HomeSteps.logIn(), "fs-forum")
        HomeSteps.click(forum, "General")
        val posts = AppDriver.follow(forum) { it is io.aida.plato.activities.forum.ForumPostsModalActivity }
        AppDriver.settle(20)
        // Both the vote button and the comment count must lie on the phone-sized screen before the
        // vote is tapped.
        assertTrue(AppDriver.onScreen(posts.findViewById(R.id.up_vote_button)) && AppDriver.onScreen(posts.findViewById(R.id.comments_count)))
        posts.findViewById<View>(R.id.up_vote_button).performClick()
        AppDriver.settle(20)
        val votes = serverFile("fs-forum/posts/thread-1/up_votes.json")
        // The vote file must exist and hold the logged-in user's id.
        assertTrue(votes.exists() && "user-ada" in votes.readText())
    }

    @Test
    fun secondVoteTapTakesTheVoteBack() {
        val forum = openFeature(HomeSteps.logIn(), "fs-forum")
        HomeSteps.click(forum, "General")
        val posts = AppDriver.follow(forum) { it is io.aida.plato.activities.forum.ForumPostsModalActivity }
        AppDriver.settle(20)
        // Two tap-and-settle rounds: the first adds the vote and the second takes it back, so the
        // id must be absent at the end.
        repeat(2) { posts.findViewById<View>(R.id.up_vote_button).performClick(); AppDriver.settle(20) }
        val votes = serverFile("fs-forum/posts/thread-1/up_votes.json")
        assertTrue(votes.readText(), "user-ada" !in votes.readText())
    }

    /** Logs in, opens the forum's General category and taps the thread "Where is the coffee?". */
    private fun openThread(): Activity {
        val forum = openFeature(HomeSteps.logIn(), "fs-forum")
        HomeSteps.click(forum, "General")
        val posts = AppDriver.follow(forum) { it is io.aida.plato.activities.forum.ForumPostsModalActivity }
        AppDriver.settle(20)
        // The thread is tapped by its title text in the posts list.
        HomeSteps.click(posts, "Where is the coffee?")
        val thread = AppDriver.follow(posts) { it is io.aida.plato.activities.forum.ForumCommentsModalActivity }
        AppDriver.settle(20)
        return thread
    }

    /** On a phone, the thread shows its post, its comment and the comment input at once. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun forumThreadShowsItsComments() {
        val thread = openThread()
        val shown = AppDriver.screenTexts(thread.window.decorView)
        // Both the post and its comment text must be on screen, and so must the comment input,
        // without scrolling.
        assertTrue(shown.toString(), shown.containsAll(listOf("Where is the coffee?", "Next to the main hall.")) && AppDriver.onScreen(thread.findViewById(R.id.comment_input)))
    }

    /** The newest comment the server keeps on the keynote post. */
    private fun lastKeynoteComment(): org.json.JSONObject {
        val all = org.json.JSONArray(serverFile("fs-timeline/posts/post-2/comments.json").readText())
        // Reads the last element of the array; an empty comments.json would make getJSONObject(-1)
        // throw JSONException.
        return all.getJSONObject(all.length() - 1)
    }

    /** On a very tall screen: the suggestions list lies below the post card, the comments and the input. */
    @Test @Config(qualifiers = "w411dp-h4000dp")
    fun aCommentWithAMentionReachesTheServer() {
        val post = openKeynotePost()
        val input = post.findViewById<EditText>(R.id.comment_edit)
        input.requestFocus()
        // Typing @Gra at the cursor should bring up mention suggestions; settle(20) lets the list
        // fill before an entry is tapped.
        input.text.insert(input.selectionStart, "@Gra")
        AppDriver.settle(20)
        // The click is limited to suggestions_list, so the same text elsewhere on screen is not
        // hit.
        HomeSteps.click(post.findViewById<View>(R.id.suggestions_list), "@Grace Hopper")
        post.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(20)
        val sent = lastKeynoteComment()
        // The sent comment's text must hold the chosen name, and its mentions field the chosen
        // user's id.
        assertTrue(sent.toString(), "Grace Hopper" in sent.optString("text") && "user-grace" in sent.optString("mentions"))
    }

    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun aGifCommentReachesTheServer() {
        val post = openKeynotePost()
        post.findViewById<View>(R.id.gif_button).performClick()
        AppDriver.settle()
        // The Media has the id gif-clap and a 300 by 200 original image served from the server's
        // url.
        val gif = Media("gif-clap", Images(original = Image(server.url + "/media/clap.gif", 300, 200)))
        // pickForTest hands that Media to the GIF dialog opened by gif_button, and its Boolean
        // result must be true.
        assertTrue(GiphyDialogFragment.pickForTest(gif))
        AppDriver.settle()
        post.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(20)
        // The newest stored comment must carry gif_id gif-clap.
        assertTrue(lastKeynoteComment().toString(), lastKeynoteComment().optString("gif_id") == "gif-clap")
    }

    @Test
    fun aVoteOnAThreadCommentReachesTheServer() {
        val thread = openThread()
        // The upVoteButton is looked up inside comments_list, so the vote lands on a comment and
        // not on the thread's post.
        thread.findViewById<View>(R.id.comments_list).findViewById<View>(R.id.upVoteButton).performClick()
        AppDriver.settle(20)
        val votes = serverFile("fs-forum/comments/forum-comment-1/up_votes.json")
        assertTrue(votes.exists() && "user-ada" in votes.readText())
    }

    companion object {
        /**
         * Assigned in start before any test runs.
         */
        private lateinit var server: ServerStandIn

        /**
         * The server is made once for the class, with HomeSteps::withoutHomeVideo as its change
         * function.
         */
        @BeforeClass @JvmStatic fun start() { server = ServerStandIn(change = HomeSteps::withoutHomeVideo) }

        /** The feed's posts written before today, so new ones come first. */
        private fun postedBefore(dir: java.io.File) {
            // Takes the data directory handed over by server.aside.
            val posts = dir.resolve("organisations/demo-event/feature_selections/fs-timeline/posts.json")
            // Every quoted value starting with one year prefix gets an earlier year, so the
            // fixture posts sort below anything posted during the test.
            posts.writeText(posts.readText().replace("\"2030-", "\"2025-"))
        }

        /**
         * Closes the shared server after the class's last test.
         */
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
