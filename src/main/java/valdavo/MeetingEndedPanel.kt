/*
 * Builds the post-meeting screen inside the column from ValdaVoPanel.open: a title, the partners'
 * names, then two five-star bars and a submit button that sends both ratings through the room
 * service. Without a session only the title and an empty name line show. The button disables
 * itself while the request runs and is enabled again on failure. On success it stays disabled, so
 * the same screen cannot send twice.
 */
package valdavo

import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.fragment.app.FragmentActivity
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.ListCallback
import app.feature2.ValdaVoRoomApi
import app.model.Meeting2
import app.model.NetworkingSession
import app.model.Venue
import app.networking.ValdaVoSpaceFragment
import app.ui.binding.ValdaVoSpaceBinding
import app.util.ToastUtils

/**
 * Shown after the matched meeting ended: the user rates the match and the call quality.
 */
class MeetingEndedPanel(
    activity: FragmentActivity, fragment: ValdaVoSpaceFragment, level: Level, featureId: String,
    binding: ValdaVoSpaceBinding, themer: Themer, localiser: Localiser, service: ValdaVoRoomApi,
    room: Meeting2, space: Venue
) : ValdaVoPanel(activity, fragment, level, featureId, binding, themer, localiser, service, room, space) {

    fun showEnded(liveUser: NetworkingSession?) {
        val column = open()
        addText(column, label("speed_networking.labels.meeting_ended", "Meeting ended"), true)
        addText(column, partnerNames(liveUser))
        // There is nothing to rate without a session, and rateMatch needs one, so the screen stops
        // after the names.
        if (liveUser == null) return
        addText(column, label("speed_networking.labels.rate_match", "Rate this match"))
        // stepSize 1 keeps ratings whole: a tap on the fourth star gives 4.0, and an untouched bar
        // sends 0.0.
        val matchRating = RatingBar(activity).also { it.numStars = 5; it.stepSize = 1f }
        // Each bar draws its five stars at their own size, so the star tapped is the value sent.
        column.addView(matchRating, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        addText(column, label("speed_networking.labels.rate_call_quality", "Rate the call quality"))
        val callQuality = RatingBar(activity).also { it.numStars = 5; it.stepSize = 1f }
        column.addView(callQuality, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        addButton(column, label("global.labels.submit", "Submit")) { button ->
            button.isEnabled = false
            // Both values are read when the button is tapped, not when the bars are built.
            service.rateMatch(liveUser, matchRating.rating, callQuality.rating, object : ListCallback<Any?>() {
                override fun onSuccess(code: Int, result: Any?) {
                    ToastUtils.show(activity, label("speed_networking.messages.rating_sent", "Thank you for your rating"))
                }

                override fun onFailure(code: Int, errors: List<*>?) {
                    button.isEnabled = true
                    ToastUtils.show(activity, label("speed_networking.messages.rating_failed", "Unable to send your rating"))
                }
            })
        }
    }

    /**
     * Removes this panel's views from the space's root through the base class's close.
     */
    fun leave() = close()
}
