package app.agenda

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.run.AppDriver
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.agenda.SessionModalActivity
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import io.aida.plato.activities.venue_maps.VenueMapModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AgendaJobsTest {
    private fun home(): Activity {
        val login = AppDriver.follow(AppDriver.launch()) { it is EmailPinLoginActivity }
        login.findViewById<EditText>(R.id.email_input).setText("ada@demo-event.example")
        login.findViewById<EditText>(R.id.pin_input).setText("1234")
        login.findViewById<View>(R.id.login_button).performClick()
        return AppDriver.follow(login) { it is BottomNavigationActivity }.also { AppDriver.settle(20) }
    }

    @Test
    fun agendaTabOpensSessionAndItsVenueMap() {
        val home = home()
        click(home, "Agenda")
        AppDriver.settle(20)
        println(AppDriver.texts(home))
        assertTrue(AppDriver.texts(home).contains("Opening keynote"))
        click(home, "Opening keynote")
        val session = AppDriver.follow(home) { it is SessionModalActivity }
        AppDriver.settle(20)
        val texts = AppDriver.texts(session)
        println(texts)
        assertTrue(texts.any { "Main hall" in it })
        session.findViewById<View>(R.id.button_row).performClick()
        val map = AppDriver.follow(session) { it is VenueMapModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(map))
        assertTrue(AppDriver.texts(map).any { "Main hall" in it })
    }

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() { server = ServerStandIn() }
        @AfterClass @JvmStatic fun stop() = server.close()

        /** Clicks the first shown view whose text is [text], or its nearest clickable parent. */
        fun click(activity: Activity, text: String) {
            var view: View? = find(activity.window.decorView, text) ?: error("no \"$text\" in ${AppDriver.texts(activity)}")
            while (view != null && !view.isClickable) view = view.parent as? View
            view!!.performClick()
            AppDriver.settle()
        }

        private fun find(view: View, text: String): View? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && view.text?.toString()?.trim() == text -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
            else -> null
        }
    }
}
