package app.run

import android.Manifest
import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * Test helper: runs the server's stand-in (stubs/server) on this machine with a copy of the shipped data, which
 * [change] may edit first, and points the app at it with the settings that build/start.sh gives.
 */
class ServerStandIn(private val organisation: String = "demo-event", change: (File) -> Unit = {}) : AutoCloseable {
    val data: File = Files.createTempDirectory("server-data").toFile()
    private val process: Process
    val url: String

    init {
        File("stubs/server/data").copyRecursively(data)
        change(data)
        process = ProcessBuilder("java", "stubs/server/Server.java", "--port", "0", "--data", data.path)
            .redirectErrorStream(true).start()
        // The compiler's notes, if any, come before the server's first line.
        val line = process.inputStream.bufferedReader().lineSequence().firstOrNull { it.startsWith("listening on ") }
            ?: error("the server stand-in did not start")
        url = "http://127.0.0.1:" + line.substringAfter("listening on ").trim()
        System.setProperty("app.server.url", url)
        System.setProperty("app.organisation.id", organisation)
        System.setProperty("firebase.serverBase", "$url/firebase")
    }

    /** Replaces [old] by [new] in a data file (path under the data folder); fails when [old] is not there. */
    fun edit(path: String, old: String, new: String) = edit(data, path, old, new)

    /** The sign-in token that [email] gets from the server's login, as on a device of that person's own. */
    fun token(email: String, pin: String): String =
        org.json.JSONObject(request("POST", "users/login.json", """{"email": "$email", "pin": "$pin"}""")).getString("authentication_token")

    /**
     * Sends [method] [path] (under the organisation; from the server's root when it starts with "/") with the JSON
     * [body] and the sign-in [token], as another device would; fails unless the server takes it, and gives its answer.
     */
    fun request(method: String, path: String, body: String? = null, token: String? = null): String {
        val call = java.net.URL(if (path.startsWith("/")) url + path else "$url/organisations/$organisation/$path").openConnection() as java.net.HttpURLConnection
        call.requestMethod = method
        token?.let { call.setRequestProperty("Authorization", "Token $it") }
        if (body != null) {
            call.doOutput = true
            call.setRequestProperty("Content-Type", "application/json")
            call.outputStream.use { it.write(body.toByteArray()) }
        }
        check(call.responseCode in 200..299) { "${call.responseCode} for $method $path" }
        return call.inputStream.bufferedReader().readText()
    }

    /** Runs [block] against a server of its own, its copy of the data changed by [change]; then points the app back here. */
    fun aside(change: (File) -> Unit, block: (ServerStandIn) -> Unit) {
        val own = ServerStandIn(organisation, change)
        try {
            block(own)
        } finally {
            own.close()
            System.setProperty("app.server.url", url)
            System.setProperty("firebase.serverBase", "$url/firebase")
        }
    }

    override fun close() {
        process.destroy()
        data.deleteRecursively()
    }

    companion object {
        fun edit(data: File, path: String, old: String, new: String) {
            val file = data.resolve(path)
            val text = file.readText()
            check(old in text) { "$old not in $path" }
            file.writeText(text.replace(old, new))
        }
    }
}

/** Drives the app under Robolectric the way a person would: starts Activities as the app asks, and reads screens. */
object AppDriver {
    private val started = mutableListOf<Activity>()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private val paused = mutableSetOf<Activity>()

    /** As a person does, a view is scrolled into sight before it is tapped; a tap on a view that is not on the screen fails. */
    private val tapOnScreen = View.OnClickListener { v ->
        v.requestRectangleOnScreen(android.graphics.Rect(0, 0, v.width, v.height), true)
        check(onScreen(v)) { "tapped ${runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault(v.javaClass.simpleName)}, which is not on the screen" }
    }

    /** Starts the launcher Activity of the manifest, the notification permission granted as a person would. */
    fun launch(): Activity {
        // The last test's screens stop as a closed app's would, so they leave the app-wide event bus.
        controllers.asReversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
        controllers.clear()
        started.clear()
        paused.clear()
        // The permission library keeps one request app-wide; one left open by a closed screen would refuse the next.
        com.karumi.dexter.Dexter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps its folders app-wide from its first call; each test's app has folders of its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // The app opens its database once per process; the app started here opens the one of this test's own folder.
        io.aida.plato.repositories.PlatoRoomDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        org.robolectric.shadows.ShadowView.removeGlobalPerformClickListener(tapOnScreen)
        org.robolectric.shadows.ShadowView.addGlobalPerformClickListener(tapOnScreen)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Ends a finished screen as the system does: paused, stopped and destroyed. */
    fun close(activity: Activity) {
        controllers.first { it.get() === activity }.also { pause(it) }.stop().destroy()
        settle()
    }

    fun start(intent: Intent): Activity {
        // As on a phone, the screen beneath pauses while the new one shows.
        controllers.lastOrNull { !it.get().isFinishing && !it.get().isDestroyed }?.let { pause(it) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val controller = Robolectric.buildActivity(type, intent)
        controllers += controller
        val activity = controller.setup().get()
        started += activity
        settle()
        return activity
    }

    /** Turns the phone: the system takes [activity] down and builds it anew from its saved state; gives the new one. */
    fun rotate(activity: Activity): Activity {
        val controller = controllers.first { it.get() === activity }
        paused.remove(activity)
        val rebuilt = controller.recreate().get()
        started += rebuilt
        settle()
        return rebuilt
    }

    /** Starts each Activity the app asks for until [done] holds for the newest one, or [seconds] pass. */
    fun follow(from: Activity, seconds: Int = 30, done: (Activity) -> Boolean): Activity {
        var current = from
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done(current) && System.currentTimeMillis() < end) {
            settle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?: started.asReversed().firstNotNullOfOrNull { shadowOf(it).nextStartedActivity }
            if (next?.component != null) current = start(next) else if (next != null) println("== outside the app: $next")
        }
        check(done(current)) { "stopped at ${current.javaClass.name}: ${texts(current)}" }
        return current
    }

    /** Lets the main thread run what is due, and the background work that posts to it come back. */
    fun settle(rounds: Int = 10) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
            returnFromFinished()
        }
    }

    private fun pause(controller: ActivityController<out Activity>) {
        if (paused.add(controller.get())) controller.pause()
    }

    /** As on a phone, finished screens on top pause and the screen beneath them resumes. */
    private fun returnFromFinished() {
        val open = controllers.filter { !it.get().isDestroyed }
        val finished = open.takeLastWhile { it.get().isFinishing }
        if (finished.isEmpty()) return
        finished.forEach { pause(it) }
        open.getOrNull(open.size - finished.size - 1)?.takeIf { paused.remove(it.get()) }?.resume()
    }

    /** Clicks the visible view that shows [text] (a button, a row's label). */
    fun click(activity: Activity, text: String) {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        val view = views.firstOrNull(::onScreen) ?: views.firstOrNull { it.isShown } ?: error("no \"$text\" on ${activity.javaClass.name}: ${texts(activity)}")
        var target: View? = view
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: view).performClick()
        settle()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** Whether [view] is on the screen: shown, and some of it inside the window (not squeezed to nothing, not below the fold). */
    fun onScreen(view: View): Boolean = view.isShown && view.getGlobalVisibleRect(android.graphics.Rect())

    /** The first view drawn over some of [view]: a later sibling of it or of a parent (raised ones drawn last) that paints there. */
    fun drawnOver(view: View): View? {
        val box = android.graphics.Rect().also { view.getGlobalVisibleRect(it) }
        fun paints(v: View): Boolean = onScreen(v) && android.graphics.Rect.intersects(box, android.graphics.Rect().also { v.getGlobalVisibleRect(it) }) &&
            (v.background != null || (v as? android.widget.ImageView)?.drawable != null || !(v as? TextView)?.text.isNullOrEmpty() ||
                v is ViewGroup && HomeSteps.views(v).drop(1).any(::paints))
        var child = view
        while (true) {
            val parent = child.parent as? ViewGroup ?: return null
            val order = (0 until parent.childCount).map(parent::getChildAt).sortedBy { it.z }
            order.drop(order.indexOf(child) + 1).firstOrNull(::paints)?.let { return it }
            child = parent
        }
    }

    /** The texts that [view] and the views under it put on the screen, as they are read: top to bottom, left to right. */
    fun screenTexts(view: View): List<String> {
        fun shown(v: View): List<TextView> = when {
            !onScreen(v) -> emptyList()
            v is TextView -> listOf(v).filter { !it.text.isNullOrBlank() }
            v is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
            else -> emptyList()
        }
        return shown(view).map { IntArray(2).also(it::getLocationOnScreen) to it.text.toString().trim() }
            .sortedWith(compareBy({ it.first[1] }, { it.first[0] })).map { it.second }
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * Records the Activities started together (TaskStackBuilder.startActivities, as a deep link opens its item above
 * home) like single starts; Robolectric's own Instrumentation shadow leaves the per-user form of that call out.
 * Tests that follow such a start name it in @Config(shadows = ...).
 */
@Implements(Instrumentation::class)
class StartActivitiesShadow : ShadowInstrumentation() {
    @Implementation
    protected fun execStartActivitiesAsUser(
        who: Context?, contextThread: IBinder?, token: IBinder?, target: Activity?, intents: Array<Intent>, options: Bundle?, userId: Int
    ): Int {
        execStartActivities(who, contextThread, token, target, intents, options)
        return 0
    }
}
