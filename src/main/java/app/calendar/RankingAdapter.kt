/*
 * Binds each attendee row from the attendee list, which is sorted once when the adapter is built;
 * each bind works out the attendee's label from the localiser, writes it after the name, loads the
 * avatar and sets a click that starts the meetings screen with that attendee.
 */
package app.calendar

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.image.AvatarLoader
import app.model.SlotRequest
import app.util.IntentBuilder
import app.ui.binding.UserItemBinding
import io.aida.plato.activities.my_calendar.MeetingsWithUserModalActivity

/**
 * The people of a meeting request, the organiser first, each with where they stand: organiser,
 * accepted (status 1), declined (status 2) or not answered yet; tapping one opens my meetings with them.
 */
class RankingAdapter(
    private val context: Context,
    private val level: Level,
    private val slotRequest: SlotRequest,
    private val localiser: Localiser
) : RecyclerView.Adapter<RankingAdapter.AttendeeViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val themer = Themer(context, level)
    private val avatarLoader = AvatarLoader()
    /**
     * sortedByDescending on a Boolean key puts true, the organiser, before false; the sort is
     * stable, so everyone else keeps the request's order, and if no attendee has organizerId the
     * order is unchanged.
     */
    private val attendees = slotRequest.attendees.sortedByDescending { it.id == slotRequest.organizerId }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendeeViewHolder =
        AttendeeViewHolder(UserItemBinding.inflate(inflater, parent, false))

    override fun getItemCount(): Int = attendees.size

    override fun onBindViewHolder(holder: AttendeeViewHolder, position: Int) {
        val attendee = attendees[position]
        // The organiser check comes first, so the organiser's own slotRequestStatus is never
        // shown.
        val standing = when {
            attendee.id == slotRequest.organizerId -> localiser.getString2("meeting.labels.organizer")
            attendee.slotRequestStatus == 1 -> localiser.getString2("meeting.labels.accepted")
            attendee.slotRequestStatus == 2 -> localiser.getString2("meeting.labels.declined")
            else -> localiser.getString2("meeting.labels.pending")
        }
        // The result reads as "name · label"; an empty label leaves the name alone, with no
        // separator.
        holder.binding.name.text = if (standing.isEmpty()) attendee.displayName else attendee.displayName + " · " + standing
        avatarLoader.load(holder.binding.avatar, attendee.photoUrl, attendee.displayName)
        holder.binding.icon.visibility = View.GONE
        holder.binding.selectedIndicator.visibility = View.GONE
        // A person's row opens my meetings with them.
        holder.binding.root.setOnClickListener {
            val intent = Intent(context, MeetingsWithUserModalActivity::class.java)
            // The attendee goes in as its toString text under "user", next to the level.
            IntentBuilder(intent).withLevel(level).putString("user", attendee.toString()).build()
            context.startActivity(intent)
        }
    }

    inner class AttendeeViewHolder(binding: UserItemBinding) : BaseBindingViewHolder<UserItemBinding>(binding) {
        init {
            // Theming runs once per holder, when it is made, not on each bind.
            themer.themeCard(binding.root, listOf<TextView>(), listOf(binding.name))
            binding.root.cardElevation = 0f
        }
    }
}
