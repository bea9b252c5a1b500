package briridex

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.run.AppDriver
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.event_calendars.EventRsvpsModalActivity
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import io.aida.plato.activities.navigation.FeatureModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class EventCalendarJobsTest {
    private fun home(): Activity {
        val login = AppDriver.follow(AppDriver.launch()) { it is EmailPinLoginActivity }
        login.findViewById<EditText>(R.id.email_input).setText("ada@demo-event.example")
        login.findViewById<EditText>(R.id.pin_input).setText("1234")
        login.findViewById<View>(R.id.login_button).performClick()
        return AppDriver.follow(login) { it is BottomNavigationActivity }.also { AppDriver.settle(20) }
    }

    /** On a phone-sized screen: the default Robolectric screen (470dp high) leaves the list under the calendar no height. */
    @Test @Config(qualifiers = "w411dp-h891dp")
    fun eventsTabOpensEventDetailAndItsRsvps() {
        val home = home()
        click(home, "More")
        AppDriver.settle(10)
        click(home, "Events")
        val events = AppDriver.follow(home) { it is FeatureModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(events))
        assertTrue(AppDriver.texts(events).contains("Harbour walk"))
        click(events, "Harbour walk")
        val detail = AppDriver.follow(events) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(detail))
        assertTrue(AppDriver.texts(detail).any { "Harbour walk" in it })
        detail.findViewById<View>(R.id.rsvps_card).performClick()
        val rsvps = AppDriver.follow(detail) { it is EventRsvpsModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(rsvps))
        assertTrue(AppDriver.texts(rsvps).any { "Ada" in it })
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
