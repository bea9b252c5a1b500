package briridex

import android.view.View
import app.run.AppDriver
import app.run.HomeSteps
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.event_calendars.EventRsvpsModalActivity
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class EventCalendarJobsTest {
    /** On a phone-sized screen: the default Robolectric screen (470dp high) leaves the list under the calendar no height. */
    @Test @Config(qualifiers = "w411dp-h891dp")
    fun eventsTabOpensEventDetailAndItsRsvps() {
        val home = HomeSteps.logIn()
        val events = HomeSteps.openTab(home, "Events")
        println(AppDriver.texts(events))
        assertTrue(AppDriver.texts(events).contains("Harbour walk"))
        HomeSteps.click(events, "Harbour walk")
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
    }
}
