package app.booths

import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.ServerStandIn
import io.aida.plato.activities.exhibitors.ExhibitorModalActivity
import io.aida.plato.activities.sponsors.SponsorModalActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Exhibitors and sponsors (issue 15), from the app's start against the server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ExhibitorsSponsorsTest {
    @Test
    fun exhibitorsTabListsBoothsAndOpensOne() {
        val home = openTab(logIn(), "Exhibitors")
        val texts = AppDriver.texts(home)
        assertTrue(texts.toString(), texts.containsAll(listOf("Analytical Engines", "Difference Works")))
        click(home, "Difference Works")
        val booth = AppDriver.follow(home) { it is ExhibitorModalActivity }
        AppDriver.settle(10)
        assertTrue(AppDriver.texts(booth).toString(), AppDriver.texts(booth).any { "Difference Works" in it })
    }

    @Test
    fun sponsorsTabListsSponsorsAndOpensOne() {
        val home = openTab(logIn(), "Sponsors")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.toString(), "Babbage and Sons" in texts)
        click(home, "Babbage and Sons")
        val sponsor = AppDriver.follow(home) { it is SponsorModalActivity }
        AppDriver.settle(10)
        println(AppDriver.texts(sponsor))
        assertTrue(AppDriver.texts(sponsor).any { "Gears for every engine" in it })
    }

    companion object {
        private lateinit var server: ServerStandIn

        /** This organisation shows just the area's features, each in its own tab. */
        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = { dir -> app.run.HomeSteps.onlyFeatures(dir, "fs-home", "fs-exhibitors", "fs-sponsors") })
        }
        @AfterClass @JvmStatic fun stop() = server.close()

    }
}
