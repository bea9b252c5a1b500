package app.calendar

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.find
import app.run.HomeSteps.firstTab
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.HomeSteps.withoutHomeVideo
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.my_calendar.MeetingModalActivity
import io.aida.plato.activities.my_calendar.NewMeetingModalActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MyCalendarTest {
    @Test
    fun aMeetingWithoutTitleIsRefused() {
        val home = openTab(logIn(), "My Calendar")
        home.findViewById<View>(R.id.create_meeting_button).performClick()
        val form = AppDriver.follow(home) { it is NewMeetingModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(form))
        val file = server.data.resolve("organisations/demo-event/slot_requests.json")
        val before = file.readText()
        form.findViewById<View>(R.id.save_button).performClick()
        AppDriver.settle(10)
        assertEquals(before, file.readText())
        assertFalse(form.isFinishing)
    }

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = { dir ->
                withoutHomeVideo(dir)
                firstTab(dir, "fs-my-calendar")
                ServerStandIn.edit(dir, "organisations/demo-event/slot_requests.json", "2026-05-04", LocalDate.now().toString())
            })
        }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
