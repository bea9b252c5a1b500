package valdavo

import androidx.fragment.app.FragmentActivity
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.ValdaVoRoomApi
import app.model.Meeting2
import app.model.NetworkingSession
import app.model.Venue
import app.networking.ValdaVoSpaceFragment
import app.ui.binding.ValdaVoSpaceBinding

/**
 * Shown while the matched meeting runs: the partner and when the meeting ends. When the end time
 * comes, the panel asks the fragment to pick the screen again.
 */
class MeetingPanel(
    activity: FragmentActivity, fragment: ValdaVoSpaceFragment, level: Level, featureId: String,
    binding: ValdaVoSpaceBinding, themer: Themer, localiser: Localiser, service: ValdaVoRoomApi,
    room: Meeting2, space: Venue
) : ValdaVoPanel(activity, fragment, level, featureId, binding, themer, localiser, service, room, space) {

    private val endCheck = Runnable { if (fragment.isAttached()) fragment.updateStateFromData() }

    fun show(liveUser: NetworkingSession?) {
        val column = open()
        addText(column, label("speed_networking.labels.meeting_with", "Meeting with"), true)
        addText(column, partnerNames(liveUser))
        if (liveUser != null) {
            addText(column, label("speed_networking.labels.ends_at", "Ends at") + " " + timeOf(endMillis(liveUser)))
            binding.root.postDelayed(endCheck, maxOf(0L, endMillis(liveUser) - System.currentTimeMillis()) + 500L)
        }
    }

    fun end() {
        binding.root.removeCallbacks(endCheck)
        close()
    }
}
