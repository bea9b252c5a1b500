package app.levels

import android.widget.EditText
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
class StartChainTest {
    @Test
    fun emailPinLoginReachesHomeTabs() {
        val login = AppDriver.follow(AppDriver.launch()) { it is EmailPinLoginActivity }
        login.findViewById<EditText>(R.id.email_input).setText("ada@demo-event.example")
        login.findViewById<EditText>(R.id.pin_input).setText("1234")
        login.findViewById<android.view.View>(R.id.login_button).performClick()
        val home = AppDriver.follow(login) { it is BottomNavigationActivity }
        AppDriver.settle(20)
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.containsAll(listOf("Home", "Agenda", "Timeline")))
    }

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() { server = ServerStandIn() }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
