package app.chats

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
import io.aida.plato.activities.chats.ConversationModalActivity
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatsTest {
    @Test
    fun chatsTabListsMyConversations() {
        val home = openTab(logIn(), "Chats")
        val texts = AppDriver.texts(home)
        println(texts)
        assertTrue(texts.contains("Grace Hopper"))
    }

    @Test
    fun aConversationSendsTextToTheServer() {
        val home = openTab(logIn(), "Chats")
        click(home, "Grace Hopper")
        val chat = AppDriver.follow(home) { it is ConversationModalActivity }
        AppDriver.settle(20)
        println(AppDriver.texts(chat))
        assertTrue(AppDriver.texts(chat).contains("See you at the keynote?"))
        chat.findViewById<EditText>(R.id.message_input).setText("Yes, front row")
        chat.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(20)
        val sent = server.data.resolve("organisations/demo-event/conversations/conv-ada-grace/messages.json").readText()
        assertTrue(sent, sent.contains("Yes, front row"))
    }

    @Test
    fun anEmptyMessageIsNotSent() {
        val home = openTab(logIn(), "Chats")
        click(home, "Grace Hopper")
        val chat = AppDriver.follow(home) { it is ConversationModalActivity }
        AppDriver.settle(20)
        val file = server.data.resolve("organisations/demo-event/conversations/conv-ada-grace/messages.json")
        val before = file.readText()
        chat.findViewById<EditText>(R.id.message_input).setText("   ")
        chat.findViewById<View>(R.id.send_button).performClick()
        AppDriver.settle(10)
        assertTrue(file.readText() == before)
        assertFalse(chat.isFinishing)
    }

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic fun start() { server = ServerStandIn(change = { dir ->
                withoutHomeVideo(dir)
                firstTab(dir, "fs-chats")
            }) }
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
