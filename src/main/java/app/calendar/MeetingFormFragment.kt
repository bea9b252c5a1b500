/*
 * Runs a form for booking a new meeting or editing an existing one, and sends the result to
 * SlotRequestService as a create or an update. onCreate reads the arguments and loads the
 * organisation and services, which must happen before any view code runs because refreshForm and
 * loadMeetingRooms use those lateinit fields. buildFormModel creates six fields whose date and
 * time validators trigger a throttled reload of meeting rooms for the chosen window. The fetched
 * rooms either rewrite the room field in place or rebuild the whole form. EventBus events add or
 * remove attendees while the view exists, and save checks required fields and attendees before
 * submitting.
 */
package app.calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import app.chats.UserListAdapter2
import app.chats.UserRemovedEvent
import app.feature2.FeatureRepository
import app.feature2.ListCallback
import app.feature2.SlotRequestService
import app.form.FormAdapter
import app.form.FormItem
import app.form.FormItemList
import app.jobs.JobsUpdatedEvent
import app.model.CategoryList3
import app.model.Community
import app.model.Meeting
import app.model.RoomList2
import app.model.User2
import app.model.UserList
import app.ui.binding.MeetingFormBinding
import io.aida.plato.R
import io.aida.plato.activities.chats.NewGroupConversationModalActivity
import app.json.JsonBuilder
import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.Throttler
import app.util.ToastUtils
import java.net.HttpURLConnection

class MeetingFormFragment : BaseBindingFragment<MeetingFormBinding>() {

    /**
     * Adapter for the form fields. refreshForm builds a new one each time, and time and room
     * changes call notifyDataSetChanged on it so edited values redraw.
     */
    private var attendeesAdapter: FormAdapter? = null
    private var selectedUsersAdapter: UserListAdapter2? = null
    /**
     * View type handed to FormAdapter; nothing in this class changes it from 0.
     */
    private var adapterMode: Int = 0

    /**
     * Meeting being edited, parsed from the "slot_request" argument. When it is null the form
     * books a new meeting, which decides the save label, the initial values and whether save calls
     * create or update.
     */
    private var meetingRequest: Meeting? = null
    private lateinit var slotRequestsService: SlotRequestService

    /**
     * User from the "user" argument; onCreate also adds it as the first attendee, and
     * buildFormModel uses its first name in the default title.
     */
    private var currentUser: User2? = null
    private var formModel: FormItemList = FormItemList()
    /**
     * People shown in the attendee strip. When editing, the signed-in user is left out here
     * because both submit methods append that id to the list they send.
     */
    private var attendees: UserList = UserList()

    private lateinit var organisationsService: FeatureRepository

    /**
     * Fallback title written by buildFormModel and used when the title field is blank at submit
     * time.
     */
    private var defaultTitle: String = ""

    /**
     * This and the next five fields are filled from the form during a submit and are not read
     * elsewhere.
     */
    private var meetingTitle: String? = null
    private var startDate: LocalDate? = null
    private var startTime: ZonedDateTime? = null
    private var endTime: ZonedDateTime? = null
    private var description: String? = null
    private var meetingRoomId: String? = null
    /**
     * Rooms from the last successful fetch; buildFormModel turns them into the room field's
     * options.
     */
    private var meetingRooms: RoomList2 = RoomList2()
    private lateinit var organisation: Community

    /**
     * Groups the room reloads requested by quick successive date or time changes; how the 500 is
     * applied belongs to Throttler.
     */
    private val throttler = Throttler(500)

    /**
     * Read from the "booking_from_slot" argument. When true, slotData's times replace the form's
     * initial and submitted times, and the date and time fields are disabled.
     */
    private var bookingFromSlot = false
    private var slotData: JSONObject? = null

    /**
     * A jobs update rebuilds the whole form. MAIN delivery lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: JobsUpdatedEvent) {
        refreshForm()
    }

    /**
     * The payload is parsed as a JSON array of users and merged into the attendees through
     * addMissingUsers, then the strip is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayloadHolder) {
        attendees.addMissingUsers(UserList(JsonParser.parseArray(event.data)))
        refreshAttendeeList()
    }

    /**
     * Wraps the removed user in a one-item list so removeUsers can drop it, then redraws the
     * strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserRemovedEvent) {
        attendees.removeUsers(UserList(listOf(event.user)))
        refreshAttendeeList()
    }

    /**
     * Rebuilds the form from scratch, then starts a room fetch for the form's current date and
     * times. When editing, attendees are reset from the meeting, so users added through events
     * since the last rebuild are dropped.
     */
    private fun refreshForm() {
        if (this.organisation.settings.attendeesEnabled) {
            this.activeBinding.moreAttendees.visibility = View.VISIBLE
        } else {
            this.activeBinding.moreAttendees.visibility = View.GONE
        }

        // Only in edit mode does the attendee list come from the meeting; for a new booking the
        // current list is kept.
        if (meetingRequest != null) {
            val members = meetingRequest!!.attendees
            val attendees = mutableListOf<User2>()

            members?.let {
                for (member in it) {
                    // Skips the signed-in user, whom the submit methods add back as an id.
                    if (member.id != userService.currentUser()?.id) {
                        attendees.add(member)
                    }
                }

                this.attendees = UserList(attendees)
            } ?: run {
                this.attendees = UserList()
            }
        }

        refreshAttendeeList()

        // Replacing formModel here matters because the field validators read formModel when they
        // run, so they always see the latest build.
        formModel = buildFormModel()
        val mLayoutManager = LinearLayoutManager(activity)
        attendeesAdapter = FormAdapter(this, childFragmentManager, formModel, level)
        attendeesAdapter!!.setViewType(adapterMode)
        activeBinding.formList.layoutManager = mLayoutManager
        activeBinding.formList.setHasFixedSize(true)
        activeBinding.formList.adapter = wrapAdapter(attendeesAdapter!!)

        // The form's own date is passed here, so a successful fetch takes the in-place branch of
        // loadMeetingRooms whenever that date is non-empty.
        loadMeetingRooms(
            formModel.getValueByKey("date"),
            formModel.getValueByKey("start_time"),
            formModel.getValueByKey("end_time")
        )
    }

    /**
     * Hides the attendee container when the list is empty, then builds a fresh horizontal adapter
     * over the current list and reveals the content.
     */
    private fun refreshAttendeeList() {
        if (attendees.isEmpty()) {
            activeBinding.attendeesContainer.visibility = View.GONE
        } else {
            activeBinding.attendeesContainer.visibility = View.VISIBLE
        }

        selectedUsersAdapter = UserListAdapter2(requireActivity(), attendees, level)
        activeBinding.attendeesList.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        activeBinding.attendeesList.setHasFixedSize(true)
        activeBinding.attendeesList.adapter = wrapAdapter(selectedUsersAdapter!!)
        revealContent()
    }

    override fun inflateBinding(inflater: LayoutInflater): MeetingFormBinding {
        return MeetingFormBinding.inflate(inflater)
    }

    /**
     * The first room fetch has no date or window, so on success loadMeetingRooms calls
     * refreshForm, which builds the form with the fetched rooms already in meetingRooms.
     */
    override fun onInitView() {
        this.loadMeetingRooms(null, null, null)
    }

    fun onDataRefreshed() {}

    /**
     * The save button reads "book" for a new meeting and "save" when editing.
     */
    override fun setupViews() {
        this.activeBinding.saveButton.text =
            if (this.meetingRequest == null) this.localiser.translate("meeting.labels.book")
            else this.localiser.translate("global.labels.save")

        this.activeBinding.addAttendeesLabel.text = localiser.translate("meeting.labels.add_attendees")

        this.themer.themeBottomSheet(this.activeBinding.bottomsheet)
        this.themer.styleButtons(listOf(this.activeBinding.saveButton))

        // The add-attendees icon is tinted with the theme's primary color.
        this.activeBinding.addAttendeesIcon.setImageBitmap(
            ImageUtils.tintedBitmap(
                requireActivity(),
                R.drawable.ic_session_info_white_24px, this.themer.primaryColor()
            )
        )

        // Themes the loading panel and its text. The progress wheel below uses the same primary
        // color.
        this.themer.themeSection(
            this.activeBinding.loading.loadingContainer, listOf(this.activeBinding.loading.loadingText),
            ArrayList()
        )

        this.activeBinding.loading.progressWheel.setBarColor(this.themer.primaryColor())

        // Themes the add-attendees row around its label.
        this.themer.themeSection(
            this.activeBinding.moreAttendees, listOf(this.activeBinding.addAttendeesLabel),
            emptyList()
        )
    }

    override fun setupClickListeners() {
        this.activeBinding.saveButton.setOnClickListener { v: View -> onSaveClicked(v) }
        this.activeBinding.moreAttendees.setOnClickListener { v: View -> onAddAttendeesClicked(v) }
    }

    /**
     * Reads every argument before the views exist. The organisation and slotRequestsService must
     * be set here because they are lateinit and used as soon as onInitView fetches rooms.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = requireArguments()

        bookingFromSlot = arguments.getBoolean("booking_from_slot", false)

        // slot_data is read only when the flag is set. A missing string leaves slotData null, and
        // then no slot times are applied.
        if (bookingFromSlot) {
            val slotDataStr = arguments.getString("slot_data")
            slotData = slotDataStr?.let {
                JSONObject(it)
            }
        }

        arguments.getString("slot_request")?.let {
            this.meetingRequest =
                Meeting(JsonParser.parseObject(it))
        }

        // Adding the passed user here means a new booking that has a user argument already passes
        // the empty-attendee check on save.
        arguments.getString("user")?.let {
            val currentUser = User2(JsonParser.parseObject(it))
            this.currentUser = currentUser
            this.attendees.add(currentUser)
        }

        this.organisationsService = level.createSettingsLoader(requireActivity())
        this.organisation = organisationsService.load()

        this.slotRequestsService = SlotRequestService(requireActivity(), level)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Register this fragment so the onEvent handlers receive events.
        EventBus.getDefault().register(this)
    }

    /**
     * Unregisters before the view is torn down so no handler touches a destroyed binding.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Initial values are layered: first offsets from the current time, then the edited meeting's
     * values, then the slot's times. Each later layer overwrites the earlier one. Example: at
     * 10:00 with no meeting or slot, the date is today, the start is 10:30 and the end is 10:45.
     */
    private fun buildFormModel(): FormItemList {
        val currentUser: User2? = this.currentUser

        // Editing uses the meeting's title. Otherwise the title combines the passed user and the
        // signed-in user, for example first names A and B give "Meeting - A <> B". With neither,
        // the title is empty.
        this.defaultTitle = if (this.meetingRequest != null)
                this.meetingRequest!!.title ?: ""
            else if (currentUser != null)
                "Meeting - " + currentUser.firstName + " <> " + userService.currentUser()?.firstName
            else
                ""

        // Holds ZonedDateTime.now(); the defaults and the date field's min_date are offsets from
        // it.
        val tomorrow = ZonedDateTime.now()

        var initialDate = DateFormatter.formatDate(tomorrow)
        var initialStartTime = DateFormatter.formatTime(tomorrow.plusMinutes(30).toLocalTime())
        var initialEndTime = DateFormatter.formatTime(tomorrow.plusMinutes(45).toLocalTime())

        var initialMeetingRoomId: String = ""
        var initialDescription: String = ""

        // The meeting's description, room id, date and times replace the defaults. A missing
        // title, description or room becomes an empty string.
        this.meetingRequest?.let {
            this.defaultTitle = it.title ?: ""
            initialDescription = it.description ?: ""
            initialMeetingRoomId = it.meetingRoom?.id ?: ""

            initialDate = it.date.toString()
            initialStartTime = DateFormatter.formatTime(it.startTime.toLocalTime())
            initialEndTime = DateFormatter.formatTime(it.endTime.toLocalTime())
        }

        // Both slot times are parsed; the !! throws if either cannot be parsed. The date comes
        // from the start's year, month and day.
        if (this.bookingFromSlot) {
            this.slotData?.let {
                val startTime = DateFormatter.parseDateTime(
                    JsonParser.getString(it, "start_time")
                )

                val endTime = DateFormatter.parseDateTime(
                    JsonParser.getString(it, "end_time")
                )

                initialDate = DateFormatter.formatLocalDate(LocalDate.of(startTime!!.year, startTime!!.month, startTime!!.dayOfMonth))
                initialStartTime = DateFormatter.formatTime(startTime.toLocalTime())
                initialEndTime = DateFormatter.formatTime(endTime!!.toLocalTime())
            }
        }

        // The date and time fields are disabled when booking from a slot, or when editing while
        // the organisation does not allow rescheduling. A plain new booking leaves them enabled.
        val isOrganizer = if (bookingFromSlot)
            true
        else this.meetingRequest?.let { !organisation.settings.rescheduleAllowed } ?: false

        val fieldTypes = FormItem.FieldTypes

        val titleField = FormItem(
            "title",
            localiser.translate("meeting.labels.title"),
            fieldTypes.textType,
            true,
            0,
            CategoryList3(),
            -1,
            -1,
            this.defaultTitle
        )

        // min_date is five minutes after the time the form was built. The validator reloads rooms
        // using the start and end currently in formModel and the new date.
        val dateField = FormItem(
            "date",
            localiser.translate("meeting.labels.date"),
            fieldTypes.urlType,
            true,
            0,
            CategoryList3(),
            -1,
            -1,
            initialDate,
            FormItemList(),
            config = JsonBuilder().put(
                "min_date",
                DateFormatter.formatDateTime(tomorrow.plusMinutes(5))
            ).build(),
            disabled = isOrganizer,
            validator = {
                this.onDateSelected(
                    formModel.getValueByKey("start_time"),
                    formModel.getValueByKey("end_time"),
                    it as String
                )
            }
        )

        // Built before the start field because the start field's validator must write to this
        // field.
        val endTimeField = FormItem(
            "end_time",
            localiser.translate("meeting.labels.end_time"),
            fieldTypes.phoneType,
            true,
            0,
            CategoryList3(),
            -1,
            -1,
            initialEndTime,
            disabled = isOrganizer,
            validator = {
                this.onEndTimeSelected(dateField, formModel.getValueByKey("start_time"), it as String)
            }
        )

        // Choosing a start rewrites the end to thirty minutes later, replacing any end already
        // chosen.
        val startTimeField = FormItem(
            "start_time",
            localiser.translate("meeting.labels.start_time"),
            fieldTypes.phoneType,
            true,
            0,
            CategoryList3(),
            -1,
            -1,
            initialStartTime,
            disabled = isOrganizer,
            validator = {
                this.onStartTimeSelected(endTimeField, dateField, it as String)
            }
        )

        // The options come from meetingRooms as it was at build time, and loadMeetingRooms later
        // replaces them in place. Whether a room is required follows the organisation setting.
        val roomField = FormItem(
            "meeting_room",
            localiser.translate("meeting.labels.meeting_room"),
            fieldTypes.integerType,
            organisation.settings.meetingRoomRequired,
            0,
            this.meetingRooms.toJson(),
            Long.MIN_VALUE,
            Long.MAX_VALUE,
            initialMeetingRoomId
        )

        val descriptionField = FormItem(
            "description",
            localiser.translate("meeting.labels.description"),
            fieldTypes.ratingType,
            false,
            0,
            CategoryList3(),
            -1,
            -1,
            initialDescription
        )

        // The fields are listed as title, date, start, end, room, description; the keys here are
        // the ones getValueByKey looks up elsewhere.
        return FormItemList(
            listOf<FormItem>(
                titleField,
                dateField,
                startTimeField,
                endTimeField,
                roomField,
                descriptionField
            )
        )
    }

    /**
     * Any date change reloads rooms for the new date with the current times.
     */
    private fun onDateSelected(initialStartTime: String?, initialEndTime: String?, newValue: String) {
        this.runInBackground(newValue, initialStartTime, initialEndTime)
    }

    /**
     * Example: a new start of 14:10 sets the end to 14:40, and rooms are then reloaded for
     * 14:10–14:40. The adapter is notified so the rewritten end field redraws.
     */
    private fun onStartTimeSelected(endTimeField: FormItem, dateField: FormItem, newValue: String) {
        val startTime = DateFormatter.parseTime(newValue)
        val endTime = startTime.plusMinutes(30)
        endTimeField.value = DateFormatter.formatTime(endTime)
        this.runInBackground(dateField.value, newValue, endTimeField.value)

        this.attendeesAdapter?.notifyDataSetChanged()
    }

    /**
     * An end change reloads rooms for the current date and start.
     */
    private fun onEndTimeSelected(dateField: FormItem, initialStartTime: String?, newValue: String) {
        this.runInBackground(dateField.value, initialStartTime, newValue)
    }

    /**
     * Save checks run in order: required fields, then at least one attendee, then a create or an
     * update depending on whether a meeting is being edited. A failed check shows a toast and
     * sends nothing.
     */
    private fun onSaveClicked(v: View?) {
        if (this.formModel.getMissingRequiredItems(this.formModel)
            .size > 0
        ) {
            ToastUtils.showError(
                activity,
                localiser.translate("meeting.message.required_validation")
            )
            return
        }

        if (this.attendees.isEmpty()) {
            ToastUtils.showError(
                this.activity,
                this.localiser.translate("meeting.message.attendees_required")
            )
            return
        }

        if (this.meetingRequest != null) {
            this.submitMeeting()
        } else {
            this.submitNewMeeting()
        }
    }

    /**
     * Opens the user picker with the meeting flag and the current attendees serialised as a
     * string, so the picker knows who is already chosen.
     */
    private fun onAddAttendeesClicked(v: View?) {
        val intent = Intent(context, NewGroupConversationModalActivity::class.java)

        IntentBuilder(intent)
            .putBoolean("is_meeting", true)
            .putString(
                "existing_users",
                this.attendees.toString()
            )
            .withLevel(this.level)
            .build()

        activity?.startActivity(intent)
    }

    /**
     * Builds and sends a new meeting. The date is combined with each time in the system default
     * zone, so for example 09:00 and 09:30 on one day become two zoned date-times thirty minutes
     * apart.
     */
    private fun submitNewMeeting() {
        this.meetingTitle = this.formModel.getValueByKey("title")
        this.startDate =
            DateFormatter.parseDate(this.formModel.getValueByKey("date"))

        this.startTime =
            this.combineDateAndTime(
                this.startDate!!,
                DateFormatter.parseTime(
                    this.formModel.getValueByKey("start_time")!!
                )
            )

        this.endTime =
            this.combineDateAndTime(
                this.startDate!!,
                DateFormatter.parseTime(
                    this.formModel.getValueByKey("end_time")!!
                )
            )

        val attendeeIds = this.attendees.map { it.id }
        // The signed-in user's id is appended to the ids of the listed attendees in the array that
        // is sent.
        val updatedAttendeeIds = attendeeIds + this.userService.currentUser()?.id

        val attendees = JSONArray(updatedAttendeeIds)

        this.description = this.formModel.getValueByKey("description")
        this.meetingRoomId = this.formModel.getValueByKey("meeting_room")

        // In slot mode the slot's exact date-times replace the ones combined from the form, and
        // they are then validated like any others.
        if (this.bookingFromSlot) {
            this.slotData?.let {
                this.startTime =
                    DateFormatter.parseDateTime(
                        JsonParser.getString(it, "start_time")
                    )

                this.endTime =
                    DateFormatter.parseDateTime(
                        JsonParser.getString(it, "end_time")
                    )
            }
        }

        // A blank title falls back to defaultTitle; a null title is sent as null.
        if (this.meetingTitle != null && this.meetingTitle!!.isBlank()) {
            this.meetingTitle = this.defaultTitle
        }

        // The order of checks matters: the end must come after the start before the start is
        // checked against ZonedDateTime.now(). Each failure shows its own message and sends nothing.
        if (this.startTime!! >= this.endTime!!) {
            ToastUtils.showError(
                activity,
                this.localiser.translate("meeting.message.end_time_validation")
            )

            return
        }

        // A start equal to the current instant is rejected as well as an earlier one.
        if (this.startTime!! <= ZonedDateTime.now()) {
            ToastUtils.showError(
                activity,
                this.localiser.translate("meeting.message.start_time_validation")
            )

            return
        }

        val meeting = JsonBuilder()
            .put("title", this.meetingTitle)
            .put(
                "start_time",
                DateFormatter.formatApi(this.startTime!!)
            )
            .put(
                "end_time",
                DateFormatter.formatApi(this.endTime!!)
            )
            .putArray("attendees", attendees)
            .put("description", this.description)

        // The room id is sent only when the field returned a value; submitMeeting sends it
        // unconditionally.
        if (this.meetingRoomId != null) {
            meeting.put("meeting_room_id", this.meetingRoomId)
        }

        // The button stays disabled until a callback re-enables it, which blocks double submits. A
        // callback that arrives after detaching leaves it disabled.
        this.disableSaveButton()

        this.slotRequestsService.create(
            meeting.build(),
            object : ListCallback<Meeting>() {
                // setResult(-1) is Activity.RESULT_OK, so the caller can tell the meeting was
                // saved before this activity finishes.
                override fun onSuccess(statusCode: Int, data: Meeting) {
                    if (isAttached()) {
                        enableSaveButton()

                        ToastUtils.showSuccess(
                            activity,
                            localiser.translate("meeting.message.save_success")
                        )

                        activity?.setResult(-1)
                        activity?.finish()
                    }
                }

                override fun onFailure(
                    errorCode: Int,
                    list: List<*>?
                ) {
                    if (isAttached()) {
                        enableSaveButton()

                        var message = localiser.translate("global.message.error")

                        // The first error is a quoted localisation key wrapped in one extra character on each side.
                        val first = list?.firstOrNull()?.toString()
                        if (first != null) {
                            // Example: a first element of ["meeting.x"] becomes "meeting.x" after
                            // the substring and meeting.x after the quotes are removed, which is
                            // then translated.
                            val str = first.substring(1, first.length - 1)

                            str.removeSurrounding(
                                "\""
                            )?.let {
                                // If the key has no translation, the generic error text is kept.
                                message = localiser.translate(it) ?: message
                            }
                        }

                        // Only a 400 shows the message from the error list; any other code shows
                        // the generic error.
                        if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                            ToastUtils.showError(activity, message)

                            return
                        }

                        ToastUtils.showError(
                            activity,
                            localiser.translate("global.message.error")
                        )
                    }
                }
            }
        )
    }

    /**
     * Shows the spinner, then fetches rooms. A time window is built only when both times are
     * non-empty; otherwise from and to are null and the fetch has no window.
     */
    private fun loadMeetingRooms(startDate: String?, startTime: String?, endTime: String?) {
        this.activeBinding.loading.loadingLayout.visibility = View.VISIBLE
        this.activeBinding.loading.progressWheel.spin()

        var start: ZonedDateTime? = null
        var end: ZonedDateTime? = null

        if (startTime != null && startTime.length > 0
            && endTime != null && endTime.length > 0
        ) {
            start = this.combineDateAndTime(
                DateFormatter.parseDate(startDate),
                DateFormatter.parseTime(startTime)
            )
            end = this.combineDateAndTime(
                DateFormatter.parseDate(startDate),
                DateFormatter.parseTime(endTime)
            )
        }

        // The window is sent as epoch seconds; for example a 09:00–09:30 window gives values 1800
        // apart.
        val from = start?.toEpochSecond()
        val to = end?.toEpochSecond()

        // The edited meeting's id is passed too, and it is null for a new booking.
        this.slotRequestsService.fetchMeetingRooms(
            from, to, meetingRequest?.id,
            object : ListCallback<RoomList2>() {
                override fun onSuccess(statusCode: Int, data: RoomList2) {
                    if (isAttached()) {
                        meetingRooms = data

                        // With a non-empty date, the room field is updated in place and the form
                        // is not rebuilt, so the values the user entered survive.
                        startDate?.let {
                            if (it.isNotEmpty()) {
                                val formItem = formModel.findByKey("meeting_room")

                                // Clear the selected room when it is not among the available rooms.
                                var roomExists = true

                                val rooms = meetingRooms

                                // With no rooms, or with the selected id not among them, the
                                // selection is cleared below.
                                if (rooms.isEmpty()) {
                                    roomExists = false
                                } else {
                                    roomExists = false

                                    for (room in rooms) {
                                        if (room.id == formModel
                                                .getValueByKey("meeting_room")
                                        ) {
                                            roomExists = true
                                            break
                                        }
                                    }
                                }

                                if (!roomExists && formItem != null) {
                                    formItem.value = ""
                                }

                                // The room options are replaced with the newly fetched list.
                                if (formItem != null) {
                                    formItem.options?.clear()
                                }

                                if (formItem != null) {
                                   formItem.options
                                        ?.addAll(meetingRooms.toJson())
                                }

                                attendeesAdapter?.notifyDataSetChanged()
                                activeBinding.loading.loadingLayout.visibility = View.GONE
                                return
                            }
                        }

                        // Without a date this is the initial load, so the form is rebuilt and its
                        // rooms come from meetingRooms as just set.
                        activeBinding.loading.loadingLayout.visibility = View.GONE
                        refreshForm()
                        revealContent()
                    }
                }

                override fun onFailure(
                    errorCode: Int,
                    list: List<*>?
                ) {
                    // The spinner is hidden on failure before the attachment check, and the error
                    // toast shows only while attached.
                    activeBinding.loading.loadingLayout.visibility = View.GONE
                    if (isAttached()) {
                        ToastUtils.showError(
                            activity,
                            localiser.translate("global.message.error")
                        )
                    }
                }
            })
    }

    // Combines a date and a time into a date-time in the system default zone.
    private fun combineDateAndTime(date: LocalDate, time: LocalTime): ZonedDateTime {
        return ZonedDateTime.of(
            date.year, date.monthValue,
            date.dayOfMonth, time.hour, time.minute, time.second,
            time.nano, ZoneId.systemDefault()
        )
    }

    /**
     * Despite its name, this throttles the request and then posts the fetch to the main looper, so
     * the fetch and its view changes start on the main thread.
     */
    private fun runInBackground(newValue: String, initialStartTime: String?, initialEndTime: String?) {
        this.throttler.throttle {
            postLoadMeetingRooms(newValue, initialStartTime, initialEndTime)
        }
    }

    /**
     * A fresh main-looper Handler queues the load behind any work already pending on the main
     * thread.
     */
    private fun postLoadMeetingRooms(newValue: String, initialStartTime: String?, initialEndTime: String?) {
        Handler(Looper.getMainLooper())
            .post(
                Runnable {
                    loadMeetingRoomsNow(newValue, initialStartTime, initialEndTime)
                }
            )
    }

    private fun loadMeetingRoomsNow(newValue: String, initialStartTime: String?, initialEndTime: String?) {
        this.loadMeetingRooms(newValue, initialStartTime, initialEndTime)
    }

    /**
     * Updates the edited meeting. It reads and validates the form like submitNewMeeting but
     * applies no slot override and always sends meeting_room_id, even when null.
     */
    private fun submitMeeting() {
        this.meetingTitle = this.formModel.getValueByKey("title")
        this.startDate =
            DateFormatter.parseDate(this.formModel.getValueByKey("date"))

        this.startTime =
            this.combineDateAndTime(
                this.startDate!!,
                DateFormatter.parseTime(
                    this.formModel.getValueByKey("start_time")!!
                )
            )

        this.endTime =
            this.combineDateAndTime(
                this.startDate!!,
                DateFormatter.parseTime(
                    this.formModel.getValueByKey("end_time")!!
                )
            )

        val attendeeIds = this.attendees.map { it.id }
        val updatedAttendeeIds = attendeeIds + userService.currentUser()?.id

        val attendees = JSONArray(updatedAttendeeIds)

        this.description = this.formModel.getValueByKey("description")
        this.meetingRoomId = this.formModel.getValueByKey("meeting_room")

        if (this.meetingTitle != null && this.meetingTitle!!.isBlank()) {
            this.meetingTitle = this.defaultTitle
        }

        if (this.startTime!! >= this.endTime!!) {
            ToastUtils.showError(
                activity,
                localiser.translate("meeting.message.end_time_validation")
            )

            return
        }

        if (this.startTime!! <= ZonedDateTime.now()) {
            ToastUtils.showError(
                activity,
                localiser.translate("meeting.message.start_time_validation")
            )

            return
        }

        val meeting = JsonBuilder()
            .put("title", this.meetingTitle)
            .put(
                "start_time",
                DateFormatter.formatApi(this.startTime!!)
            )
            .put(
                "end_time",
                DateFormatter.formatApi(this.endTime!!)
            )
            .putArray("attendees", attendees)
            .put("description", this.description)

        meeting.put("meeting_room_id", this.meetingRoomId)

        this.disableSaveButton()

        // meetingRequest is non-null here because onSaveClicked calls this only in edit mode.
        this.slotRequestsService.update(
            this.meetingRequest!!.id,
            meeting.build(),
            object : ListCallback<Meeting>() {
                override fun onSuccess(statusCode: Int, data: Meeting) {
                    if (isAttached()) {
                        enableSaveButton()

                        ToastUtils.showSuccess(
                            activity,
                            localiser.translate("meeting.message.save_success")
                        )

                        activity?.setResult(-1)
                        activity?.finish()
                    }
                }

                override fun onFailure(
                    errorCode: Int,
                    list: List<*>?
                ) {
                    if (isAttached()) {
                        enableSaveButton()

                        // For a 400, the first error element is translated as is, and a missing or
                        // blank result falls back to the generic error.
                        if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                            var message = list?.firstOrNull()?.let {
                                localiser.translate(it.toString())
                            } ?: ""

                            if (message.isBlank()) {
                                message =
                                    localiser.translate("global.message.error")
                            }

                            ToastUtils.showError(activity, message)

                            return
                        }

                        ToastUtils.showError(
                            activity,
                            localiser.translate("global.message.error")
                        )
                    }
                }
            }
        )
    }

    /**
     * The disabled state is shown at half opacity; enableSaveButton restores full opacity.
     */
    private fun disableSaveButton() {
        this.activeBinding.saveButton.setEnabled(false)
        this.activeBinding.saveButton.setAlpha(0.5f)
    }

    private fun enableSaveButton() {
        this.activeBinding.saveButton.setEnabled(true)
        this.activeBinding.saveButton.setAlpha(1.0f)
    }
}
