package app.agenda

import android.view.View
import app.run.AppDriver
import app.run.HomeSteps
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.agenda.SessionModalActivity
import io.aida.plato.activities.venue_maps.VenueMapModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AgendaJobsTest {
    @Test
    fun agendaTabOpensSessionAndItsVenueMap() {
        val home = HomeSteps.logIn()
        HomeSteps.openTab(home, "Agenda")
        println(AppDriver.texts(home))
        assertTrue(AppDriver.texts(home).contains("Opening keynote"))
        HomeSteps.click(home, "Opening keynote")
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
    }
}
