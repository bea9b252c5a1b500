/*
 * Shows a session's attendees in a RecyclerView section, or a localised notice when the list is
 * hidden. The first call to initialize() themes and titles the section, then checks the session's
 * config and the current user to decide between the notice and the list. The list is built from
 * liveAttendees through a BindingSpec whose four callbacks inflate each card, theme it once per
 * holder, fill it per attendee, and open the user's profile on tap. The adapter created here is
 * read again during binding to find the last row.
 */
package app.agenda2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.agenda.EventConfigFlags
import app.agenda.SessionFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.SessionApi
import app.feature2.UserService
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.ui.binding.AttendeeCardBinding
import app.ui.binding.RecyclerListBinding
import app.model.LiveUser
import app.model.Session
import app.adapter.BindingSpec
import app.util.ImageUtils.Colors
import app.extensions.hasText
import app.image.AvatarLoader
import views.ViewUtils

class AttendeesSection(
  private val activity: Activity,
  private val fragment: SessionFragment,
  private val level: Level,
  private val binding: RecyclerListBinding,
  private val themer: Themer,
  private val localiser: Localiser,
  private val agendaConfig: EventConfigFlags,
  private val sessionsService: SessionApi,
  private val userService: UserService,
  private val session: Session,
  private val liveAttendees: MutableLiveData<List<*>>
) {
  /**
   * Assigned only in setupAttendeeList(); bindAttendeeCard reads its itemCount, which works
   * because cards are bound only after this adapter is attached.
   */
  private lateinit var adapter: AdapterBuilder
  /**
   * Latches after the first initialize() so repeated calls neither re-theme nor rebuild the
   * adapter; nothing in this class resets it.
   */
  private var started: Boolean = false
  private val elementCache = AvatarLoader()

  private fun setupAttendeeList() {
    binding.sessionPeopleList.setLayoutManager(LinearLayoutManager(activity))

    val items = ItemList.of(liveAttendees, 0)
    val binder = BindingSpec(
      activity,
      0,
      ::inflateAttendeeCard,
      ::decorateAttendeeCard,
      ::onAttendeeClicked,
      ::bindAttendeeCard
    )

    adapter = AdapterBuilder.Builder(fragment).items(items).spec(binder).attachTo(binding.sessionPeopleList)
  }

  private fun inflateAttendeeCard(
    viewGroup: ViewGroup,
    layoutInflater: LayoutInflater
  ): AttendeeCardBinding {
    return AttendeeCardBinding.inflate(layoutInflater, viewGroup, false)
  }

  /**
   * Applies styling only, with no attendee data: status, designation and company are themed as
   * body text, the name as the card heading, the role as a label, and the divider uses the accent
   * colour at 10% alpha.
   */
  private fun decorateAttendeeCard(
    holder: PageElementAdapter.PageViewHolder,
    binding: AttendeeCardBinding,
    itemCount: Int
  ) {
    val colors = arrayOf(binding.status, binding.designation, binding.company)
    themer.themeCard(
      binding.root,
      ViewUtils.textViews(colors),
      ViewUtils.themeable(binding.name)
    )
    themer.themeLabel(
      ViewUtils.themeable(binding.role)
    )
    binding.divider.setBackgroundColor(Colors.withAlpha(themer.accentColor, 0.1f))
  }

  private fun onAttendeeClicked(
    page: Page,
    holder: PageElementAdapter.PageViewHolder,
    options: PageElement
  ) {
    // The cast throws if the payload is some other non-null type; a null payload or a user-less
    // LiveUser makes the tap do nothing.
    val slu = options.payload as LiveUser?
    slu?.user?.let { fragment.showUserProfile(it) }
  }

  private fun bindAttendeeCard(holder: PageElementAdapter.PageViewHolder, binding: AttendeeCardBinding, slu: LiveUser) {
    // Returns early for an entry without a user, so no field of the card is touched.
    val attendee = slu.user ?: return
    elementCache.load(binding.avatar, attendee.photoUrl, attendee.displayName)

    val name = attendee.displayName
    binding.name.text = name

    slu.user?.let {
      // Admin is checked first, so an admin who is also a speaker shows only the host label.
      when {
        it.isAdmin -> {
          binding.role.text = localiser.getString("attendee_card.labels.host")
          binding.role.visibility = View.VISIBLE
        }

        session.isSpeaker(it) -> {
          binding.role.text = localiser.getString("attendee_card.labels.speaker")
          binding.role.visibility = View.VISIBLE
        }

        else -> {
          binding.role.visibility = View.GONE
        }
      }
    } ?: run {
      binding.role.visibility = View.GONE
    }

    // Each optional field sets visibility in both branches because holders are recycled; without
    // the GONE branch a card with an empty status would keep the previous attendee's text.
    if (attendee.status.hasText()) {
      binding.status.visibility = View.VISIBLE
      binding.status.text = attendee.status
    } else {
      binding.status.visibility = View.GONE
    }

    if (attendee.designation.hasText()) {
      binding.designation.visibility = View.VISIBLE
      binding.designation.text = attendee.designation
    } else {
      binding.designation.visibility = View.GONE
    }

    if (attendee.company.hasText()) {
      binding.company.visibility = View.VISIBLE
      binding.company.text = attendee.company
    } else {
      binding.company.visibility = View.GONE
    }

    // The last row has no divider: with 5 attendees, position 4 equals 5 - 1 and hides it, while
    // positions 0 to 3 show it.
    if (holder.adapterPosition == adapter.itemCount - 1) {
      binding.divider.visibility = View.GONE
    } else {
      binding.divider.visibility = View.VISIBLE
    }
  }

  private fun loadAttendees() {
    val attendeesEnabled = session.isAttendeeListShown(agendaConfig)
    // Admins see the list even when the session hides it from attendees; a null current user
    // counts as not an admin.
    if (attendeesEnabled || userService.currentUser()?.isAdmin == true) {
      binding.subtitle.visibility = View.GONE
      setupAttendeeList()
    } else {
      binding.subtitle.text = localiser.getString("attendees.message.list_disabled_attendee")
      binding.subtitle.visibility = View.VISIBLE
    }
  }

  private fun setupTitle() {
    themer.themeTitle(
      ViewUtils.themeable(binding.subtitle),
      ViewUtils.themeable(binding.title)
    )

    binding.title.text = localiser.getString("attendees.labels.title")
  }

  /**
   * The title is set up before the content, and the content step writes the subtitle, either
   * hiding it or filling it with the disabled notice.
   */
  fun initialize() {
    if (!started) {
      started = true
      setupTitle()
      loadAttendees()
    }
  }
}
