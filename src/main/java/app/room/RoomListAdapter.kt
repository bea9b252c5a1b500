/*
 * Shows each room as a card whose nested five-column grid has one seat per unit of capacity,
 * filled with the room's users in order and then empty seats. onBindViewHolder hands off to
 * bindRoom, which builds the seat list, sets the labels and the join button, and attaches a fresh
 * seat adapter to the card's participant list. The holder keeps the bound room so its join button
 * can open RoomModalActivity with that room's id. setRoomUser and clearRoomUser change entries in
 * roomList, the same list that binding reads, and then ask for that one position to be rebound.
 */
package app.room

import app.adapter.BindingSpec
import app.util.ImageUtils
import app.util.IntentBuilder
import app.image.AvatarLoader
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.model.Room2
import app.model.RoomList
import app.model.User2
import app.ui.binding.SeatItemBinding
import app.ui.binding.UserCardBinding
import io.aida.plato.activities.rooms.RoomModalActivity

/**
 * RecyclerView adapter for a list of rooms, each showing its seats in a grid.
 */
class RoomListAdapter(
    private val context: Context,
    private val rooms: RoomList,
    private val featureId: String,
    private val level: Level,
    private val exhibitorId: String?, // nullable
    private val fragment: Fragment) : RecyclerView.Adapter<RoomListAdapter.RoomViewHolder>()
{
    /**
     * Every read and update in this adapter goes through roomList, not the rooms constructor
     * argument.
     */
    private var roomList: RoomList = RoomList()

    /**
     * Initializers run in declaration order, so this block replaces the empty RoomList assigned
     * just above with rooms.copy().
     */
    init {
        roomList = rooms.copy()
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val roomStyler: Themer = Themer(context, level)

    private val stringProvider: Localiser = Localiser(context, level)

    private val imageLoader: AvatarLoader = AvatarLoader()

    /**
     * Half the display width in pixels, so a 1080-pixel-wide screen gives 540. The cast needs
     * context to be an Activity, otherwise construction throws ClassCastException.
     */
    private var seatSize: Int = run {
        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        (metrics.widthPixels * 0.5).toInt()
    }

    override fun getItemCount(): Int = roomList.size

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        bindRoom(holder, position)
    }

    fun getExhibitorId(): String? = exhibitorId

    /**
     * The room comes from roomList at the given position, and each call rebuilds that card's seat
     * grid from the room's current capacity and users.
     */
    fun bindRoom(holder: RoomViewHolder, position: Int) {
        val room = roomList[position] // Use roomList for current items
        imageLoader.load(holder.binding.avatar, room.getImageUrl(), room.getName())

        // Build seat slots for the room
        val seats = mutableListOf<SeatSlot>()
        // Slot i holds user i while users remain and null after that. For example, capacity 5 with
        // 3 users gives [u0, u1, u2, null, null]. Users beyond the capacity get no slot, and a
        // capacity of 0 leaves the grid empty.
        val count = room.getCapacity()
        for (i in 0 until count) {
            seats.add(SeatSlot(if (i < room.getUsers().size) room.getUsers()[i] else null))
        }

        val pages = ItemList.of(seats, 0)

        // Five columns, so 12 seats lay out as rows of 5, 5 and 2.
        holder.binding.participantsList.setLayoutManager(GridLayoutManager(context, 5))
        holder.binding.bioText.setText(room.getName())

        // Both branches set enabled and alpha, because a recycled holder may still carry the
        // previous room's button state.
        if (room.isJoinable()) {
            holder.binding.followButton.setEnabled(true)
            holder.binding.followButton.setAlpha(1.0f)
        } else {
            holder.binding.followButton.setEnabled(false)
            holder.binding.followButton.setAlpha(0.5f)
        }

        // The singular label is used only when exactly one seat is free, so 0 and 2 both read as
        // plural.
        var seatsLabel = stringProvider.getString2("room.labels.seats_available")
        if (room.getAvailableSeats() == 1) seatsLabel = stringProvider.getString2("room.labels.seat_available")

        holder.binding.nameText.setText("${room.getAvailableSeats()} $seatsLabel")
        // A new nested adapter is built and attached on every bind, replacing whatever the
        // recycled list showed before.
        val builder = AdapterBuilder.Builder(this.fragment)
            .withItems(pages)
            .withSpec(BindingSpec(
                context,
                0,
                { parent: ViewGroup, inflater: LayoutInflater ->
                    val seatBinding = SeatItemBinding.inflate(inflater, parent, false)
                    seatBinding
                },
                { holder: PageElementAdapter.PageViewHolder, binding: SeatItemBinding, position: Int ->
                    (binding.seat.background as GradientDrawable).setColor(
                        ImageUtils.withAlpha(
                            this.roomStyler.getThemeColor(),
                            0.5f
                        )
                    )
                },
                { page: Page, holder: PageElementAdapter.PageViewHolder, element: PageElement ->
                },
                { holder: PageElementAdapter.PageViewHolder, binding: SeatItemBinding, seat: SeatSlot ->
                    val seatUser = seat.getUser()
                    // An occupied seat shows the user's avatar and hides the placeholder, while an
                    // empty seat does the opposite. Setting both visibilities in each branch
                    // clears state left by a recycled seat view.
                    if (seatUser !=null) {
                        binding.seat.visibility = View.GONE
                        binding.avatar.visibility = View.VISIBLE
                        imageLoader.load(
                            binding.avatar,
                            seatUser.getPhotoUrl(),
                            seatUser.getDisplayName()
                        )
                    }
                    else {
                        binding.seat.visibility = View.VISIBLE
                        binding.avatar.visibility = View.GONE
                    }
                }
            ))
        builder.attach(holder.binding.participantsList)

        // The click listener reads this stored room when the button is clicked, so it must be set
        // on every bind to match the position now shown.
        holder.setRoom(room)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RoomViewHolder {
        val binding = UserCardBinding.inflate(inflater, parent, false)
        return RoomViewHolder(binding)
    }

    /**
     * Styling, the button text and the click listener are set once, when the holder is created,
     * not on each bind.
     */
    inner class RoomViewHolder(binding: UserCardBinding) : BaseBindingViewHolder<UserCardBinding>(binding) {
        private var room: Room2? = null

        fun bindViews() {
            roomStyler.styleCard(binding.root, listOf(binding.nameText), listOf(binding.bioText))
            roomStyler.styleButtons(listOf(binding.followButton))
            binding.followButton.setText(stringProvider.getString2("room.labels.join_now"))
            binding.divider.setBackgroundColor(ImageUtils.withAlpha(roomStyler.getThemeColor(), 0.1f))
        }

        init {
            bindViews()
            binding.followButton.setOnClickListener { view ->
                openRoomModal(this, view)
            }
        }

        fun setRoom(room: Room2) {
            this.room = room
        }

        private fun openRoomModal(holder: RoomViewHolder, view: View) {
            val room = holder.room

            // Until setRoom has been called the room is null, and a click does nothing.
            if (room != null) {
                val intent = Intent(context, RoomModalActivity::class.java)
                // The extras carry the room id, the adapter's featureId and exhibitorId, and flags
                // to hide the toolbar and close control.
                IntentBuilder(intent)
                    .withLevel(level)
                    .putString("room_id", room.getId())
                    .putString("feature_id", featureId)
                    .putBoolean("hide_toolbar", true)
                    .putBoolean("no_close", true)
                    .putString("exhibitor_id", getExhibitorId())
                    .build()
                context.startActivity(intent)
            }
        }
    }

    /**
     * Adds a user to a room in the adapter's data.
     * @param roomId The room to update
     * @param user The user to add to the room
     */
    fun setRoomUser(roomId: String, user: User2) {
        // Find the room in the list and add the user if present
        val roomIndex = roomList.indexOfFirst { it.getId() == roomId }
        // indexOfFirst returns -1 when no room has the id, so unknown ids are ignored. With
        // duplicate ids, only the first match is changed.
        if (roomIndex != -1) {
            roomList[roomIndex].addUser(user)
            // Rebinding this position runs bindRoom again, which rebuilds the seat grid and the
            // available-seat label from the updated room.
            notifyItemChanged(roomIndex)
        }
    }

    /**
     * Removes a user from a room in the adapter's data.
     * @param roomId The room to update
     * @param userId The user to clear from the room
     */
    fun clearRoomUser(roomId: String, userId: String) {
        // Find the room and clear the specific user from the seat
        val roomIndex = roomList.indexOfFirst { it.getId() == roomId }
        if (roomIndex != -1) {
            roomList[roomIndex].removeUser(userId)
            notifyItemChanged(roomIndex)
        }
    }

    /**
     * A null user marks an empty seat, shown by the placeholder view rather than an avatar.
     */
    inner class SeatSlot(private val user: User2?) {
        fun getUser(): User2? = user
    }
}
