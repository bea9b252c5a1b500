package valdavo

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
 * The join-in screen: the space and a button that asks the room for a match. The room's answer
 * arrives through the live lists the fragment watches, which then move it to the next state.
 */
class ConnectingPanel(
    activity: FragmentActivity, fragment: ValdaVoSpaceFragment, level: Level, featureId: String,
    binding: ValdaVoSpaceBinding, themer: Themer, localiser: Localiser, service: ValdaVoRoomApi,
    room: Meeting2, space: Venue
) : ValdaVoPanel(activity, fragment, level, featureId, binding, themer, localiser, service, room, space) {

    fun join(liveUser: NetworkingSession?) {
        val column = open()
        addText(column, space.getName(), true)
        addText(column, label("speed_networking.labels.join_info", "Meet other attendees one to one"))
        addButton(column, label("speed_networking.labels.join", "Find a match")) { button ->
            button.isEnabled = false
            service.requestMatch(object : ListCallback<Any?>() {
                override fun onSuccess(code: Int, result: Any?) {}

                override fun onFailure(code: Int, errors: List<*>?) {
                    button.isEnabled = true
                    ToastUtils.show(activity, label("speed_networking.messages.match_failed", "Unable to find a match"))
                }
            })
        }
    }

    fun leave() = close()
}
