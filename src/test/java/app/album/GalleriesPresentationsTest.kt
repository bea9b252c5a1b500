package app.album

import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.ServerStandIn
import io.aida.plato.activities.navigation.BottomNavigationActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Galleries, media and presentations (issue 23), from the app's start against the server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class GalleriesPresentationsTest {
    @Test
    fun galleryTabShowsAlbumsAndOpensOne() {
        val home = openTab(logIn(), "Gallery")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.toString(), texts.containsAll(listOf("Opening day", "Talks on video")))
        click(home, "Opening day")
        val album = AppDriver.follow(home) { it !is BottomNavigationActivity }
        AppDriver.settle(10)
        println(album.javaClass.name + " " + AppDriver.texts(album))
        assertTrue(AppDriver.texts(album).toString(), AppDriver.texts(album).any { "Opening day" in it })
    }

    @Test
    fun presentationsTabShowsDecks() {
        val home = openTab(logIn(), "Presentations")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.toString(), "Notes on the engine" in texts)
    }

    companion object {
        private lateinit var server: ServerStandIn

        /** This organisation shows just the area's features, each in its own tab. */
        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = { dir -> app.run.HomeSteps.onlyFeatures(dir, "fs-home", "fs-gallery", "fs-presentations") })
        }
        @AfterClass @JvmStatic fun stop() = server.close()

    }
}
