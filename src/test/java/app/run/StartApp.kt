package app.run

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's host (build/start.sh runs it): launches the launcher Activity under Robolectric, lets the
 * app run, prints each screen (Activity) it reaches with the texts on it, and saves a PNG of the last screen to
 * target/last-screen.png. Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        var current: Activity = show(AppDriver.launch())
        val seconds = System.getProperty("app.run.seconds", "30").toInt()
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            AppDriver.settle()
            val next = shadowOf(app).nextStartedActivity ?: shadowOf(current).nextStartedActivity
            if (next != null) current = show(AppDriver.start(next))
        }
        screenshot(current, File("target/last-screen.png"))
    }

    private fun show(activity: Activity): Activity {
        println("== screen: ${activity.javaClass.name}")
        AppDriver.texts(activity).forEach { println("   $it") }
        return activity
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val width = root.width.takeIf { it > 0 } ?: 480
        val height = root.height.takeIf { it > 0 } ?: 800
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture of the last screen: $file")
    }
}
