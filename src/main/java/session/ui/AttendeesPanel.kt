/*
 * Shows a themed list of the room's attendees, driven by the `liveAttendees` LiveData.
 * `initialise` runs its work once. It styles and translates the section title, hides the subtitle,
 * and then builds a paged adapter around the attendee LiveData. The adapter's single binding spec
 * inflates a person card, themes it in `bindAttendee`, and fills it from a `User` in
 * `bindSpeaker`. A click passes the row's user to `fragment.showUser`.
 */
package session.ui

import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.image.AvatarLoader
import app.list.Page
import app.list.PageElement
import app.list.PageViewHolder
import app.list.ItemList
import app.list.AdapterBuilder
import app.list.PagedAdapter
import app.adapter.BindingSpec
import app.model.Room2 as Room
import app.model.User2 as User
import app.model.UserList
import app.room.RoomFragment
import app.feature2.UserService
import app.ui.binding.PersonCardBinding
import app.ui.binding.RecyclerListBinding
import app.util.ImageUtils
import app.util.StringUtils
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager

class AttendeesPanel(private val activity: Activity,
                     private val fragment: RoomFragment,
                     private val level: Level,
                     private val binding: RecyclerListBinding,
                     private val themer: Themer,
                     private val localiser: Localiser,
                     private val userService: UserService,
                     private val room: Room,
                     private val liveAttendees: MutableLiveData<UserList?>) {

    /**
     * Assigned only in `setupAdapter`, and `bindSpeaker` reads its `itemCount`, so rows must not
     * bind before `initialise` has run.
     */
    private lateinit var adapter: PagedAdapter
    /**
     * Makes `initialise` idempotent, so the layout manager and adapter are created at most once.
     */
    private var initialised = false
    private val imageLoader = AvatarLoader()

    private fun setupAdapter() {
        binding.sessionPeopleList.layoutManager = LinearLayoutManager(activity)
        // The cast hands the nullable `UserList` LiveData to the list builder as a generic
        // collection source.
        adapter = AdapterBuilder.Builder(fragment)
            .items(ItemList.of(liveAttendees as LiveData<out Collection<*>>, 0))
            .addSpec(BindingSpec(activity,
                0,
                ::createBinding,
                ::bindAttendee,
                ::bindClick,
                ::bindSpeaker))
            .attachTo(binding.sessionPeopleList)
    }

    private fun createBinding(parent: ViewGroup,
                              inflater: LayoutInflater) : PersonCardBinding {
        return PersonCardBinding.inflate(inflater, parent, false)
    }

    /**
     * Applies only the theme to a card: text and badge styling, and a divider tinted with the
     * primary text colour at 10% alpha. The content is set in `bindSpeaker`.
     */
    private fun bindAttendee(holder: PageViewHolder,
                               binding: PersonCardBinding,
                               n: Int) {
        themer.styleCard(
            binding.root,
            listOf(binding.designation, binding.organisation, binding.location),
            listOf(binding.name))
        themer.styleBadges(listOf(binding.hostBadge))
        binding.divider.setBackgroundColor(ImageUtils.withAlpha(themer.primaryTextColor(), 0.1f))
    }

    private fun bindClick(n: Page, holder: PageViewHolder, element: PageElement) {
        // Clicks on elements with a null payload are ignored; otherwise the payload is treated as
        // the user to show.
        val user: User = element.payload as User?
            ?: return
        fragment.showUser(user)
    }

    /**
     * Each optional field is shown only when non-empty and set to `GONE` otherwise, so a recycled
     * card never keeps text from the previous attendee.
     */
    private fun bindSpeaker(holder: PageViewHolder,
                            binding: PersonCardBinding,
                            slu: User) : Unit {

        imageLoader.load(
            binding.avatar,
            slu.photoUrl,
            slu.displayName)
        binding.name.text = slu.displayName

        // Admins get the translated host badge; everyone else has the badge removed from layout.
        if (slu.isAdmin) {
            binding.hostBadge.text =
                localiser.translate("attendee_card.labels.host")
            binding.hostBadge.visibility = View.VISIBLE
        } else {
            binding.hostBadge.visibility = View.GONE
        }

        if (StringUtils.isNotEmpty(slu.designation)) {
            binding.designation.visibility = View.VISIBLE
            binding.designation.text = slu.designation
        } else {
            binding.designation.visibility = View.GONE
        }

        if (StringUtils.isNotEmpty(slu.company)) {
            binding.organisation.visibility = View.VISIBLE
            binding.organisation.text = slu.company
        } else {
            binding.organisation.visibility = View.GONE
        }

        if (StringUtils.isNotEmpty(slu.city)) {
            binding.location.visibility = View.VISIBLE
            binding.location.text = slu.city
        } else {
            binding.location.visibility = View.GONE
        }

        // The last row's divider is hidden.
        if (holder.bindingAdapterPosition == adapter.itemCount - 1) {
            binding.divider.visibility = View.GONE
        } else {
            // Restoring the divider explicitly matters because a holder that last showed the final
            // row would otherwise stay hidden; with 5 attendees only position 4 loses it.
            binding.divider.visibility = View.VISIBLE
        }
    }

    private fun hideLoading() {
        binding.subtitle.visibility = View.GONE
        // The adapter is built only after the subtitle is hidden, so the list appears once the
        // title is styled.
        setupAdapter()
    }

    private fun setupTitle() {
        themer.styleSection(
            listOf(binding.subtitle),
            listOf(binding.title))
        binding.title.text = localiser.translate("attendees.labels.title")
    }

    fun initialise() {
        if (!initialised) {
            initialised = true
            setupTitle()
            hideLoading()
        }
    }
}
