package app.room

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.run.AppDriver
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import io.aida.plato.activities.rooms.RoomModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LiveRoomJobsTest {
    private fun home(): Activity {
        val login = AppDriver.follow(AppDriver.launch()) { it is EmailPinLoginActivity }
        login.findViewById<EditText>(R.id.email_input).setText("ada@demo-event.example")
        login.findViewById<EditText>(R.id.pin_input).setText("1234")
        login.findViewById<View>(R.id.login_button).performClick()
        return AppDriver.follow(login) { it is BottomNavigationActivity }.also { AppDriver.settle(20) }
    }

    /** Opens the room as a room list's row does (RoomListAdapter.openRoomModal), on a tall screen: the default
     *  Robolectric screen (470dp high) leaves the attendee list below the room's panels no height. */
    @Test @Config(qualifiers = "w411dp-h2000dp")
    fun joinRoomShowsItsAttendees() {
        val home = home()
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
            })
        }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
