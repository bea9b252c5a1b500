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
 * Shown once a match is made and its meeting has not started yet: who the user meets and when.
 * When the start time comes, the panel asks the fragment to pick the screen again.
 */
class WaitingForMeetingController(
    activity: FragmentActivity, fragment: ValdaVoSpaceFragment, level: Level, featureId: String,
    binding: ValdaVoSpaceBinding, themer: Themer, localiser: Localiser, service: ValdaVoRoomApi,
    room: Meeting2, space: Venue
) : ValdaVoPanel(activity, fragment, level, featureId, binding, themer, localiser, service, room, space) {

    private val startCheck = Runnable { if (fragment.isAttached()) fragment.updateStateFromData() }

    fun show(liveUser: NetworkingSession?) {
        val column = open()
        addText(column, label("speed_networking.labels.matched", "You have a match"), true)
        addText(column, partnerNames(liveUser))
        if (liveUser != null) {
            addText(column, label("speed_networking.labels.starts_at", "Starts at") + " " + timeOf(startMillis(liveUser)))
            binding.root.postDelayed(startCheck, maxOf(0L, startMillis(liveUser) - System.currentTimeMillis()) + 500L)
        }
    }

    fun stop() {
        binding.root.removeCallbacks(startCheck)
        close()
    }
}
