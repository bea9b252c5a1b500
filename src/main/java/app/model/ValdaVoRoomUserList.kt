/*
 * Keeps room users unique by their user's id, replacing the first match instead of adding.
 */
package app.model

class ValdaVoRoomUserList : ArrayList<ValdaVoRoomUser>() {
    fun addOrReplace(valdaVoRoomUser: ValdaVoRoomUser) {
        val index =
            indexOfFirst { it.user?.id == valdaVoRoomUser.user?.id }
        if (index != -1)
            set(index, valdaVoRoomUser)
        else
            add(valdaVoRoomUser)
    }
}
