/*
 * Shows one user's meeting requests one day at a time, with buttons to move to the previous or
 * next day and to create a meeting. onCreate reads the user from the "user" argument JSON and sets
 * up the slot-request service and community settings. These must be in place before onInitView,
 * because bindProfile reads them. onInitView renders the still-empty list. onContentShown then
 * fetches requests, stores them in events and calls bindProfile again, which picks a day and calls
 * renderEvents. Each render filters events to selectedDate and builds a new MeetingsAdapter and
 * EventDecorator.
 */
package app.calendar

import io.aida.plato.R

import java.time.LocalDate
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import app.feature2.ResultCallback
import app.feature2.SlotRequestService
import app.model.Community
import app.model.DayEntryList
import app.model.User2
import app.ui.binding.AppBarProfileBinding
import app.events.ActivityEvent
import app.image.AvatarLoader
import io.aida.plato.activities.my_calendar.NewMeetingModalActivity
import io.aida.plato.activities.my_calendar.SelectMeetingSlotModalActivity
import app.json.JsonParser
import app.recycler.RecyclerUtils
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.ToastUtils
import decoration.EventDecorator

class MeetingsFragment : BaseBindingFragment<AppBarProfileBinding>() {
    private lateinit var user: User2
    private lateinit var slotRequestsService: SlotRequestService
    /**
     * Kept so that each render can remove the previous decoration before adding a new one;
     * otherwise decorations would pile up on the list.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Starts empty, so the first bindProfile from onInitView renders a day with no entries until
     * the fetch completes.
     */
    private var events: DayEntryList = DayEntryList()
    private lateinit var organisation: Community

    // First day of the current month.
    private var selectedDate: LocalDate = LocalDate.of(LocalDate.now().year, LocalDate.now().month, 1)
    private val avatarLoader = AvatarLoader()

    private fun bindProfile() {
        avatarLoader.load(binding.avatar, user.photoUrl, user.displayName)

        // The create button is hidden only when the user has no meeting slots and the community
        // config disallows creating meetings; in every other case it is shown.
        if (!user.hasMeetingSlots) {
            if (!organisation.eventAppConfig.allowsMeetingCreation()) {
                binding.followButton.visibility = View.GONE
            } else {
                binding.followButton.visibility = View.VISIBLE
            }

        } else {
            binding.followButton.visibility = View.VISIBLE
        }

        binding.bioText.text = user.displayName

        // Go to the current Date if it exists in the list.
        selectedDate = (events.getDates().find { it.isAfter(LocalDate.now()) }
            ?: LocalDate.now())


        renderEvents()
    }


    private fun renderEvents() {
        // The empty-state layout is shown only when the selected day has no entries.
        val filteredEvents = events.filterByDay(selectedDate)

        //  render
        binding.headerTitle.text = DateFormatter.formatDate(selectedDate)
        binding.profileLayout.visibility =
            if (filteredEvents.isEmpty()) View.VISIBLE else View.GONE
        itemDecoration?.let { binding.contentList.removeItemDecoration(it) }
        binding.contentList.removeAllViews()


        // A fresh adapter is built for every render, with no featureId, so clicks on Event or
        // Session rows use each item's own feature id.
        val adapter = MeetingsAdapter(
            requireActivity(),
            filteredEvents,
            level,
            null
        )
        binding.contentList.layoutManager = LinearLayoutManager(activity)
        binding.contentList.setHasFixedSize(true)
        binding.contentList.adapter = wrapAdapter(adapter)


        // The decorator receives the adapter itself, which is the HeaderProvider giving header ids
        // and header views for the day groups.
        itemDecoration = EventDecorator(adapter)
        binding.contentList.addItemDecoration(itemDecoration!!)
        adapter.notifyDataSetChanged()

    }


    private fun onPreviousDayClick(view: View) {
        // Day navigation has no bounds; it simply moves one calendar day and re-renders the
        // filtered list.
        selectedDate = selectedDate.minusDays(1L)
        renderEvents()
    }

    private fun onNextDayClick(view: View) {
        selectedDate = selectedDate.plusDays(1L)
        renderEvents()
    }

    private fun onCreateMeetingClick(view: View) {
        // Users with meeting slots pick a slot. Everyone else opens the new-meeting form, with the
        // selected day in API format as its earliest date and "for_me" set to false.
        if (user.hasMeetingSlots) {
            Intent(context, SelectMeetingSlotModalActivity::class.java).let {
                IntentBuilder(it)
                    .withLevel(level)
                    .withExtra("user", user.toString())
                    .build()

                activity?.startActivity(it)
            }

        } else {
            Intent(context, NewMeetingModalActivity::class.java).let {
                IntentBuilder(it)
                    .withLevel(level)
                    .withExtra("user", user.toString())
                    .withBoolean("for_me", false)
                    .withExtra("min_date", DateFormatter.formatApi(selectedDate))
                    .build()

                activity?.startActivity(it)
            }
        }
    }


    override fun onInitView() {
        bindProfile()
        revealContent()
    }

    /**
     * The loading bar is shown while fetching. Both callbacks hide it again, but only when
     * isAttached() is true, since the response can arrive after the view is gone.
     */
    override fun onContentShown() {
        binding.toolbarInclude
            .root
            .visibility = View.VISIBLE

        binding.toolbarInclude
            .progressBar
            .spin()


        slotRequestsService.fetchRequests(
            user.id,
            object : ResultCallback<DayEntryList>() {
                override fun onSuccess(result: DayEntryList) {
                    if (isAttached()) {
                        binding.toolbarInclude
                            .root
                            .visibility = View.GONE

                        // The fetched list replaces events wholesale; bindProfile then re-chooses
                        // selectedDate and renders it.
                        events = result
                        bindProfile()
                    }

                }

                override fun onError(errors: List<String>?) {
                    if (isAttached()) {
                        binding.toolbarInclude
                            .root
                            .visibility = View.GONE
                        ToastUtils.show(
                            activity,
                            localiser.getString2("global.message.error")
                        )

                    }

                }
            })
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        // Any refresh event triggers a full refetch, through the same path as the first load.
        onContentShown()
    }

    override fun onPageHidden() {
        RecyclerUtils.disableAnimations(binding.contentList)
    }

    override fun setupViews() {
        themer.applyBackground(requireView())

        themer.applyHeaderStyle(
            binding.profileCard,
            listOf(binding.bioText),
            mutableListOf()
        )

        themer.applyTextViewsStyle(
            binding.toolbarInclude.loadingContainer,
            listOf(binding.toolbarInclude.loadingText),
            mutableListOf()
        )

        themer.applyDateStyle(binding.dateContainer)

        binding.followButton.text = localiser.getString2("meetings.labels.create_new")
        themer.applyButtonStyle(
            listOf(binding.followButton),
            themer.primaryColor,
            themer.textColor,
            themer.primaryColor
        )

        binding.headerTitle.setTextColor(themer.primaryColor)

        themer.applyTextStyle(
            listOf(binding.nameText),
            mutableListOf()
        )

        // verifiedIcon serves as the previous-day chevron and coverImage as the next-day chevron;
        // setupListeners wires them to match.
        binding.verifiedIcon.setImageBitmap(
            ImageUtils.tintedBitmap(
                requireActivity(),
                R.drawable.ic_chevron_left,
                themer.accentColor
            )
        )

        binding.coverImage.setImageBitmap(
            ImageUtils.tintedBitmap(
                requireActivity(),
                R.drawable.ic_chevron_right,
                themer.accentColor
            )
        )

        binding.toolbarInclude.progressBar.setBarColor(themer.accentColor)
        // nameText carries the "no meetings" message for the empty state toggled in renderEvents.
        binding.nameText.text = localiser.getString2("meetings.message.no_meetings")
        binding.footerDivider.setBackgroundColor(themer.accentColor)
    }

    override fun setupListeners() {
        binding.verifiedIcon.setOnClickListener { onPreviousDayClick(it) }
        binding.coverImage.setOnClickListener { onNextDayClick(it) }
        binding.followButton.setOnClickListener { onCreateMeetingClick(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1019 with RESULT_OK finishes the host activity; any other result is
        // left to the superclass.
        if (requestCode == 1019 && resultCode == Activity.RESULT_OK) {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment needs a "user" argument holding a JSON string; if the arguments or that
        // string are missing, the !! operators throw here.
        val args = arguments!!
        user = User2(JsonParser.parseObject(args.getString("user")!!))
        slotRequestsService = SlotRequestService(requireActivity(), level)

        // Parse community.
        val settingsLoader = level.createSettingsLoader(requireActivity())
        // The loaded community supplies the meeting-creation setting that bindProfile checks.
        organisation = settingsLoader.load()
    }

    override fun inflateBinding(inflater: LayoutInflater): AppBarProfileBinding {
        return AppBarProfileBinding.inflate(inflater)
    }
}
