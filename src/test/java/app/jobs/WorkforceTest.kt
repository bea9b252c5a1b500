package app.jobs

import app.run.AppDriver
import app.run.HomeSteps
import app.run.ServerStandIn
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkforceTest {

    @Test
    fun workerSeesJobsByStateOnTheJobsTab() {
        val home = HomeSteps.openTab(HomeSteps.logIn(), "Jobs")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.containsAll(listOf("Open", "Done")))
        assertTrue(texts.contains("Set up stand 12"))
        assertFalse(texts.contains("Take down stand 7"))
    }

    companion object {
        private lateinit var server: ServerStandIn

        // The feature is put first among the tabs (the shipped data lists it under "More").
        @BeforeClass @JvmStatic fun start() { server = ServerStandIn(change = { HomeSteps.firstTab(it, "fs-workforce") }) }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
