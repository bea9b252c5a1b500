package app.booths

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.run.AppDriver
import app.run.HomeSteps.find
import app.run.HomeSteps.logIn
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.exhibitors.ExhibitorModalActivity
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import io.aida.plato.activities.sponsors.SponsorModalActivity
import org.junit.AfterClass
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Exhibitors and sponsors (issue 15), from the app's start against the server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ExhibitorsSponsorsTest {
    /** Screens started by earlier tests in this JVM stay subscribed to the app's event bus and would take this
     *  test's tab taps; each test starts with a fresh bus, as a fresh process has. */
    @Before fun freshEventBus() {
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun exhibitorsTabListsBoothsAndOpensOne() {
        val home = openFeature(logIn(), "Exhibitors")
        val texts = AppDriver.texts(home)
        assertTrue(texts.toString(), texts.containsAll(listOf("Analytical Engines", "Difference Works")))
        tap(home, "Difference Works")
        val booth = AppDriver.follow(home) { it is ExhibitorModalActivity }
        AppDriver.settle(10)
        assertTrue(AppDriver.texts(booth).toString(), AppDriver.texts(booth).any { "Difference Works" in it })
    }

    @Test
    fun sponsorsTabListsSponsorsAndOpensOne() {
        val home = openFeature(logIn(), "Sponsors")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.toString(), "Babbage and Sons" in texts)
        tap(home, "Babbage and Sons")
        val sponsor = AppDriver.follow(home) { it is SponsorModalActivity }
        AppDriver.settle(10)
        println(AppDriver.texts(sponsor))
        assertTrue(AppDriver.texts(sponsor).any { "Gears for every engine" in it })
    }

    companion object {
        private lateinit var server: ServerStandIn

        /** This organisation shows just the area's features, each in its own tab. */
        @BeforeClass @JvmStatic fun start() {
            server = ServerStandIn(change = { dir ->
                val file = dir.resolve("organisations/demo-event.json")
                val doc = org.json.JSONObject(file.readText())
                val all = doc.getJSONArray("features")
                val kept = org.json.JSONArray()
                for (i in 0 until all.length()) if (all.getJSONObject(i).getString("id") in listOf("fs-home", "fs-exhibitors", "fs-sponsors")) kept.put(all.get(i))
                file.writeText(doc.put("features", kept).toString())
            })
        }
        @AfterClass @JvmStatic fun stop() = server.close()

        /** Opens a feature from home: its tab, or under "More" the entry that opens it in its own screen. */
        fun openFeature(home: Activity, name: String): Activity {
            if (find(home.window.decorView, name) != null) { tap(home, name); return home }
            tap(home, "More")
            tap(home, name)
            return AppDriver.follow(home) { it !is BottomNavigationActivity }.also { AppDriver.settle(20) }
        }

        /** Taps the shown text as a person would: the nearest view around it that takes clicks. */
        fun tap(activity: Activity, text: String) {
            var view: View? = find(activity.window.decorView, text) ?: error("no \"$text\" in ${AppDriver.texts(activity)}")
            while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
            checkNotNull(view) { "\"$text\" takes no tap" }.performClick()
            AppDriver.settle(20)
        }
    }
}
