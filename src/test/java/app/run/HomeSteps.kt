package app.run

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import io.aida.plato.R
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import com.yalantis.ucrop.UCrop
import org.robolectric.Shadows.shadowOf

/** Steps the area tests share: log in as the shipped user, open a home tab (or its entry under "More"), tap by text. */
object HomeSteps {
    /** Puts the feature [id] first among the home tabs of the private data copy, so a tab reaches it. */
    fun firstTab(dir: java.io.File, id: String) {
        val org = dir.resolve("organisations/demo-event.json")
        org.writeText(org.readText().replace(Regex("(\"id\": \"$id\",[^}]*?\"position\": )\\d+"), "$1-1"))
    }

    /** Keeps only the features [ids] in the private data copy's organisation, so each gets its own tab. */
    fun onlyFeatures(dir: java.io.File, vararg ids: String) {
        val file = dir.resolve("organisations/demo-event.json")
        val doc = org.json.JSONObject(file.readText())
        val all = doc.getJSONArray("features")
        val kept = org.json.JSONArray()
        for (i in 0 until all.length()) if (all.getJSONObject(i).getString("id") in ids) kept.put(all.get(i))
        file.writeText(doc.put("features", kept).toString())
    }

    /** These jobs don't rest on the home page's video card, so the private data copy leaves it out. */
    fun withoutHomeVideo(dir: java.io.File) {
        val home = dir.resolve("organisations/demo-event/feature_selections/fs-home/home_screens.json")
        home.writeText(home.readText().replace(Regex(""",\s*\{\s*"kind": 8,[^\[]*\[\]\s*\}"""), ""))
    }

    fun logIn(email: String = "ada@demo-event.example", pin: String = "1234"): Activity {
        val login = AppDriver.follow(AppDriver.launch()) { it is EmailPinLoginActivity }
        login.findViewById<EditText>(R.id.email_input).setText(email)
        login.findViewById<EditText>(R.id.pin_input).setText(pin)
        login.findViewById<View>(R.id.login_button).performClick()
        val home = AppDriver.follow(login) { it is BottomNavigationActivity }
        AppDriver.settle(20)
        return home
    }

    /** Starts the app again from its launcher, as a person reopening it: signed in already, it reaches home. */
    fun reopen(): Activity = AppDriver.follow(AppDriver.launch()) { it is BottomNavigationActivity }.also { AppDriver.settle(20) }

    /** Taps the home tab named [name], or under "More" its entry, and returns the screen that shows it. */
    fun openTab(home: Activity, name: String): Activity {
        val tabs = home.findViewById<View>(R.id.tab_list)
        if (find(tabs, name) != null) {
            click(tabs, name)
            AppDriver.settle(20)
            drawFrame(home)
            return home
        }
        click(home, "More")
        AppDriver.settle(20)
        drawFrame(home)
        click(home, name)
        val page = AppDriver.follow(home) { it is io.aida.plato.activities.navigation.FeatureModalActivity }
        AppDriver.settle(20)
        return page
    }

    /** Draws a frame of [activity]'s screen, as a phone does: the pager's slide to a tapped tab ends on a frame. */
    fun drawFrame(activity: Activity) {
        val root = activity.window.decorView
        root.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(maxOf(1, root.width), maxOf(1, root.height), android.graphics.Bitmap.Config.ARGB_8888)))
        AppDriver.settle(2)
    }

    /** Taps the nearest clickable view around the first shown text equal to [text]. */
    fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    fun click(within: View, text: String) {
        // A person taps the text where the screen shows it (another page of a pager may hold the same text).
        val onScreen = views(within).firstOrNull { it is TextView && it.text?.toString()?.trim() == text && AppDriver.onScreen(it) }
        var view: View? = onScreen ?: find(within, text) ?: error("no \"$text\" in ${AppDriver.texts(within)}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        checkNotNull(view) { "nothing to tap around \"$text\"" }.performClick()
        AppDriver.settle()
    }

    /** Taps [bar]'s star [star] (1 for the first) where the screen draws it: its stars keep their own width. */
    fun tapStar(bar: android.widget.RatingBar, star: Int) {
        bar.requestRectangleOnScreen(android.graphics.Rect(0, 0, bar.width, bar.height), true)
        check(AppDriver.onScreen(bar)) { "the rating bar is not on the screen" }
        val x = bar.paddingLeft + bar.progressDrawable.intrinsicWidth * (star - 0.1f)
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
        AppDriver.settle()
    }

    /** Taps the add button of [screen]'s button menu on the screen, which shows the menu's buttons (a new post, a photo). */
    fun openButtonMenu(screen: Activity) {
        val menu = views(screen.window.decorView).first { it is io.aida.plato.components.floatingactionbutton.FloatingActionsMenu && AppDriver.onScreen(it) } as ViewGroup
        menu.getChildAt(menu.childCount - 1).performClick()
        AppDriver.settle()
    }

    /** [view] and every view under it. */
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Answers [screen]'s gallery chooser with a small picture, then its crop with the crop's own output. */
    fun pickPhoto(screen: Activity) {
        val picked = png(java.io.File.createTempFile("picked", ".png"), 40, 30)
        val gallery = requestFrom(screen) { it.action == Intent.ACTION_CHOOSER }
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        AppDriver.settle()
        answerCrop(screen)
    }

    /** Answers the crop that [screen] asked for with the crop's own output, and gives that output. */
    fun answerCrop(screen: Activity): Uri {
        val crop = requestFrom(screen) { it.hasExtra(UCrop.EXTRA_OUTPUT_URI) }
        val cropped = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        AppDriver.settle()
        return cropped
    }

    /** Writes a plain [width] x [height] PNG picture to [file] (its folder made) and gives the file. */
    fun png(file: java.io.File, width: Int, height: Int): java.io.File = file.apply {
        parentFile?.mkdirs()
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", this)
    }

    /** The nearest view around the first shown text [text] under [within] that holds a view of the id [id]: a list's row or a card. */
    fun row(within: View, text: String, id: Int): View {
        var row: View = find(within, text) ?: error("no \"$text\" in ${AppDriver.texts(within)}")
        while (row.findViewById<View>(id) == null) row = row.parent as View
        return row
    }

    /** The fragments of [manager] and, under each, those of its child manager. */
    fun fragments(manager: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The newest start for a result (a picker's) that [match] picks; the earlier starts are passed over. */
    fun requestFrom(activity: Activity, match: (Intent) -> Boolean): Intent =
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent }.filter(match).last()

    /** The booth of the exhibitor [name], opened from the exhibitors tab (a card far down needs a tall screen). */
    fun booth(name: String): Activity {
        val home = openTab(logIn(), "Exhibitors")
        click(home, name)
        val booth = AppDriver.follow(home) { it is io.aida.plato.activities.exhibitors.ExhibitorModalActivity }
        AppDriver.settle(20)
        return booth
    }

    /** Starts [screen] for the feature [featureId] with [extras] as the app's screens start one, after [home]'s log-in, and lets it load. */
    fun startScreen(home: Activity, screen: Class<out Activity>, featureId: String, vararg extras: Pair<String, String>): Activity {
        val intent = Intent(home, screen)
        val builder = app.util.IntentBuilder(intent).withLevel((home as app.chat.ui.BaseActivity).getLevel()).put("feature_id", featureId)
        extras.forEach { builder.put(it.first, it.second) }
        builder.build()
        return AppDriver.start(intent).also { AppDriver.settle(20) }
    }

    /** The item of the JSON list in [file] whose [key] is [value]. */
    fun item(file: java.io.File, key: String, value: String): org.json.JSONObject =
        org.json.JSONArray(file.readText()).let { all -> (0 until all.length()).map { all.getJSONObject(it) }.first { it.optString(key) == value } }

    /** Taps the button [which] (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the dialog that is shown. */
    fun answer(which: Int) {
        AppDriver.settle(2)
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        AppDriver.settle(20)
    }

    fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView -> view.takeIf { it.text?.toString()?.trim() == text }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
