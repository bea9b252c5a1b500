/*
 * Robolectric tests that log in through HomeSteps, open the engagement, timeline or polls screens,
 * act on them as a person would, and then read the server's data files to check what arrived. One
 * ServerStandIn is started before any test and closed after the last one. Its change step edits
 * the private data copy before it is served: it puts the engagement feature first among the tabs,
 * enables the timeline's AI draft, and adds three photo entries to contest tv-2. Every test logs
 * in again, and the timeline tests reach the post form through newPost.
 */
package app.teltevex

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.find
import app.run.HomeSteps.firstTab
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.HomeSteps.png
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The engagement tab's contests (an entry reaches the server, mine shows again); a timeline post written
 * with an AI draft, a GIF and a category, or an @mention; the framed camera and the video camera, gallery and trimmer
 * a post opens; a new poll sent with its options and notice, and refused without its question.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoContestTest {

    /** On a tall screen: the entries list lies below the contest's picture, text and form. */
    @Test @org.robolectric.annotation.Config(qualifiers = "w411dp-h2000dp")
    fun aCaptionContestShowsItsEntriesAndSendsMine() {
        // firstTab gave fs-engagement a position of -1, so Engagement is a tab of its own rather
        // than an entry under "More", and openTab returns home itself instead of a modal screen.
        val home = openTab(logIn(), "Engagement")
        val list = engagementList(home)
        // Each position is scrolled into view and settled before its texts are read, because only
        // the rows being shown are present to read. flatMap joins the texts from every pass, so
        // repeated texts are harmless to containsAll.
        val listed = (0 until list.adapter!!.itemCount).flatMap { list.scrollToPosition(it); AppDriver.settle(); AppDriver.texts(list) }
        assertTrue(listed.toString(), listed.containsAll(listOf("Engine quiz", "Caption this engine", "Best photo of the hall", "Treasure hunt")))
        (0 until list.adapter!!.itemCount).first { list.scrollToPosition(it); AppDriver.settle(); find(list, "Caption this engine") != null }
        click(home, "Caption this engine")
        // follow waits for the FeatureItemModalActivity that the tap started from home.
        val contest = AppDriver.follow(home) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        val shown = AppDriver.texts(contest)
        // Printed so the contest's texts appear in the test output when the assertion below fails.
        println(shown)
        assertTrue(shown.toString(), shown.containsAll(listOf("Caption this engine", "Full steam ahead!")))

        // The text is set on telte_vex_f and telte_vex_s is clicked. After the settle, the entry
        // is looked up by that text in the engagement posts file.
        contest.findViewById<TextView>(R.id.telte_vex_f).text = "Brass and steam"
        contest.findViewById<TextView>(R.id.telte_vex_s).performClick()
        AppDriver.settle(20)
        // The check reads the server's own data file rather than the app's screen, so it proves
        // the entry reached the server.
        val posts = org.json.JSONArray(server.data.resolve("organisations/demo-event/feature_selections/fs-engagement/posts.json").readText())
        val mine = (0 until posts.length()).map { posts.getJSONObject(it) }.firstOrNull { it.optString("text") == "Brass and steam" }
        // The safe call makes a missing post fail this assertion with the whole posts array as its
        // message, instead of throwing a NullPointerException.
        assertTrue(posts.toString(), mine?.optString("post_contest_id") == "tv-1")
    }

    /** The contest holds Grace's and Alan's entries too: the photo source sheet still takes the screen. */
    @Test
    fun aPhotoContestShowsMyEntryToDeleteAndNoKeepsIt() {
        // The logged-in user already has the entry pc-ada in tv-2, added by the change step, so
        // the form opens with that entry and not with an empty form.
        val home = openTab(logIn(), "Engagement")
        val list = engagementList(home)
        (0 until list.adapter!!.itemCount).first { list.scrollToPosition(it); AppDriver.settle(); find(list, "Best photo of the hall") != null }
        click(home, "Best photo of the hall")
        val contest = AppDriver.follow(home) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        // While the entry exists, telte_vex_n is shown and telte_vex_l is gone. Later in the test
        // telte_vex_l is tapped, which needs it to be shown again once the entry has been deleted.
        assertEquals(View.VISIBLE, contest.findViewById<View>(R.id.telte_vex_n).visibility)
        assertEquals(View.GONE, contest.findViewById<View>(R.id.telte_vex_l).visibility)
        val button = contest.findViewById<TextView>(R.id.telte_vex_s)
        assertEquals("Delete", button.text.toString())
        // Asked to confirm, No keeps the entry; Yes deletes it and the form offers a new entry.
        button.performClick()
        // answer settles briefly, taps the given button of the latest AlertDialog, and then
        // settles for 20 rounds.
        app.run.HomeSteps.answer(android.content.DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Delete", button.text.toString())
        button.performClick()
        app.run.HomeSteps.answer(android.content.DialogInterface.BUTTON_POSITIVE)
        // Only the change away from "Delete" is checked; the label the form shows after a deletion
        // is not pinned down.
        assertTrue(button.text.toString(), button.text.toString() != "Delete")
        // A new entry, while the others' entries stay listed: the picture button's source sheet shows "From gallery", whose photo is sent.
        assertTrue(AppDriver.texts(contest).toString(), "Grace Hopper" in AppDriver.texts(contest))
        // telte_vex_l opens the source sheet telte_vex_e. Clicking inside that sheet keeps a "From
        // gallery" text elsewhere on the screen from being matched.
        contest.findViewById<View>(R.id.telte_vex_l).performClick()
        AppDriver.settle(5)
        click(contest.findViewById<View>(R.id.telte_vex_e), "From gallery")
        // pickPhoto answers the gallery chooser with a new 40x30 PNG and then answers the crop
        // with the crop's own output URI.
        app.run.HomeSteps.pickPhoto(contest)
        button.performClick()
        // This settle is longer than the others because sending the entry includes uploading the
        // photo.
        AppDriver.settle(30)
        // "Delete" showing again means the new entry is known as the user's own.
        assertEquals("Delete", button.text.toString())
    }

    @Test
    fun anAiDraftFillsThePostThatIsSent() {
        // The draft button exists because the change step set ai_draft_enabled on fs-timeline.
        val create = newPost()
        create.findViewById<View>(R.id.ai_button).performClick()
        AppDriver.settle()
        val form = (create as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .first { it is app.comments.list.CreatePostFragment }
        // The draft form is a child fragment of CreatePostFragment with the tag "Draft with AI".
        // requireView throws if the fragment has no view yet, which is why the settle above is
        // needed.
        val draft = form.childFragmentManager.findFragmentByTag("Draft with AI")!!.requireView()
        draft.findViewById<EditText>(R.id.message_input).setText("Tea at four in hall 2")
        draft.findViewById<View>(R.id.create_button).performClick()
        AppDriver.settle(20)
        // The draft's text is expected to land in the post's message field before the post is
        // sent.
        assertEquals("Tea at four in hall 2", create.findViewById<EditText>(R.id.message_text).text.toString())
        create.findViewById<EditText>(R.id.title_text).setText("Tea")
        create.findViewById<View>(R.id.post_button).performClick()
        AppDriver.settle(20)
        // The raw file text is searched rather than parsed, which is enough to show that the
        // message was stored.
        val stored = server.data.resolve("organisations/demo-event/feature_selections/fs-timeline/posts.json").readText()
        assertTrue(stored, "Tea at four in hall 2" in stored)
    }

    @Test
    fun aPollWithoutItsQuestionIsNotSent() {
        // newPollSheet starts NewPollModalActivity directly with feature_id fs-polls, after a
        // fresh log-in.
        val sheet = newPollSheet()
        val polls = server.data.resolve("organisations/demo-event/feature_selections/fs-polls/polls.json")
        // The file is captured before the save so the test can show it is left unchanged byte for
        // byte.
        val before = polls.readText()
        click(sheet, "Save")
        AppDriver.settle(10)
        // The refusal is seen only through the latest toast's text.
        assertEquals("Question is mandatory", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(before, polls.readText())
    }

    @Test
    fun aPostWithAGifReachesTheServer() {
        val create = newPost()
        create.findViewById<View>(R.id.gif_button).performClick()
        AppDriver.settle()
        // pickForTest returns whether a GIF dialog was there to take the pick; the media id
        // "gif-engine" is what the stored asset must carry.
        assertTrue(com.giphy.sdk.ui.views.GiphyDialogFragment.pickForTest(com.giphy.sdk.core.models.Media("gif-engine")))
        AppDriver.settle()
        create.findViewById<EditText>(R.id.title_text).setText("Dance")
        create.findViewById<EditText>(R.id.message_text).setText("The engine dances")
        create.findViewById<View>(R.id.post_button).performClick()
        AppDriver.settle(20)
        val posts = org.json.JSONArray(server.data.resolve("organisations/demo-event/feature_selections/fs-timeline/posts.json").readText())
        val mine = (0 until posts.length()).map { posts.getJSONObject(it) }.first { it.optString("text") == "The engine dances" }
        assertEquals(mine.toString(), "gif-engine", mine.getJSONArray("post_assets").getJSONObject(0).optString("gif_id"))
        // No category is picked in this test, so the post is expected to carry cat-general.
        // Compare the video test, where the second item of the list gives cat-questions.
        assertEquals(mine.toString(), "cat-general", mine.optString("category"))
    }

    @Test
    fun aNewPollReachesTheServerWithItsOptionsAndNotice() {
        val sheet = newPollSheet()
        // The question is taken to be the first EditText on the sheet, so a change in the sheet's
        // layout order would make this test fill the wrong field.
        app.run.HomeSteps.views(sheet.window.decorView).filterIsInstance<EditText>().first().setText("Lunch or dinner?")
        // Scrolling the first RecyclerView to position 2 lays out its rows, so the option fields
        // with the id edit_text exist to be found. Only the first two of them are filled.
        app.run.HomeSteps.views(sheet.window.decorView).filterIsInstance<RecyclerView>().first().scrollToPosition(2)
        AppDriver.settle()
        val options = app.run.HomeSteps.views(sheet.window.decorView).filter { it.id == R.id.edit_text }.map { it as EditText }
        options[0].setText("Lunch")
        options[1].setText("Dinner")
        click(sheet, "Save")
        AppDriver.settle(20)
        val polls = org.json.JSONArray(server.data.resolve("organisations/demo-event/feature_selections/fs-polls/polls.json").readText())
        val poll = (0 until polls.length()).map { polls.getJSONObject(it) }.first { "Lunch or dinner?" in it.toString() }
        // The options are checked by looking for their text in poll_options, whatever the shape of
        // that value.
        assertTrue(poll.toString(), "Lunch" in poll.get("poll_options").toString() && "Dinner" in poll.get("poll_options").toString())
        // Comparing through toString accepts either a JSON boolean true or the string "true".
        assertEquals(poll.toString(), "true", poll.get("should_send_notification").toString())
    }

    /** The polls tab lists the feature's polls (no screen of the app votes on one); a tall screen shows it under "More". */
    @Test @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    fun thePollsTabListsThePolls() {
        // With h2000dp, Polls is reached under "More", so openTab taps its entry there and returns
        // the FeatureModalActivity that it opens.
        val page = openTab(logIn(), "Polls")
        assertTrue(AppDriver.texts(page).toString(), "Which track do you like most?" in AppDriver.texts(page))
    }

    /** The sheet for a new poll of the polls feature (nothing in the app opens it yet). */
    private fun newPollSheet(): android.app.Activity =
        app.run.HomeSteps.startScreen(logIn(), io.aida.plato.activities.polls.NewPollModalActivity::class.java, "fs-polls")

    @Test
    fun aMentionChosenFromTheSuggestionsIsSentWithThePost() {
        val create = newPost()
        val message = create.findViewById<EditText>(R.id.message_text)
        message.setText("Thanks ")
        // The cursor is moved to the end first so that "@Gra" is added after "Thanks ", where the
        // text field's watcher sees it typed.
        message.setSelection(message.length())
        message.text.append("@Gra")
        // This settle gives time for the search that fills the suggestions list.
        AppDriver.settle(10)
        // The list of people found is laid out at a phone's size, as the test screen leaves it no room.
        val found = create.findViewById<RecyclerView>(R.id.suggestions_list)
        // Without an exact measure and layout the list has no size, so its rows would not be laid
        // out and could not be found or tapped.
        found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        found.layout(0, 0, 1080, 1920)
        // The suggestion's text is "@Grace Hopper", and the stored post is expected to begin with
        // "Thanks @Grace" and to name user-grace in its mentions.
        click(found, "@Grace Hopper")
        create.findViewById<EditText>(R.id.title_text).setText("Thanks")
        create.findViewById<View>(R.id.post_button).performClick()
        AppDriver.settle(20)
        val posts = org.json.JSONArray(server.data.resolve("organisations/demo-event/feature_selections/fs-timeline/posts.json").readText())
        val mine = (0 until posts.length()).map { posts.getJSONObject(it) }.first { it.optString("text").startsWith("Thanks @Grace") }
        assertTrue(mine.toString(), "user-grace" in mine.get("mentions").toString())
    }

    @Test
    fun takingAPhotoOpensTheCameraWithTheEventFrames() {
        val create = newPost()
        // Camera permission is granted before the tap, so the framed camera opens directly and no
        // permission request is made.
        org.robolectric.Shadows.shadowOf(create.application).grantPermissions(android.Manifest.permission.CAMERA)
        create.findViewById<View>(R.id.image_button).performClick()
        AppDriver.settle()
        // "Take photo" is looked up only inside the bottom sheet that the image button opened.
        click(create.findViewById<View>(R.id.bottomsheet), "Take photo")
        val camera = AppDriver.follow(create) { it is io.aida.plato.activities.posts.FramedPhotoActivity }
        AppDriver.settle(20)
        // The shipped frame and the entry for a photo without a frame.
        assertEquals(2, camera.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.camera_sheet_bottom_bar).visibility)
    }

    /** A photo taken inside the event's frame goes back to the form, through the crop, and is uploaded with the post. */
    @Test
    fun aPhotoTakenInTheFrameIsUploadedWithThePost() {
        val create = newPost()
        org.robolectric.Shadows.shadowOf(create.application).grantPermissions(android.Manifest.permission.CAMERA)
        create.findViewById<View>(R.id.image_button).performClick()
        AppDriver.settle()
        click(create.findViewById<View>(R.id.bottomsheet), "Take photo")
        val camera = AppDriver.follow(create) { it is io.aida.plato.activities.posts.FramedPhotoActivity }
        AppDriver.settle(20)
        // The frame's overlay was fetched before (the shipped URL names no port of this run's server).
        val level = (camera as app.chat.ui.BaseActivity).getLevel()
        // The overlay is written as a 60x80 PNG into the storage folder for the camera's level,
        // because getStorageDir takes the level as one of its inputs.
        png(java.io.File(app.utils.FileUtils.getStorageDir(camera, level), "frame_frame-1_hall.png"), 60, 80)
        val frames = camera.findViewById<RecyclerView>(R.id.recycler_view)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. Scrolling,
        // then measuring and laying out at 1080x400, creates the holder at position 1 so it can be
        // clicked.
        frames.scrollToPosition(1)
        frames.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        frames.layout(0, 0, 1080, 400)
        frames.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppDriver.settle()
        // camera_sheet_icon is expected to be shown once the frame at position 1 has been chosen.
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.camera_sheet_icon).visibility)

        val picture = png(java.io.File.createTempFile("taken", ".png"), 30, 40)
        // The property holds the picture's path only around the click. It is cleared in finally
        // even if the click throws, so later tests never see it.
        System.setProperty("app.camera.picture", picture.path)
        try {
            camera.findViewById<View>(R.id.camera_sheet_avatar).performClick()
            AppDriver.settle()
        } finally {
            System.clearProperty("app.camera.picture")
        }
        val taken = org.robolectric.Shadows.shadowOf(camera)
        // The camera is expected to finish with RESULT_OK. Its result is handed back to the form
        // by hand below, using the camera's own intent as the request.
        assertEquals(android.app.Activity.RESULT_OK, taken.resultCode)
        assertTrue(camera.isFinishing)
        org.robolectric.Shadows.shadowOf(create).receiveResult(camera.intent, taken.resultCode, taken.resultIntent)
        AppDriver.settle()
        // answerCrop answers the form's crop request with the crop's own output URI. The assertion
        // below ties that URI to the path that the camera returned.
        val cropped = app.run.HomeSteps.answerCrop(create)
        assertEquals(taken.resultIntent.getStringExtra("path"), cropped.path)

        create.findViewById<EditText>(R.id.title_text).setText("Framed")
        create.findViewById<EditText>(R.id.message_text).setText("In the frame")
        create.findViewById<View>(R.id.post_button).performClick()
        AppDriver.settle(20)
        val posts = org.json.JSONArray(server.data.resolve("organisations/demo-event/feature_selections/fs-timeline/posts.json").readText())
        val mine = (0 until posts.length()).map { posts.getJSONObject(it) }.first { it.optString("text") == "In the frame" }
        val url = mine.getJSONArray("post_assets").getJSONObject(0).optString("image_url")
        // The stored image URL must sit under this run's server at /uploads/.
        assertTrue(mine.toString(), url.startsWith(server.url + "/uploads/"))
        // The uploaded bytes must match the 30x40 picture exactly, so the file went up unchanged.
        assertTrue(server.data.resolve("uploads/" + url.substringAfterLast('/')).readBytes().contentEquals(picture.readBytes()))
    }

    /** A video from the gallery goes to the trimmer with the post limit and, trimmed, goes up with its thumbnail, and the post reaches the server in the category chosen. */
    @Test
    fun aTrimmedVideoPostReachesTheServerInTheChosenCategory() {
        val create = newPost()
        create.findViewById<View>(R.id.category_spinner).performClick()
        AppDriver.settle(2)
        // The category spinner opens an AlertDialog. Item 1, the second item, is picked and
        // confirmed, and the post is expected to carry cat-questions.
        val categories = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        org.robolectric.Shadows.shadowOf(categories).clickOnItem(1)
        categories.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle()

        create.findViewById<View>(R.id.video_button).performClick()
        AppDriver.settle()
        click(create.findViewById<View>(R.id.bottomsheet), "From gallery")
        val shadow = org.robolectric.Shadows.shadowOf(create)
        // The clip is 16 bytes in the cache folder. ShadowMediaExtractor is given a 32x18
        // video/avc track with a 64-byte sample for that URI, so reading the clip finds a video
        // track.
        val clip = android.net.Uri.fromFile(java.io.File(create.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) })
        val sample = ByteArray(64) { it.toByte() }
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(create, clip, null),
            android.media.MediaFormat.createVideoFormat("video/avc", 32, 18), sample)
        // The latest request for a result after "From gallery" is the gallery's, and it is
        // answered with the clip.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(clip))
        val trimmer = AppDriver.follow(create) { it is io.aida.plato.activities.timeline.VideoTrimmerActivity }
        assertEquals(clip, trimmer.intent.getParcelableExtra<android.net.Uri>("video_uri_path"))
        // The limit of 60 matches the max_video_length that the recording test expects.
        assertEquals(60, trimmer.intent.getIntExtra("trim_time", 0))
        trimmer.findViewById<View>(R.id.o4l_done_trimming).performClick()
        AppDriver.settle(10)
        val trimmed = org.robolectric.Shadows.shadowOf(trimmer)
        assertEquals(android.app.Activity.RESULT_OK, trimmed.resultCode)
        val video = trimmed.resultIntent.getParcelableExtra<android.net.Uri>("video_uri")!!
        // A 32x18 frame at time 2000 is registered for the trimmed video before its result is
        // delivered, so a thumbnail can be made from it. The image_url is expected to end in
        // ".png".
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(create, video, 2000, android.graphics.Bitmap.createBitmap(32, 18, android.graphics.Bitmap.Config.ARGB_8888))
        shadow.receiveResult(trimmer.intent, trimmed.resultCode, trimmed.resultIntent)
        AppDriver.settle()

        create.findViewById<EditText>(R.id.title_text).setText("Keynote")
        create.findViewById<EditText>(R.id.message_text).setText("The keynote, trimmed")
        create.findViewById<View>(R.id.post_button).performClick()
        AppDriver.settle(20)
        val posts = org.json.JSONArray(server.data.resolve("organisations/demo-event/feature_selections/fs-timeline/posts.json").readText())
        val mine = (0 until posts.length()).map { posts.getJSONObject(it) }.first { it.optString("text") == "The keynote, trimmed" }
        assertEquals(mine.toString(), "cat-questions", mine.optString("category"))
        val asset = mine.getJSONArray("post_assets").getJSONObject(0)
        // A video asset is expected to have kind 3; the contest photo entries in the change step
        // use kind 2.
        assertEquals(mine.toString(), 3, asset.optInt("kind"))
        val sent = server.data.resolve("uploads/" + asset.optString("video_url").substringAfterLast('/'))
        // Only the file sizes are compared, from the trimmed file's path to the uploaded copy.
        assertEquals(asset.toString(), java.io.File(video.path!!).length(), sent.length())
        assertTrue(asset.toString(), asset.optString("image_url").endsWith(".png"))
    }

    @Test
    fun recordingAVideoOpensTheCameraWithThePostLimit() {
        val create = newPost()
        // Both CAMERA and RECORD_AUDIO are granted here, whereas the photo tests grant only
        // CAMERA.
        org.robolectric.Shadows.shadowOf(create.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        create.findViewById<View>(R.id.video_button).performClick()
        AppDriver.settle()
        click(create.findViewById<View>(R.id.bottomsheet), "Take photo")
        val camera = AppDriver.follow(create) { it is io.aida.plato.components.camera.CameraActivity }
        // No settle follows the follow, because only the extra in the starting intent is checked.
        assertEquals(60, camera.intent.getIntExtra("max_video_length", 0))
    }

    /** The timeline's form for a new post, as its compose action opens it. */
    private fun newPost(): android.app.Activity {
        // Each call logs in anew and opens the Timeline tab, so every post test starts from a
        // fresh home screen.
        val timeline = openTab(logIn(), "Timeline")
        // openButtonMenu taps the last child of the FloatingActionsMenu on the screen, which shows
        // action_message.
        app.run.HomeSteps.openButtonMenu(timeline)
        timeline.findViewById<View>(R.id.action_message).performClick()
        return AppDriver.follow(timeline) { it is io.aida.plato.activities.posts.CreatePostActivity }.also { AppDriver.settle(20) }
    }

    /** The tab's list (one row fills the test screen, so rows are scrolled into view to be read). */
    private fun engagementList(home: android.app.Activity): RecyclerView {
        // Views that are not shown are skipped, so a recycler with the id recycler on a hidden
        // page is never returned. The !! below fails the test if none is shown.
        fun walk(v: android.view.View): RecyclerView? = when {
            !v.isShown -> null
            v is RecyclerView && v.id == R.id.recycler -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { walk(v.getChildAt(it)) }
            else -> null
        }
        return walk(home.window.decorView)!!
    }

    companion object {
        /**
         * One server serves every test in the class, and its data is not reset between tests.
         * Posts from earlier tests stay, which is why each test finds its own post by its unique
         * text.
         */
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() {
            // change runs on the private data copy before it is served. replaceFirst on "[" places
            // the three entries ahead of the posts file's existing ones, each followed by a comma.
            server = ServerStandIn(change = { dir ->
                firstTab(dir, "fs-engagement")
                // The timeline offers the AI draft; Ada, Grace and Alan have sent photos to the hall contest.
                val file = dir.resolve("organisations/demo-event.json")
                val doc = org.json.JSONObject(file.readText())
                val features = doc.getJSONArray("features")
                (0 until features.length()).map { features.getJSONObject(it) }.first { it.getString("id") == "fs-timeline" }
                    .put("config", org.json.JSONObject().put("ai_draft_enabled", true))
                file.writeText(doc.toString())
                val posts = dir.resolve("organisations/demo-event/feature_selections/fs-engagement/posts.json")
                posts.writeText(posts.readText().replaceFirst("[", """[
                 {"id": "pc-ada", "identity": "pc-ada", "kind": "image", "text": "", "post_contest_id": "tv-2", "user_id": "user-ada",
                  "user": {"id": "user-ada", "first_name": "Ada", "last_name": "Lovelace", "photo_url": ""},
                  "time": "2030-05-14T10:30:00.000Z", "updated_time": "2030-05-14T10:30:00.000Z",
                  "post_assets": [{"id": "pa-ada", "kind": 2, "image_url": "http://127.0.0.1/uploads/hall.png", "image_width": 800, "image_height": 600}]},""" +
                    listOf("grace" to "Grace Hopper", "alan" to "Alan Turing").joinToString("") { (id, name) -> """
                 {"id": "pc-$id", "identity": "pc-$id", "kind": "image", "text": "", "post_contest_id": "tv-2", "user_id": "user-$id",
                  "user": {"id": "user-$id", "first_name": "${name.substringBefore(' ')}", "last_name": "${name.substringAfter(' ')}", "photo_url": ""},
                  "time": "2030-05-14T10:00:00.000Z", "updated_time": "2030-05-14T10:00:00.000Z",
                  "post_assets": [{"id": "pa-$id", "kind": 2, "image_url": "http://127.0.0.1/uploads/hall.png", "image_width": 800, "image_height": 600}]},""" }))
            })
        }
        /**
         * Closes the server once every test of the class has run.
         */
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
