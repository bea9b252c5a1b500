/*
 * Shows a dialog that confirms cancelling a meeting slot request and requires a note before the
 * cancellation is sent. onCreate turns the "level" and "slot_request" argument strings into a
 * Level and a Meeting, and builds the themer, localiser and services from that level.
 * onActivityCreated then wires the buttons, sets the texts and fills the list with a single "note"
 * form item. The yes button reads that note from the shared items list and calls
 * cancelSlotRequest. SlotCancelCallback passes the result to the listener given through
 * setListener and closes the dialog, but only while the fragment still has an activity and a view.
 */
package app.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.AdapterWrapper
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.ResultCallback
import app.feature2.SlotRequestService
import app.feature2.UserService
import app.form.FormAdapter
import app.form.FormItem
import app.form.FormItemList
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.CategoryList3
import app.model.Category2
import app.model.Meeting
import app.ui.binding.CancelSheetBinding
import app.utils.DateRanges
import app.recycler.RecyclerUtils
import app.util.ToastUtils
import org.json.JSONObject

/**
 * Both arguments must be present as JSON strings, or onCreate throws a RuntimeException before any
 * view exists.
 */
class ConnectsTabFragment : DialogFragment() {

    private lateinit var binding: CancelSheetBinding
    private lateinit var level: Level
    private lateinit var themer: Themer
    private lateinit var localiser: Localiser
    private lateinit var slotRequestsService: SlotRequestService
    private lateinit var userService: UserService
    private var listener: ResultCallback<Meeting>? = null
    private lateinit var slotRequest: Meeting
    private var adapter: FormAdapter? = null
    /**
     * Passed to setViewType. Nothing shown here changes it from 0.
     */
    private var itemLimit = 0
    /**
     * Replaced in setupRecyclerView by the same list handed to the adapter, so the yes button
     * reads what the user typed into that adapter.
     */
    private var items = FormItemList()

    private fun buildMenuItems(): FormItemList {
        val options = listOf(
            Category2(JsonBuilder().put("id", "report_spam").put("name", localiser["meeting.labels.report_spam"]).build()),
            Category2(JsonBuilder().put("id", "opt_out_of_all_meetings").put("name", localiser["meeting.labels.opt_out"]).build()),
            Category2(JsonBuilder().put("id", "not_interested").put("name", localiser["meeting.labels.not_interested"]).build())
        )

        // The organizer and attendees who requested the slot get a plain note; everyone else picks a reason
        return if (userService.currentUser()?.id == slotRequest.organizerId || isUserInSlotRequest()) {
            // The organizer and accepted attendees get a required note field with no reason
            // options. Everyone else gets an editable field offering the three reasons, with the
            // full Long range as bounds.
            FormItemList(listOf(FormItem("note", localiser["meeting.labels.cancel_note"], FormItem.FieldTypes.ratingType, true, 0, CategoryList3(), -1L, -1L, "")))
        }
        else FormItemList(listOf(FormItem("note", localiser["meeting.labels.cancel_note"], FormItem.FieldTypes.integerType, false, 0, CategoryList3(options), Long.MIN_VALUE, Long.MAX_VALUE, "", FormItemList(), null, emptyList(), JSONObject(), false)))
    }

    private fun isAttached(): Boolean {
        return activity != null && view != null
    }

    private fun bindClickListeners(view: View?) {

        binding.secondaryButton.setOnClickListener {
            // A missing value is treated as an empty string. Either way the length is 0, so the
            // required-note toast shows and no request is sent.
            val note = items.getValueByKey("note") ?: ""
            val length = note.length
            if(length == 0) ToastUtils.show(requireActivity(), localiser["meeting.message.cancellation_note_required"])
            else {
                // Disabling and dimming the button blocks a second cancel request while one is
                // pending. It is not re-enabled here, because both callback paths dismiss the
                // dialog.
                binding.secondaryButton.isEnabled = false
                binding.secondaryButton.alpha = .5f
                slotRequestsService.cancelSlotRequest(slotRequest, note, SlotCancelCallback(this))
            }
        }

        binding.primaryButton.setOnClickListener {
            dismiss()
        }
    }

    private fun applyInsets(view: View?) {
        RecyclerUtils.addPadding(binding.recyclerView)
    }

    /**
     * Looks for the first attendee whose id equals the current user's id. If none matches, the
     * status read is null, which is not 1, so the result is false.
     */
    private fun isUserInSlotRequest(): Boolean {
        return slotRequest.attendees.find { it.id == userService.currentUser()?.id }?.slotRequestStatus == 1
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        // Must run after onCreate, because buildMenuItems reads userService and slotRequest.
        items = buildMenuItems()
        adapter = FormAdapter(this, childFragmentManager, items, level)
        adapter!!.setViewType(itemLimit)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = AdapterWrapper(adapter!!)
    }

    private fun applyTheme(view: View?) {
        themer.applyStyles(binding.container, listOf(binding.messageText), emptyList())
        themer.styleButtons(listOf(binding.secondaryButton, binding.primaryButton))
        binding.secondaryButton.text = localiser["global.labels.yes"]
        binding.primaryButton.text = localiser["global.labels.no"]
        binding.messageText.text = localiser["meeting.message.cancel_confirm"]
    }

    fun setListener(listener: ResultCallback<Meeting>?) {
        this.listener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DateRanges.open(this, 90)
        // Runs before setupRecyclerView, so the padding is set on the recycler view before it gets
        // its layout manager and adapter.
        applyInsets(view)
        bindClickListeners(view)
        applyTheme(view)
        setupRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument fails here with a RuntimeException, not later with an uninitialised
        // lateinit property.
        level = Level.factory.fromJson(JsonParser.instance.parseJson(arguments?.getString("level") ?: throw RuntimeException("Level should not be null")))
        slotRequest = Meeting(JsonParser.instance.parseJson(arguments?.getString("slot_request") ?: throw RuntimeException("Slot Request is null")))
        // Each helper is built from the same parsed level, so styling, texts and service calls
        // share one configuration.
        themer = Themer(requireActivity(), level)
        localiser = Localiser(requireActivity(), level)
        slotRequestsService = SlotRequestService(requireActivity(), level)
        userService = UserService(requireActivity(), level)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View  {
        binding = CancelSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Keeps a strong reference to the fragment until the service reports back.
     */
    class SlotCancelCallback(private val fragment: ConnectsTabFragment) : ResultCallback<Meeting>() {

        override fun onDataLoaded(data: Meeting) {
            // The request can finish after the dialog has closed. This check then skips both the
            // listener call and the dismiss.
            if(fragment.isAttached()) {
                fragment.listener?.onDataLoaded(data)
                fragment.dismiss()
            }
        }

        /**
         * On failure the error list goes to the listener and the dialog still closes, so the user
         * must open it again to retry.
         */
        override fun onFailure(list: List<*>?) {
            if(fragment.isAttached()) {
                fragment.listener?.onFailure(list)
                fragment.dismiss()
            }
        }
    }
}
