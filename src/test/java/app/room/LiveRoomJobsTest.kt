package app.room

import android.app.Activity
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import com.giphy.sdk.core.models.Image
import com.giphy.sdk.core.models.Images
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.views.GiphyDialogFragment
import app.run.AppDriver
import app.run.HomeSteps
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.agenda.SessionModalActivity
import io.aida.plato.activities.networking.NetworkingRoomSpaceModalActivity
import io.aida.plato.activities.rooms.RoomModalActivity
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class LiveRoomJobsTest {
    /** Opens the agenda session [title] from the Agenda tab, as a person taps it. */
    private fun session(title: String): Activity {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Agenda")
        HomeSteps.click(home, title)
        return AppDriver.follow(home) { it is SessionModalActivity }.also { AppDriver.settle(20) }
    }

    /** The paths under the server's data where the app's posts to [verb] were recorded. */
    private fun recorded(verb: String) = server.data.walk().filter { it.isFile && verb in it.path }.map { it.path }.toList()

    /** On a phone the web view's row shows below the details; Robolectric's WebView keeps no frame, so its row is looked at. */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun liveWebStreamShowsItsPageInTheWebView() {
        val page = session("Live on the web stage")
        val web = page.findViewById<WebView>(R.id.web_view)
        assertTrue(String(Base64.decode(shadowOf(web).lastLoadData.data, Base64.DEFAULT)).contains("https://stream.demo-event.example/web-stage"))
        val row = page.findViewById<View>(R.id.bottom_row)
        assertTrue(AppDriver.onScreen(row) && web.measuredHeight > 0 && web.measuredHeight == row.height)
    }

    @Test @Config(qualifiers = "w411dp-h3000dp")
    fun sessionWithStatusMessageShowsTheCard() {
        val page = session("Afternoon workshop")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.profile_card).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.bottom_row).visibility)
    }

    /** A host's play image asks for the stream token and joins; two attendees whose video starts get a tile each, named
     *  from the session's RSVPs, and a tile is gone when its attendee leaves. The Agora stand-in has no remote users, so
     *  the test plays the SDK's callbacks to its handlers. */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun liveStreamRequestsTheTokenAndShowsTiles() {
        val page = session("Hosted panel")
        val play = page.findViewById<android.widget.ImageView>(R.id.profile_image)
        assertTrue(AppDriver.onScreen(play) && play.drawable != null)
        play.performClick()
        AppDriver.settle(20)
        assertTrue(recorded("token_for_stream").any { "session-hosted" in it })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.agora_videos_container_container).visibility)
        val engine = engine()
        val handlers = RtcEngine::class.java.getDeclaredField("handlers").apply { isAccessible = true }.get(engine) as List<*>
        val tiles = page.findViewById<ViewGroup>(R.id.agora_videos_container)
        for ((uid, account) in listOf(7 to "user-grace", 8 to "user-charles")) handlers.forEach {
            (it as IRtcEngineEventHandler).onUserJoined(uid, 0); it.onRemoteVideoStateChanged(uid, 2, 0, 0)
            it.onUserInfoUpdated(uid, io.agora.rtc2.UserInfo(uid, account))
        }
        AppDriver.settle(20)
        assertEquals(2, tiles.childCount)
        assertTrue(AppDriver.onScreen(tiles.getChildAt(0)) && AppDriver.onScreen(page.findViewById(R.id.join_now)))
        val names = AppDriver.screenTexts(tiles)
        assertTrue(names.toString(), names.containsAll(listOf("Grace Hopper", "Charles Babbage")))
        handlers.forEach { (it as IRtcEngineEventHandler).onUserOffline(7, 0) }
        AppDriver.settle(20)
        assertEquals(1, tiles.childCount)
    }

    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun handIsRaisedAndLowered() {
        val page = session("Live panel")
        val hand = page.findViewById<View>(R.id.fourth_icon)
        assertTrue(AppDriver.onScreen(hand))
        hand.performClick()
        AppDriver.settle(20)
        assertTrue(recorded("raise_hand").any { "session-stage" in it })
        hand.performClick()
        AppDriver.settle(20)
        assertTrue(recorded("lower_hand").any { "session-stage" in it })
    }

    /** The RTMP presenter is armed by its pause() (SessionFragment calls it while the screen is in front); its play image
     *  plays the stream once the Firebase node rtmp_sessions/<session> changes, and shows the offline panel before.
     *  The session is the agenda's last, on a screen tall enough to list it. */
    @Test @Config(qualifiers = "w411dp-h3000dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun rtmpStreamPlaysOnceFirebaseMarksItLive() {
        val page = session("Live from the studio")
        val play = page.findViewById<View>(R.id.profile_image)
        assertTrue(AppDriver.onScreen(play))
        play.performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.bottom_panel).visibility)
        markLive("{\"live\": true}")
        assertTrue(AppDriver.onScreen(page.findViewById(R.id.video_player)))
        assertTrue(page.findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.video_player).player != null)
        // Muted, the stream stays muted when a change to its node makes the player anew.
        page.findViewById<View>(R.id.second_icon).performClick()
        markLive("{\"live\": true, \"viewers\": 2}")
        assertEquals(0f, page.findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.video_player).player!!.volume)
    }

    private fun markLive(state: String) {
        val node = java.net.URL(server.url + "/firebase/orgs/demo-event/rtmp_sessions/session-rtmp.json").openConnection() as java.net.HttpURLConnection
        node.requestMethod = "PUT"; node.doOutput = true
        node.outputStream.use { it.write(state.toByteArray()) }
        node.inputStream.close()
        AppDriver.settle(30)
    }

    /** Opens the room from its space's list of tables (RoomListAdapter.openRoomModal): a phone's screen shows its
     *  attendees and, above them, its video and audio mute buttons. */
    @Test @Config(qualifiers = "w411dp-h891dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun joinRoomShowsItsAttendees() {
        val room = openRoom("Table 1")
        val texts = AppDriver.screenTexts(room.window.decorView)
        assertTrue(texts.toString(), texts.any { "Grace" in it })
        assertTrue(AppDriver.onScreen(room.findViewById(R.id.room_p)) && AppDriver.onScreen(room.findViewById(R.id.room_o)))
    }

    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun aRoomChatMessageReachesTheServerAndShows() {
        val chat = roomChat(openRoom("Table 1"))
        chat.findViewById<EditText>(R.id.input).setText("Hello lounge")
        chat.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(20)
        val sent = server.data.resolve("organisations/demo-event/feature_selections/fs-networking/posts.json").readText()
        assertTrue(sent, sent.contains("Hello lounge") && sent.contains("\"room_id\":\"room-1\""))
        assertTrue(AppDriver.texts(chat.findViewById<View>(R.id.session_chat_list)).contains("Hello lounge"))
    }

    /** After Ada's message, Grace posts in the room through the server; RoomChannel brings hers to the open chat,
     *  and her row shows her message alone. */
    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun aRoomChatMessageFromAnotherArrivesLive() {
        val chat = roomChat(openRoom("Table 1"))
        chat.findViewById<EditText>(R.id.input).setText("Mine first")
        chat.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(20)
        server.request("POST", "feature_selections/fs-networking/posts.json", """{"text": "Grace here", "room_id": "room-1"}""",
            server.token("grace@demo-event.example", "5678"))
        AppDriver.settle(20)
        val list = chat.findViewById<View>(R.id.session_chat_list)
        val texts = AppDriver.texts(list)
        assertTrue(texts.toString(), texts.contains("Grace here") && texts.contains("Mine first"))
        val hers = AppDriver.texts(HomeSteps.row(list, "Grace here", R.id.session_chat_card_u))
        assertTrue(hers.toString(), "Mine first" !in hers)
    }

    /** Grace opening room-2's RoomChannel (the room empty before) joins her to its attendees; closing her stream takes her off. */
    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun someoneEnteringAndLeavingTheRoomShowsInItsAttendees() {
        val room = openRoom("Table 2")
        assertTrue(AppDriver.texts(room).none { "Grace" in it })
        val grace = listen("RoomChannel", "room_id=room-2")
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(room).toString(), AppDriver.texts(room).any { "Grace" in it })
        grace.first.disconnect()
        // The server notices the closed stream at a ping (every 5 s) that fails.
        val end = System.currentTimeMillis() + 20_000
        while (AppDriver.texts(room).any { "Grace" in it } && System.currentTimeMillis() < end) AppDriver.settle(2)
        assertTrue(AppDriver.texts(room).toString(), AppDriver.texts(room).none { "Grace" in it })
    }

    /** A table whose room the server does not hold opens on the room's retry band, in words. */
    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun aRoomThatFailsToLoadShowsItsRetryBand() = server.aside({ dir ->
        ServerStandIn.edit(dir, "organisations/demo-event/feature_selections/fs-networking/networking_spaces/space-lounge/rooms.json", "[",
            """[{"id": "room-gone", "identity": "room-gone", "name": "Table 3", "capacity": 4, "feature_selection_id": "fs-networking", "users": []},""")
    }) {
        val room = openRoom("Table 3")
        for (words in listOf("Could not load the room", "Retry")) assertTrue(words, AppDriver.onScreen(HomeSteps.find(room.window.decorView, words)!!))
    }

    /** Leaving by the close image closes the screen, which leaves the Agora channel and the room's channel:
     *  the server tells the room's feature that Ada left. */
    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun leavingARoomClosesItLeavesTheStreamAndTellsTheServer() {
        val watcher = listen("NetworkingChannel", "feature_selection_id=fs-networking")
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        val room = openRoom("Table 1")
        room.findViewById<View>(R.id.btn_join).performClick()
        AppDriver.settle(20)
        assertTrue(recorded("token_for_stream").any { "room-1" in it })
        assertTrue(engine() != null)
        room.findViewById<View>(R.id.room_e).performClick()
        assertTrue(room.isFinishing)
        AppDriver.close(room)
        AppDriver.settle(40)
        assertTrue(engine() == null)
        val heard = synchronized(watcher.second) { watcher.second.toList() }
        assertTrue(heard.toString(), heard.any { "\"c\":\"l\"" in it && "user-ada" in it })
    }

    /** The chat panel's GIF picker (the GIF stand-in) gives a GIF that goes out as the room post's asset. */
    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun aGifPickedInTheRoomChatIsSent() {
        val chat = roomChat(openRoom("Table 1"))
        chat.findViewById<View>(R.id.gif_button).performClick()
        AppDriver.settle()
        val gif = Media("gif-wave", Images(original = Image(server.url + "/media/wave.gif", 300, 200)))
        assertTrue(GiphyDialogFragment.pickForTest(gif))
        AppDriver.settle()
        chat.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(30)
        val posts = org.json.JSONArray(server.data.resolve("organisations/demo-event/feature_selections/fs-networking/posts.json").readText())
        val sent = posts.getJSONObject(posts.length() - 1)
        assertEquals(sent.toString(), "room-1", sent.getString("room_id"))
        assertEquals(sent.toString(), "gif-wave", sent.getJSONArray("post_assets").getJSONObject(0).getString("gif_id"))
        assertTrue(HomeSteps.views(chat).any { it is com.giphy.sdk.ui.views.GifView && it.isShown && it.mediaId == "gif-wave" })
    }

    /** Opens the networking room at [table] as a person does: the Networking tab, the "Founders Lounge" space, the
     *  table's "Join now"; and lets it load. */
    private fun openRoom(table: String): Activity {
        val page = HomeSteps.openTab(HomeSteps.logIn(), "Networking")
        HomeSteps.click(page, "Founders Lounge")
        val space = AppDriver.follow(page) { it is NetworkingRoomSpaceModalActivity }
        AppDriver.settle(30)
        HomeSteps.row(space.window.decorView, table, R.id.follow_button).findViewById<View>(R.id.follow_button).performClick()
        return AppDriver.follow(space) { it is RoomModalActivity }.also { AppDriver.settle(30) }
    }

    /** Taps the room's chat tab and gives its panel. */
    private fun roomChat(room: Activity): View {
        room.findViewById<View>(R.id.room_v).performClick()
        AppDriver.settle(20)
        return room.findViewById(R.id.room_i)
    }

    private fun engine(): Any? = RtcEngine::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)

    /** Opens [channel] as Grace; the stream's data lines gather in the list until the connection is closed. */
    private fun listen(channel: String, params: String): Pair<java.net.HttpURLConnection, MutableList<String>> {
        val stream = java.net.URL(server.url + "/cable?uid=user-grace&token=" + server.token("grace@demo-event.example", "5678") + "&channel=$channel&$params")
            .openConnection() as java.net.HttpURLConnection
        val lines = mutableListOf<String>()
        val reader = stream.inputStream.bufferedReader()
        Thread { runCatching { reader.lineSequence().forEach { synchronized(lines) { lines += it } } } }.apply { isDaemon = true }.start()
        return stream to lines
    }

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = { dir ->
                val rooms = dir.resolve("organisations/demo-event/feature_selections/fs-networking/rooms.json")
                rooms.parentFile.mkdirs()
                rooms.writeText("""[{"id": "room-1", "identity": "room-1", "name": "Lounge", "capacity": 10,
                  "users": [{"id": "user-grace", "first_name": "Grace", "last_name": "Hopper"}]},
                  {"id": "room-2", "identity": "room-2", "name": "Corner", "capacity": 10, "users": []}]""")
                // The lounge space lists room-2 too, as a second table a person can join.
                val tables = dir.resolve("organisations/demo-event/feature_selections/fs-networking/networking_spaces/space-lounge/rooms.json")
                tables.writeText(org.json.JSONArray(tables.readText()).put(org.json.JSONObject("""{"id": "room-2", "identity": "room-2",
                    "name": "Table 2", "capacity": 4, "feature_selection_id": "fs-networking", "users": []}""")).toString())
                // A copy of the live panel that Ada hosts: a host starts the stream, an attendee only raises a hand.
                val sessions = dir.resolve("organisations/demo-event/feature_selections/fs-agenda/sessions.json")
                val all = org.json.JSONArray(sessions.readText())
                val panel = (0 until all.length()).map { all.getJSONObject(it) }.first { it.getString("id") == "session-stage" }
                sessions.writeText(all.put(org.json.JSONObject(panel.toString()).put("id", "session-hosted")
                    .put("identity", "session-hosted").put("title", "Hosted panel")
                    .put("hosts", org.json.JSONArray().put(org.json.JSONObject().put("id", "user-ada").put("first_name", "Ada"))))
                    // A live session streamed over RTMP, its state kept in the organisation's Firebase node rtmp_sessions.
                    .put(org.json.JSONObject(panel.toString()).put("id", "session-rtmp").put("identity", "session-rtmp")
                        .put("title", "Live from the studio").put("speaker_enabled", true).put("rtmp_url", "rtmp://stream.demo-event.example/live/studio")
                        .put("start_time", "2030-05-14T16:00:00.000Z").put("end_time", "2030-05-14T17:00:00.000Z")).toString())
                // Grace and Charles said yes to the hosted panel; Ada, its host, did not answer.
                dir.resolve("organisations/demo-event/feature_selections/fs-agenda/sessions/session-hosted").mkdirs()
                dir.resolve("organisations/demo-event/feature_selections/fs-agenda/sessions/session-hosted/rsvps.json").writeText("""[
                  {"id": "rsvp-h1", "status": "yes", "user": {"id": "user-grace", "first_name": "Grace", "last_name": "Hopper"}},
                  {"id": "rsvp-h2", "status": "yes", "user": {"id": "user-charles", "first_name": "Charles", "last_name": "Babbage"}}]""")
                dir.resolve("firebase.json").writeText("""{"orgs": {"demo-event": {"live_sessions": {}, "rtmp_sessions": {"session-rtmp": {"live": false}}}}}""")
            })
        }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
