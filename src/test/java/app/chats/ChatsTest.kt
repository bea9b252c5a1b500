/*
 * Runs the app's chat screens end to end in Robolectric against a local server that the companion
 * object starts once for the whole class and seeds with an extra user, a long group thread and a
 * conversation tied to an exhibitor. Each test logs in, clicks through the screens and uses
 * AppDriver.follow to pick up each activity that opens, then calls AppDriver.settle so pending
 * work runs before it checks anything. Most checks read the JSON the server keeps under its data
 * directory, so a send, create, mute or remove passes only once it is stored there, not just drawn
 * on screen. The server and its files last across tests, so what one test writes is still there
 * for the tests after it.
 */
package app.chats

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.run.AppDriver
import app.run.HomeSteps
import app.run.HomeSteps.click
import app.run.HomeSteps.find
import app.run.HomeSteps.firstTab
import app.run.HomeSteps.logIn
import app.run.HomeSteps.requestFrom
import app.run.HomeSteps.openTab
import app.run.HomeSteps.withoutHomeVideo
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.chats.ConversationModalActivity
import io.aida.plato.activities.chats.ConversationSettingsModalActivity
import io.aida.plato.activities.chats.CreateGroupConversationModalActivity
import io.aida.plato.activities.chats.NewGroupConversationModalActivity
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.FileProvider
import com.giphy.sdk.core.models.Image
import com.giphy.sdk.core.models.Images
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.views.GifView
import com.giphy.sdk.ui.views.GiphyDialogFragment
import io.aida.plato.activities.chats.StartConversationModalActivity
import io.aida.plato.activities.chats.MyConversationsModalActivity
import io.aida.plato.activities.exhibitors.BoothAdminModalActivity
import io.aida.plato.activities.connects.ShowImageModalActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatsTest {
    /** Logs in, opens the chats tab and the conversation [title]. */
    private fun openChat(title: String): Activity {
        // The chats tab must come first: the conversation rows are clicked by their visible title
        // on that page.
        val home = openTab(logIn(), "Chats")
        click(home, title)
        // Returns the conversation screen that the row click started from the home activity.
        val chat = AppDriver.follow(home) { it is ConversationModalActivity }
        // Gives the conversation time to load its messages before callers read or type into it.
        AppDriver.settle(20)
        return chat
    }

    @Test
    fun chatsTabListsMyConversations() {
        val home = openTab(logIn(), "Chats")
        // start() never adds this conversation, so it comes from the server's own data set.
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.contains("Grace Hopper"))
    }

    @Test
    fun aConversationSendsTextToTheServer() {
        val chat = openChat("Grace Hopper")
        println(AppDriver.texts(chat))
        // Finding an existing message first shows that the thread has loaded before anything is
        // typed.
        assertTrue(AppDriver.texts(chat).contains("See you at the keynote?"))
        chat.findViewById<EditText>(R.id.message_input).setText("Yes, front row")
        chat.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(20)
        // The message is looked for in the conversation's stored messages.json, so the test passes
        // only if the server received and kept it.
        val sent = server.data.resolve("organisations/demo-event/conversations/conv-ada-grace/messages.json").readText()
        assertTrue(sent, sent.contains("Yes, front row"))
    }

    /** A long conversation shows its latest message and, under it, the field to answer in, both on the phone's screen. */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLongConversationShowsItsLatestMessageAboveTheInput() {
        // This group holds the twelve notes from start(), and "Note 12" has the latest time, so
        // the list has to land at its end to show it.
        val chat = openChat("Speakers corner")
        // Only texts lying inside the visible part of the message list count here, so a note that
        // is laid out but scrolled off does not pass.
        val shown = AppDriver.screenTexts(chat.findViewById(R.id.message_list))
        assertTrue(shown.toString(), "Note 12" in shown && AppDriver.onScreen(chat.findViewById(R.id.message_input)))
    }

    @Test
    fun anEmptyMessageIsNotSent() {
        val chat = openChat("Grace Hopper")
        val file = server.data.resolve("organisations/demo-event/conversations/conv-ada-grace/messages.json")
        val before = file.readText()
        // Three spaces: a message of whitespace only must be treated as empty.
        chat.findViewById<EditText>(R.id.message_input).setText("   ")
        chat.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(10)
        // The whole file is compared as text, so any appended entry, even an empty one, changes it
        // and fails the check.
        assertTrue(file.readText() == before)
        // Refusing the send must leave the conversation screen open.
        assertFalse(chat.isFinishing)
    }

    @Test
    fun aNewGroupIsCreatedOnTheServer() {
        // With conversations listed, a new one starts from the list's button; its screen offers a new group.
        val home = openTab(logIn(), "Chats")
        // Only the shown view with this id is clicked, in case other views in the tree carry the
        // same id.
        app.run.HomeSteps.views(home.window.decorView).first { it.id == R.id.new_conversation_button && it.isShown }.performClick()
        val start = AppDriver.follow(home) { it is StartConversationModalActivity }
        AppDriver.settle(20)
        app.run.HomeSteps.views(start.window.decorView).first { it.id == R.id.new_group && it.isShown }.performClick()
        val picker = AppDriver.follow(start) { it is NewGroupConversationModalActivity }
        AppDriver.settle(20)
        // Marks this person as the group's one picked member; the check below looks for their id
        // in the stored group.
        click(picker, "Grace Hopper")
        picker.findViewById<View>(R.id.fab).performClick()
        val create = AppDriver.follow(picker) { it is CreateGroupConversationModalActivity }
        AppDriver.settle(20)
        create.findViewById<EditText>(R.id.title).setText("Speakers")
        create.findViewById<View>(R.id.create_button).performClick()
        // Waiting for the new conversation to open means the create request has finished before
        // the stored list is read.
        AppDriver.follow(create) { it is ConversationModalActivity }
        // Looked up by the title typed above, because the new group's id is made on the server.
        val group = conversation { it.optString("title") == "Speakers" }
        assertTrue(group.toString(), group.getJSONArray("users").toString().contains("user-grace"))
    }

    /** On a tall screen: the participants' rows lie one under another below the group's settings. */
    @Test @org.robolectric.annotation.Config(qualifiers = "w411dp-h2000dp")
    fun groupSettingsListMembersAndMuteOnTheServer() {
        val home = openTab(logIn(), "Chats")
        click(home, "Keynote crew")
        val chat = AppDriver.follow(home) { it is ConversationModalActivity }
        AppDriver.settle(20)
        // In a conversation this icon opens its settings screen.
        chat.findViewById<View>(R.id.first_action_icon).performClick()
        val settings = AppDriver.follow(chat) { it is ConversationSettingsModalActivity }
        AppDriver.settle(20)
        val texts = AppDriver.texts(settings)
        // Joined into the assertion message so that a failure shows every text on the settings
        // screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Participants", "Grace Hopper", "Add participants")))
        // This view is the mute switch; it is cast to a CompoundButton below to read its state.
        settings.findViewById<View>(R.id.conversation_detail_i).performClick()
        AppDriver.settle(20)
        val group = conversation { it.optString("id") == "conv-keynote-crew" }
        // is_muted must be true in the stored conversation, not just shown on the switch.
        assertTrue(group.toString(), group.optBoolean("is_muted"))
        // The muted chat opened again from the list, its settings leave it muted.
        settings.finish()
        chat.finish()
        AppDriver.settle(20)
        click(home, "Keynote crew")
        // The finished screen is left out, so follow returns the newly opened conversation and not
        // the old one.
        val again = AppDriver.follow(home) { it is ConversationModalActivity && it !== chat }
        AppDriver.settle(20)
        again.findViewById<View>(R.id.first_action_icon).performClick()
        val reopened = AppDriver.follow(again) { it is ConversationSettingsModalActivity }
        AppDriver.settle(20)
        // The reopened settings have to read the stored mute back into the switch.
        assertTrue((reopened.findViewById<View>(R.id.conversation_detail_i) as android.widget.CompoundButton).isChecked)
        assertTrue(conversation { it.optString("id") == "conv-keynote-crew" }.optBoolean("is_muted"))
    }

    @Test
    fun aNewChatWithSomeoneReachesTheServer() {
        val home = openTab(logIn(), "Chats")
        home.findViewById<View>(R.id.new_conversation_button).performClick()
        val start = AppDriver.follow(home) { it is StartConversationModalActivity }
        AppDriver.settle(20)
        click(start, "Alan Turing")
        AppDriver.follow(start) { it is ConversationModalActivity }
        // Filters for a one-to-one chat with user-alan and no exhibitor_id, which excludes the
        // seeded booth conversation conv-booth-alan: it also holds user-alan and has is_group
        // false, but it carries exhibitor_id.
        val chat = conversation { it.getJSONArray("users").toString().contains("user-alan") && !it.optBoolean("is_group") && !it.has("exhibitor_id") }
        // The new chat must also hold user-ada, which the test takes as the logged-in side.
        assertTrue(chat.toString(), chat.getJSONArray("users").toString().contains("user-ada"))
    }

    @Test
    fun aPickedImageIsUploadedAndSent() {
        val chat = openChat("Grace Hopper")
        chat.findViewById<View>(R.id.attach_button).performClick()
        // A short settle lets the attach menu appear before its "Photos" entry is clicked.
        AppDriver.settle(2)
        click(chat, "Photos")
        HomeSteps.pickPhoto(chat)
        // The picked photo has to be previewed before it is sent.
        assertTrue(chat.findViewById<View>(R.id.image_preview).isShown)
        chat.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(30)
        val sent = JSONArray(server.data.resolve("organisations/demo-event/conversations/conv-ada-grace/messages.json").readText())
        // New messages are appended, so the last entry is the one just sent.
        val url = sent.getJSONObject(sent.length() - 1).optString("image_url")
        // A link under the server's /uploads/ shows that the picture was uploaded before the
        // message carrying its link was stored.
        assertTrue(sent.toString(), url.startsWith(server.url + "/uploads/"))
        // The part after the last '/' is the stored file's name; for a url ending in
        // /uploads/x.jpg that is uploads/x.jpg, and a non-zero length proves bytes were written.
        assertTrue(server.data.resolve("uploads/" + url.substringAfterLast('/')).length() > 0)
    }

    /** On a tall screen the group's row shows however many chats the other tests have added. */
    @Test @Config(qualifiers = "h2000dp")
    fun aMemberIsRemovedFromAGroup() {
        val chat = openChat("Speakers corner")
        chat.findViewById<View>(R.id.first_action_icon).performClick()
        val settings = AppDriver.follow(chat) { it is ConversationSettingsModalActivity }
        AppDriver.settle(20)
        // Clicking a member's row opens a dialog with that member's actions.
        click(settings, "Alan Turing")
        // Robolectric keeps the most recently shown dialog, and its remove button is pressed here.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.remove_button).performClick()
        AppDriver.settle(20)
        val corner = conversation { it.optString("id") == "conv-speakers-corner" }
        assertFalse(corner.toString(), corner.getJSONArray("users").toString().contains("user-alan"))
        // The member's row must also be gone from the open settings screen, not only from the
        // server.
        assertFalse(AppDriver.texts(settings).toString(), AppDriver.texts(settings).contains("Alan Turing"))
    }

    @Test
    fun aPickedGifIsSentAndShown() {
        val chat = openChat("Keynote crew")
        chat.findViewById<View>(R.id.attach_button).performClick()
        AppDriver.settle(2)
        click(chat, "Gif")
        // A 300×200 media item whose image the server delivers; its id, gif-wave, is what the
        // stored message and the shown view are checked for.
        val gif = Media("gif-wave", Images(original = Image(server.url + "/media/wave.gif", 300, 200)))
        // The media is handed straight to the Giphy dialog, and the test requires it to report
        // that it was taken.
        assertTrue(GiphyDialogFragment.pickForTest(gif))
        AppDriver.settle()
        chat.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(30)
        val sent = JSONArray(server.data.resolve("organisations/demo-event/conversations/conv-keynote-crew/messages.json").readText())
        assertTrue(sent.toString(), sent.getJSONObject(sent.length() - 1).optString("gif_id") == "gif-wave")
        // The GIF's bubble shows it at a size a person sees, not as a thin bar.
        assertTrue(gifViews(chat.findViewById(R.id.message_list)).any { AppDriver.onScreen(it) && it.mediaId == "gif-wave" && it.height >= it.width / 4 })
    }

    @Test
    fun aPickedFileIsUploadedAndShown() {
        val chat = openChat("Keynote crew")
        chat.findViewById<View>(R.id.attach_button).performClick()
        AppDriver.settle(2)
        click(chat, "Document")
        // A small file in the cache directory that starts like a PDF plays the part of the
        // document the user picks.
        val picked = File(chat.cacheDir, "agenda.pdf").apply { writeText("%PDF-1.4 agenda") }
        // The package name is used as the FileProvider authority, which produces a content Uri of
        // the kind a document picker returns.
        val uri = FileProvider.getUriForFile(chat, chat.packageName, picked)
        // Finds the chooser intent that the app started for the document.
        val picker = requestFrom(chat) { it.action == Intent.ACTION_CHOOSER }
        // Delivers RESULT_OK with the file's Uri to the chat screen, as if the user had picked the
        // file.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        AppDriver.settle()
        // The picked file's name must be shown before it is sent.
        assertTrue(AppDriver.texts(chat).contains("agenda.pdf"))
        chat.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(30)
        val sent = JSONArray(server.data.resolve("organisations/demo-event/conversations/conv-keynote-crew/messages.json").readText())
        val url = sent.getJSONObject(sent.length() - 1).optString("file_url")
        assertTrue(sent.toString(), url.startsWith(server.url + "/uploads/"))
        // The sent bubble has to show the uploaded file's name, which is the last path segment of
        // its stored url.
        assertTrue(AppDriver.texts(chat.findViewById<View>(R.id.message_list)).toString(),
            AppDriver.texts(chat.findViewById<View>(R.id.message_list)).contains(url.substringAfterLast('/')))
    }

    @Test
    fun anExhibitorsStaffSeesItsInbox() {
        val home = openTab(logIn(), "Exhibitors")
        click(home, "Analytical Engines")
        val booth = AppDriver.follow(home) { it is BoothAdminModalActivity }
        AppDriver.settle(20)
        // On the booth's admin screen this row opens the booth's conversations.
        booth.findViewById<View>(R.id.chats_row).performClick()
        val inbox = AppDriver.follow(booth) { it is MyConversationsModalActivity }
        AppDriver.settle(20)
        val texts = AppDriver.texts(inbox)
        // Only the booth's conversation with Alan belongs in this inbox; the user's own one-to-one
        // chat and group must not appear.
        assertTrue(texts.toString(), "Alan Turing" in texts && "Grace Hopper" !in texts && "Keynote crew" !in texts)
    }

    @Test @Config(qualifiers = "h2000dp")
    fun anImageDocumentOpensFullSizeAndIsShared() {
        // Bletchley Relays is the third exhibitor, the one to which start() added the "Floor plan"
        // document.
        val booth = HomeSteps.booth("Bletchley Relays")
        // Writes a 40×30 PNG under the booth's downloads path, so the document's image is already
        // on the device when it is opened.
        HomeSteps.png(File(booth.filesDir, "levels/demo-event/downloads/documents_plan.png"), 40, 30)
        booth.findViewById<View>(R.id.first_toggle).performClick()
        AppDriver.settle()
        click(booth, "Floor plan")
        val viewer = AppDriver.follow(booth) { it is ShowImageModalActivity }
        AppDriver.settle()
        // In the image viewer this icon shares the image.
        viewer.findViewById<View>(R.id.first_action_icon).performClick()
        AppDriver.settle()
        // Takes the next intent that the viewer started, which should be the share.
        val share = shadowOf(viewer).nextStartedActivity
        assertTrue(share.toString(), share.action == Intent.ACTION_SEND)
        // The shared stream must point at the downloaded file.
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("documents_plan.png"))
    }

    /** The GIF views within [view]. */
    private fun gifViews(view: View): List<GifView> = when (view) {
        is GifView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { gifViews(view.getChildAt(it)) }
        else -> emptyList()
    }


    /** The stored conversation that [match] picks, as the server keeps it. */
    private fun conversation(match: (JSONObject) -> Boolean): JSONObject {
        // The file is read again on each call, so it shows whatever the server wrote last.
        val all = JSONArray(server.data.resolve("organisations/demo-event/conversations.json").readText())
        // first throws NoSuchElementException when nothing matches, which fails the calling test.
        return (0 until all.length()).map { all.getJSONObject(it) }.first(match)
    }

    /**
     * Holds the one server shared by every test in the class.
     */
    companion object {
        private lateinit var server: ServerStandIn

        /**
         * The change lambda edits the server's data before the tests run: it adds user-alan with
         * can_chat to users.json; appends the group conv-speakers-corner with Alan and Ada, and
         * conv-booth-alan with an empty title, exhibitor_id ex-1 and the first exhibitor embedded;
         * gives the group twelve notes from Alan, where note n's minute is n written with two
         * digits so the notes are in time order; and adds a "Floor plan" document to the third
         * exhibitor.
         */
        @BeforeClass @JvmStatic fun start() { server = ServerStandIn(change = { dir ->
                withoutHomeVideo(dir)
                firstTab(dir, "fs-chats")
                firstTab(dir, "fs-exhibitors")
                val alan = JSONObject().put("id", "user-alan").put("first_name", "Alan").put("last_name", "Turing").put("can_chat", true)
                val users = dir.resolve("organisations/demo-event/users.json")
                users.writeText(JSONArray(users.readText()).put(alan).toString())
                val conversations = dir.resolve("organisations/demo-event/conversations.json")
                val corner = JSONObject().put("id", "conv-speakers-corner").put("title", "Speakers corner").put("is_group", true)
                    .put("time", "2026-05-04T10:00:00Z").put("users", JSONArray().put(alan)
                        .put(JSONObject().put("id", "user-ada").put("first_name", "Ada").put("last_name", "Lovelace")))
                val booth = JSONObject().put("id", "conv-booth-alan").put("title", "").put("is_group", false).put("exhibitor_id", "ex-1")
                    .put("exhibitor", JSONArray(dir.resolve("organisations/demo-event/feature_selections/fs-exhibitors/exhibitors.json").readText()).getJSONObject(0))
                    .put("time", "2026-05-04T11:00:00Z").put("users", JSONArray().put(alan)
                        .put(JSONObject().put("id", "user-ada").put("first_name", "Ada").put("last_name", "Lovelace")))
                conversations.writeText(JSONArray(conversations.readText()).put(corner).put(booth).toString())
                // Alan's twelve notes fill the corner's thread beyond a phone's screen.
                val notes = JSONArray()
                for (n in 1..12) notes.put(JSONObject().put("id", "msg-note-$n").put("text", "Note $n").put("time", "2026-05-04T09:%02d:00Z".format(n))
                    .put("user_id", "user-alan").put("user", alan))
                dir.resolve("organisations/demo-event/conversations/conv-speakers-corner").apply { mkdirs() }.resolve("messages.json").writeText(notes.toString())
                val exhibitors = dir.resolve("organisations/demo-event/feature_selections/fs-exhibitors/exhibitors.json")
                val relays = JSONArray(exhibitors.readText()).apply { getJSONObject(2).getJSONArray("documents")
                    .put(JSONObject().put("id", "doc-plan").put("title", "Floor plan").put("document_url", "http://127.0.0.1/uploads/documents/plan.png")) }
                exhibitors.writeText(relays.toString())
            }) }
        /**
         * Closes the server once, after all tests have run.
         */
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
