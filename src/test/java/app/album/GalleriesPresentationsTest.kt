package app.album

import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.ServerStandIn
import io.aida.plato.activities.navigation.BottomNavigationActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import io.aida.plato.R
import io.aida.plato.activities.posts.CommentsModalActivity
import io.aida.plato.activities.galleries.ImagesPagerModalActivity
import io.aida.plato.activities.presentations.SlidesModalActivity
import io.aida.plato.components.camera.FullScreenPlayerModalActivity
import media.VideoPlayerFragment
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Galleries, media and presentations, from the app's start against the server's stand-in. */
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

    /** On a phone, the Presentations tab shows both decks' cards, each with its title. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun presentationsTabShowsDecks() {
        val home = openTab(logIn(), "Presentations")
        // A frame is drawn, as on a phone: it ends the pager's slide to the tab.
        home.window.decorView.let { it.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(it.width, it.height, android.graphics.Bitmap.Config.ARGB_8888))) }
        val texts = AppDriver.screenTexts(home.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Notes on the engine", "Tables of Bernoulli numbers")))
    }

    /** On a phone, an album's photos show at their size, and an album without sound shows no player. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun anAlbumShowsItsPhotos() {
        val album = openAlbum("Opening day")
        val photos = app.run.HomeSteps.views(album.findViewById(R.id.rv_album)).filter { it.id == R.id.image }
        assertTrue(photos.size == 2 && photos.all { AppDriver.onScreen(it) && it.height > it.width / 2 })
        assertTrue(!AppDriver.onScreen(album.findViewById(R.id.player)))
    }

    @Test
    fun anAlbumsPhotoIsLikedAndSwipedThroughInThePager() {
        val album = openAlbum("Opening day")
        val row = list(album).findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.like_button).performClick()
        AppDriver.settle(20)
        assertTrue(stored("gallery_items/gi-1/likes").contains("user-ada"))
        row.findViewById<View>(R.id.comment_button).performClick()
        AppDriver.follow(album) { it is CommentsModalActivity }
        row.performClick()
        val pager = AppDriver.follow(album) { it is ImagesPagerModalActivity }
        AppDriver.settle(20)
        val images = pager.findViewById<ViewPager>(R.id.pager)
        assertEquals(2, images.adapter!!.count)
        images.currentItem = 1
        AppDriver.settle(5)
        assertEquals(1, images.currentItem)
    }

    @Test
    fun aVideoOfAVideoAlbumPlaysFullScreen() {
        val album = openAlbum("Venue tour")
        list(album).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val player = AppDriver.follow(album) { it is FullScreenPlayerModalActivity }
        AppDriver.settle(10)
        assertEquals("http://127.0.0.1/uploads/tour.mp4", player.intent.getStringExtra("video_path"))
        assertTrue((player as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.video_content) is VideoPlayerFragment)
    }

    @Test
    fun aDeckOfTheListIsLikedAndOpensItsComments() {
        val home = openTab(logIn(), "Presentations")
        val row = app.run.HomeSteps.row(home.window.decorView, "Notes on the engine", R.id.image_view_button_like)
        row.findViewById<View>(R.id.image_view_button_like).performClick()
        AppDriver.settle(20)
        assertTrue(stored("presentations/pr-1/likes").contains("user-ada"))
        // The liked deck's row is drawn again.
        app.run.HomeSteps.row(home.window.decorView, "Notes on the engine", R.id.image_view_button_comment).findViewById<View>(R.id.image_view_button_comment).performClick()
        val comments = AppDriver.follow(home) { it is CommentsModalActivity }
        assertEquals("pr-1", comments.intent.getStringExtra("identity"))
    }

    /** The deck's screen shows its detail, and its Start row opens the slides for the deck. */
    @Test
    fun aDeckOpensItsSlides() {
        val home = openTab(logIn(), "Presentations")
        click(home, "Notes on the engine")
        val deck = AppDriver.follow(home) { it !is BottomNavigationActivity }
        AppDriver.settle(10)
        assertTrue(AppDriver.texts(deck).toString(), AppDriver.texts(deck).containsAll(listOf("2 SLIDES", "Twelve slides on the first program")))
        assertTrue(deck.findViewById<View>(R.id.likeIcon).isShown && deck.findViewById<View>(R.id.commentButton).isShown)
        click(deck, "Start")
        val slides = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SlidesModalActivity::class.java.name, slides.component!!.className)
        assertTrue(slides.getStringExtra("presentation")!!.contains("\"pr-1\""))
    }

    /** The deck's slides page to the last one, which records the finish; Next there closes them. */
    @Test
    fun aDecksSlidesArePagedToTheEndAndMarkedFinished() {
        val home = openTab(logIn(), "Presentations")
        click(home, "Notes on the engine")
        val deck = AppDriver.follow(home) { it !is BottomNavigationActivity }
        AppDriver.settle(10)
        deck.findViewById<View>(R.id.slidesLayout).performClick()
        val slides = AppDriver.follow(deck) { it is SlidesModalActivity }
        AppDriver.settle(10)
        slides.findViewById<View>(R.id.btnNext).performClick()
        AppDriver.settle(20)
        assertTrue(stored("presentations/pr-1/finish").contains("user-ada"))
        slides.findViewById<View>(R.id.btnNext).performClick()
        AppDriver.settle(5)
        assertTrue(slides.isFinishing)
    }

    /** An album of documents lists them; a tap downloads the PDF and opens it in a viewer. */
    @Test
    fun anAlbumOfDocumentsListsThemAndOpensOne() {
        val album = openAlbum("Handouts")
        assertTrue(AppDriver.texts(album).toString(), AppDriver.texts(album).containsAll(listOf("Floor plan", "Schedule")))
        list(album).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppDriver.settle(20)
        val viewer = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW to "application/pdf", viewer.action to viewer.type)
    }

    /** A playlist album lists its recordings; a tap plays the list from that one in the album's player. */
    @Test
    fun aPlaylistAlbumListsItsRecordingsAndPlaysOne() {
        val album = openAlbum("Keynote playlist")
        assertTrue(AppDriver.texts(album).toString(), AppDriver.texts(album).containsAll(listOf("Opening remarks", "Panel questions")))
        list(album).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppDriver.settle(5)
        val player = album.findViewById<io.aida.plato.components.jcplayer.JcPlayerView>(R.id.player)
        assertEquals(View.VISIBLE, player.visibility)
        // The player queues the album from the tapped recording on, and plays that one.
        assertEquals(listOf("Panel questions"), player.getMyPlaylist().map { it.getTitle() })
        assertEquals("Panel questions", player.getCurrentAudio()?.getTitle())
    }

    private fun openAlbum(title: String): Activity {
        val home = openTab(logIn(), "Gallery")
        click(home, title)
        val album = AppDriver.follow(home) { it !is BottomNavigationActivity }
        AppDriver.settle(10)
        return album
    }

    /** The album's list of items. */
    private fun list(activity: Activity): RecyclerView {
        fun find(v: View): RecyclerView? = when {
            v is RecyclerView && v.isShown && (v.adapter?.itemCount ?: 0) > 0 -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        val list = find(activity.window.decorView)!!
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return list
    }

    /** What the server stored at [path] (a sub-list of an item), or "" when nothing. */
    private fun stored(path: String): String = server.data.walk()
        .filter { it.isFile && it.path.contains(path) }.joinToString { it.readText() }

    companion object {
        private lateinit var server: ServerStandIn

        /** This organisation shows just the area's features, each in its own tab. */
        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = { dir ->
                // Events, a tab beside Home whose page is built but never shown, is taken down on the way to Presentations.
                app.run.HomeSteps.onlyFeatures(dir, "fs-home", "fs-event-calendar", "fs-gallery", "fs-presentations")
                // A second deck, a copy of the first under its own id and title.
                val decks = dir.resolve("organisations/demo-event/feature_selections/fs-presentations/presentations.json")
                val all = org.json.JSONArray(decks.readText())
                val second = org.json.JSONObject(all.getJSONObject(0).toString()).put("id", "pr-2").put("identity", "pr-2").put("position", 1)
                second.getJSONObject("slideshow").put("id", "ss-2").put("title", "Tables of Bernoulli numbers")
                decks.writeText(all.put(second).toString())
            })
            serveDocuments()
        }
        @AfterClass @JvmStatic fun stop() = server.close()

        /**
         * The documents album's files come from this run's server, whose port is known only once it runs: the
         * organiser updates the gallery there, and a small PDF is put up to download.
         */
        private fun serveDocuments() {
            val token = server.token("ada@demo-event.example", "1234")
            val gallery = server.data.resolve("organisations/demo-event/feature_selections/fs-gallery/galleries.json").readText()
                .trim().removePrefix("[").removeSuffix("]").replace("http://127.0.0.1/uploads/documents/", "${server.url}/uploads/documents/")
            server.request("PUT", "feature_selections/fs-gallery/galleries/gal-1.json", gallery, token)
            server.data.resolve("uploads").apply { mkdirs() }.resolve("floor-plan.pdf").writeText("%PDF-1.4\n%%EOF\n")
        }

    }
}
