package valdavo

import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.UserService
import app.feature2.ValdaVoRoomApi
import app.model.Meeting2
import app.model.NetworkingSession
import app.model.Venue
import app.networking.ValdaVoSpaceFragment
import app.time.getMillis
import app.ui.binding.ValdaVoSpaceBinding
import app.util.ImageUtils
import java.util.Date

/**
 * One screen of a speed-networking space. ValdaVoSpaceFragment keeps one panel per state; a panel
 * puts its views into the space's root while it is shown and takes them out when it is closed, so
 * at most one panel shows at a time.
 */
abstract class ValdaVoPanel(
    protected val activity: FragmentActivity,
    protected val fragment: ValdaVoSpaceFragment,
    protected val level: Level,
    protected val featureId: String,
    protected val binding: ValdaVoSpaceBinding,
    protected val themer: Themer,
    protected val localiser: Localiser,
    protected val service: ValdaVoRoomApi,
    protected val room: Meeting2,
    protected val space: Venue
) {
    private var panel: LinearLayout? = null

    /**
     * Replaces this panel's views with an empty column centred in the space.
     */
    protected fun open(): LinearLayout {
        close()
        val column = LinearLayout(activity)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        val padding = ImageUtils.dpToPx(24)
        column.setPadding(padding, padding, padding, padding)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        binding.root.addView(column, params)
        panel = column
        return column
    }

    protected fun close() {
        panel?.let { binding.root.removeView(it) }
        panel = null
    }

    protected fun addText(column: LinearLayout, text: String, title: Boolean = false): TextView {
        val view = TextView(activity)
        view.text = text
        view.gravity = Gravity.CENTER
        view.textSize = if (title) 20f else 15f
        view.setTextColor(themer.getTextColor())
        view.setPadding(0, ImageUtils.dpToPx(8), 0, ImageUtils.dpToPx(8))
        column.addView(view)
        return view
    }

    protected fun addProgress(column: LinearLayout) {
        column.addView(ProgressBar(activity))
    }

    protected fun addButton(column: LinearLayout, text: String, onClick: (Button) -> Unit): Button {
        val button = Button(activity)
        button.text = text
        themer.styleButton(listOf(button))
        button.setOnClickListener { onClick(button) }
        column.addView(button)
        return button
    }

    /**
     * The level's string for key, or fallback when the level has none.
     */
    protected fun label(key: String, fallback: String): String =
        localiser.getString2(key).ifEmpty { fallback }

    /**
     * The names of the session's users other than the signed-in one.
     */
    protected fun partnerNames(session: NetworkingSession?): String {
        val me = UserService(activity, level).getCurrentUser()?.id
        return session?.getUsers()?.filter { it.id != me }?.joinToString(", ") { it.getDisplayName() } ?: ""
    }

    protected fun timeOf(millis: Long): String =
        android.text.format.DateFormat.getTimeFormat(activity).format(Date(millis))

    protected fun startMillis(session: NetworkingSession): Long = session.getStartTime().getMillis()

    protected fun endMillis(session: NetworkingSession): Long = session.getEndTime().getMillis()
}
