package app.profile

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
import io.aida.plato.activities.navigation.BottomNavigationActivity
import io.aida.plato.activities.profile.EditProfileModalActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyProfileTest {
    @Before fun startServer() = start()
    @After fun stopServer() = stop()

    @Test
    fun profileTabShowsMe() {
        val home = openTab(logIn(), "Profile")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.contains("Ada Lovelace"))
    }

    @Test
    fun editProfileSavesToTheServer() {
        val home = openTab(logIn(), "Profile")
        avatar(home).performClick()
        val edit = AppDriver.follow(home) { it is EditProfileModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(edit))
        editText(edit, "Ada").setText("Augusta")
        edit.findViewById<View>(R.id.save_button).performClick()
        AppDriver.settle(20)
        val users = server.data.resolve("organisations/demo-event/users.json").readText()
        assertTrue(users, users.contains("Augusta"))
    }

    @Test
    fun anEmptyMandatoryFieldIsRefused() {
        val home = openTab(logIn(), "Profile")
        avatar(home).performClick()
        val edit = AppDriver.follow(home) { it is EditProfileModalActivity }
        AppDriver.settle(20)
        val before = server.data.resolve("organisations/demo-event/users.json").readText()
        editText(edit, "Ada").setText("")
        edit.findViewById<View>(R.id.save_button).performClick()
        AppDriver.settle(20)
        assertTrue(server.data.resolve("organisations/demo-event/users.json").readText() == before)
        assertFalse(edit.isFinishing)
    }

    companion object {
        /** A fresh data copy for each test, as saving the profile changes it. */
        private lateinit var server: ServerStandIn

        fun start() { server = ServerStandIn(change = { dir ->
                withoutHomeVideo(dir)
                firstTab(dir, "fs-profile")
            }) }
        fun stop() = server.close()

        fun editText(activity: Activity, text: String): EditText =
            find(activity.window.decorView, text) as? EditText ?: error("no field \"$text\" in ${AppDriver.texts(activity)}")

        /** The profile page's own avatar, which opens the profile editor. */
        fun avatar(home: Activity): View {
            val page = (home as BottomNavigationActivity).supportFragmentManager.fragments.first { it is ProfileFragment2 }
            return all(page.requireView()).first { it.javaClass.simpleName == "AvatarView" && it.hasOnClickListeners() }
        }

        fun all(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
    }
}
