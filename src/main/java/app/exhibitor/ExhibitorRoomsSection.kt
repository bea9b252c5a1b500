/*
 * Shows the exhibitor's meeting rooms in a RecyclerView and keeps the list in step with room
 * membership changes. The first bind() sets the title and creates a RoomListAdapter over
 * exhibitor.rooms. assignUser and removeUserFromRoom then edit that same rooms list in place and
 * notify the adapter for the one changed row. Calls made before bind() still change the data but
 * refresh no row, because adapter is still null.
 */
package app.exhibitor

import app.model.Exhibitor
import app.model.User2
import app.model.UserList
import app.ui.binding.LanguageRowBinding
import app.room.RoomListAdapter
import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import app.booths.ExhibitorFragment
import app.chat.ui.Themer
import app.chat.ui.Localiser
import app.defaults.Level
import android.view.View

class ExhibitorRoomsSection(
    private val activity: Activity,
    private val fragment: ExhibitorFragment,
    private val featureId: String,
    private val level: Level,
    private val binding: LanguageRowBinding,
    private val themer: Themer,
    private val localiser: Localiser,
    private val exhibitor: Exhibitor
) {

    private var initialized = false
    /**
     * Set only in setUpRoomList; the update methods reach it through ?. so they can run before
     * binding.
     */
    private var adapter: RoomListAdapter? = null

    private fun onBound() {

    }

    private fun setUpRoomList() {
        binding.title.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.VISIBLE
        adapter = RoomListAdapter(activity, exhibitor.rooms, featureId, level, exhibitor.identity, fragment)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter
    }

    private fun showHeader() {
        themer.styleTexts(emptyList(), listOf(binding.title))
        binding.title.text = localiser.getString("booth.labels.meeting_rooms")
    }

    fun bind() {
        if (!initialized) {
            initialized = true
            showHeader()
            setUpRoomList()
            onBound()
        }
    }

    fun assignUser(roomId: String, user: User2) {
        // Finds the room by id; an unknown id gives -1, and the call then does nothing.
        val roomIndex = exhibitor.rooms.indexOfFirst { it.id == roomId }
        if (roomIndex != -1) {
            val room = exhibitor.rooms[roomIndex]
            // The user is wrapped in a one-element UserList and merged into the room's users, and
            // then only that room's row is redrawn.
            room.getUsers().addMissingUsers(UserList(listOf(user)))
            adapter?.notifyItemChanged(roomIndex)
        }
    }

    fun removeUserFromRoom(roomId: String, userId: String) {
        val roomIndex = exhibitor.rooms.indexOfFirst { it.id == roomId }
        if (roomIndex != -1) {
            val room = exhibitor.rooms[roomIndex]
            // Removes every user in the room with that id; if none match, the list stays the same
            // but the row is still notified.
            room.getUsers().removeIf { user -> user.id == userId }
            adapter?.notifyItemChanged(roomIndex)
        }
    }
}
