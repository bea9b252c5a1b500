/*
 * Fills the room screen with the waiting state while no partner has been found: the venue's name
 * as the first line, a progress indicator and a localised line saying a match is being looked for.
 * hide takes the panel down again.
 */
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
 * Shown while the user waits in the room to be paired with someone.
 */
class WaitingPanel(
    activity: FragmentActivity, fragment: ValdaVoSpaceFragment, level: Level, featureId: String,
    binding: ValdaVoSpaceBinding, themer: Themer, localiser: Localiser, service: ValdaVoRoomApi,
    room: Meeting2, space: Venue
) : ValdaVoPanel(activity, fragment, level, featureId, binding, themer, localiser, service, room, space) {

    fun show(liveUser: NetworkingSession?) {
        val column = open()
        addText(column, space.getName(), true)
        addProgress(column)
        addText(column, label("speed_networking.labels.finding_match", "Looking for a match…"))
    }

    /**
     * Delegates to the base panel's close, the counterpart of the open call that show starts with.
     */
    fun hide() = close()
}
