package app.networking

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.profile2.ConnectsFragment
import app.run.AppDriver
import app.run.HomeSteps.click
import app.run.HomeSteps.find
import app.run.HomeSteps.firstTab
import app.run.HomeSteps.logIn
import app.run.HomeSteps.openTab
import app.run.HomeSteps.withoutHomeVideo
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkingTest {
    @Test
    fun networkingTabShowsSpaces() {
        val home = openTab(logIn(), "Networking")
        val texts = AppDriver.texts(page(home, NetworkingFragment::class.java))
        println(texts)
        assertTrue(texts.contains("Founders Lounge"))
    }

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() { server = ServerStandIn(change = { dir ->
                withoutHomeVideo(dir)
                firstTab(dir, "fs-networking")
                firstTab(dir, "fs-connect")
                // A space of kind "none" shows its name; other kinds show only a join card.
                ServerStandIn.edit(dir, "organisations/demo-event/feature_selections/fs-networking/networking_spaces.json", "\"kind\": \"rooms\"", "\"kind\": \"none\"")
            }) }
        @AfterClass @JvmStatic fun stop() = server.close()

        /** The view of the home page shown by a fragment of [type]. */
        fun page(home: Activity, type: Class<*>): View =
            (home as BottomNavigationActivity).supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()
    }
}
