package app.room

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.run.AppDriver
import app.run.HomeSteps
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.agenda.SessionModalActivity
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

    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun liveWebStreamShowsItsPageInTheWebView() {
        val web = session("Live on the web stage").findViewById<WebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadData.data.contains("https://stream.demo-event.example/web-stage"))
    }

    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun sessionWithStatusMessageShowsTheCard() {
        val page = session("Afternoon workshop")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.profile_card).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.bottom_row).visibility)
    }

    /** A host's play image asks for the stream token and joins; a speaker whose video starts gets a tile, gone when
     *  they leave. The Agora stand-in has no remote users, so the test plays the SDK's callbacks to its handlers. */
    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun liveStreamRequestsTheTokenAndShowsTiles() {
        val page = session("Hosted panel")
        val play = page.findViewById<View>(R.id.profile_image)
        assertEquals(View.VISIBLE, play.visibility)
        play.performClick()
        AppDriver.settle(20)
        assertTrue(recorded("token_for_stream").any { "session-hosted" in it })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.agora_videos_container_container).visibility)
        val engine = RtcEngine::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)
        val handlers = RtcEngine::class.java.getDeclaredField("handlers").apply { isAccessible = true }.get(engine) as List<*>
        val tiles = page.findViewById<ViewGroup>(R.id.agora_videos_container)
        handlers.forEach { (it as IRtcEngineEventHandler).onUserJoined(7, 0); it.onRemoteVideoStateChanged(7, 2, 0, 0) }
        AppDriver.settle(20)
        assertEquals(1, tiles.childCount)
        handlers.forEach { (it as IRtcEngineEventHandler).onUserOffline(7, 0) }
        AppDriver.settle(20)
        assertEquals(0, tiles.childCount)
    }

    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun handIsRaisedAndLowered() {
        val page = session("Live panel")
        val hand = page.findViewById<View>(R.id.fourth_icon)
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
    @Test @Config(qualifiers = "w411dp-h3000dp")
    fun rtmpStreamPlaysOnceFirebaseMarksItLive() {
        val page = session("Live from the studio")
        page.findViewById<View>(R.id.profile_image).performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.bottom_panel).visibility)
        val node = java.net.URL(server.url + "/firebase/orgs/demo-event/rtmp_sessions/session-rtmp.json").openConnection() as java.net.HttpURLConnection
        node.requestMethod = "PUT"; node.doOutput = true
        node.outputStream.use { it.write("{\"live\": true}".toByteArray()) }
        node.inputStream.close()
        AppDriver.settle(30)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.panel_container).visibility)
        assertTrue(page.findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.video_player).player != null)
    }

    /** Opens the room as a room list's row does (RoomListAdapter.openRoomModal), on a tall screen: the default
     *  Robolectric screen (470dp high) leaves the attendee list below the room's panels no height. */
    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun joinRoomShowsItsAttendees() {
        val home = HomeSteps.logIn()
        val intent = Intent(home, RoomModalActivity::class.java).putExtras(home.intent)
            .putExtra("room_id", "room-1").putExtra("feature_id", "fs-networking")
            .putExtra("hide_toolbar", true).putExtra("no_close", true)
        val room = AppDriver.start(intent)
        AppDriver.settle(30)
        val texts = AppDriver.texts(room)
        println(texts)
        assertTrue(texts.any { "Grace" in it })
    }

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = { dir ->
                val rooms = dir.resolve("organisations/demo-event/feature_selections/fs-networking/rooms.json")
                rooms.parentFile.mkdirs()
                rooms.writeText("""[{"id": "room-1", "identity": "room-1", "name": "Lounge", "capacity": 10,
                  "users": [{"id": "user-grace", "first_name": "Grace", "last_name": "Hopper"}]}]""")
                // A copy of the live panel that Ada hosts: a host starts the stream, an attendee only raises a hand.
                val sessions = dir.resolve("organisations/demo-event/feature_selections/fs-agenda/sessions.json")
                val all = org.json.JSONArray(sessions.readText())
                val panel = (0 until all.length()).map { all.getJSONObject(it) }.first { it.getString("id") == "session-stage" }
                sessions.writeText(all.put(org.json.JSONObject(panel.toString()).put("id", "session-hosted")
                    .put("identity", "session-hosted").put("title", "Hosted panel")
                    .put("hosts", org.json.JSONArray().put(org.json.JSONObject().put("id", "user-ada").put("first_name", "Ada"))))
                    // A live session streamed over RTMP, its state kept in the organisation's Firebase node rtmp_sessions.
                    .put(org.json.JSONObject(panel.toString()).put("id", "session-rtmp").put("identity", "session-rtmp")
                        .put("title", "Live from the studio").put("rtmp_url", "rtmp://stream.demo-event.example/live/studio")
                        .put("start_time", "2030-05-14T16:00:00.000Z").put("end_time", "2030-05-14T17:00:00.000Z")).toString())
                dir.resolve("firebase.json").writeText("""{"orgs": {"demo-event": {"live_sessions": {}, "rtmp_sessions": {"session-rtmp": {"live": false}}}}}""")
            })
        }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
