/*
 * Shows one slot request (a meeting) in detail and lets the current user accept it, cancel it
 * through a ConnectsTabFragment dialog, join a video call, add it to the device calendar, open its
 * venue map and rate it afterwards. The request comes either as JSON in the arguments, which is
 * shown at once, or only as an id, which is fetched through SlotRequestService. A fetch also runs
 * on onContentShown and on retry. Every path that replaces slotRequest (load, accept, cancel) ends
 * in populateViews, which rebuilds the cards and uses dates, statuses and the current user to
 * decide which actions are visible. Ratings are saved through SlotRatingsFeature under the request
 * id and restored when views are populated.
 */
package app.calendar

import utils.BundleUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ToastUtils
import java.time.ZonedDateTime
import app.json.JsonBuilder
import app.json.JsonParser
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.widget.RatingBar
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.chat.ui.FragmentBridge
import app.feature2.ListCallback
import app.feature2.ResultCallback
import app.feature2.SlotRatingsFeature
import app.feature2.SlotRequestService
import app.feature2.UserService
import app.model.SlotFeedback
import app.model.SlotRequest
import app.ui.binding.SlotRequestDetailBinding
import io.aida.plato.R
import io.aida.plato.activities.my_calendar.NewMeetingModalActivity
import io.aida.plato.activities.my_calendar.VideoCallModalActivity
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import io.aida.plato.activities.venue_maps.VenueMapModalActivity
import app.anim.FadeIn

class SlotRequestDetailFragment : BaseBindingFragment<SlotRequestDetailBinding>() {
    /**
     * Set from the JSON argument in onCreate, or later by a fetch, accept or cancel. getTitleRes
     * and onInitView check isInitialized because a request passed only by id stays unset until the
     * fetch returns.
     */
    private lateinit var slotRequest: SlotRequest
    /**
     * Kept separately so loadSlotRequest can fetch by id when only slot_request_id was passed;
     * when the full request is passed, it is copied from slotRequest.id.
     */
    private lateinit var slotRequestId: String
    private lateinit var slotRequestRatingService: SlotRatingsFeature
    /**
     * Held so that tapping cancel again dismisses the earlier dialog before a new one is shown.
     */
    private var cancelDialog: ConnectsTabFragment? = null

    override fun inflateBinding(inflater: LayoutInflater) =
        SlotRequestDetailBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A "slot_request" JSON string takes priority over "slot_request_id". With neither, an
        // error toast is shown and the activity is finished, leaving both lateinit fields unset.
        val args = arguments!!
        args.getString("slot_request").let { slotRequestJson ->
            if (slotRequestJson != null) {
                slotRequest = SlotRequest(JsonParser.toJsonObject(slotRequestJson))
                slotRequestId = slotRequest.id
            } else {
                args.getString("slot_request_id").let {
                    if (it != null) {
                        slotRequestId = it
                    } else {
                        ToastUtils.showError(activity, "Slot request and Slot request id are null")
                        activity?.finish()
                    }
                }
            }
        }

        // Both services are built with the same level: userService feeds the attendee and
        // organizer checks, and the rating service saves and restores feedback.
        setUserService(UserService(requireActivity(), level))
        slotRequestRatingService = SlotRatingsFeature(requireActivity(), level)
    }

    override fun setupListeners() {
        binding.loadingView.retryButton.setOnClickListener { onReloadClicked(it) }

        binding.acceptButton.setOnClickListener { onAcceptClicked(it) }
        binding.cancelButton.setOnClickListener { onCancelClicked(it) }
        binding.videoCallCard.setOnClickListener { openVideoCall(it) }
        binding.addToCalendarCard.setOnClickListener { addToCalendar(it) }
        binding.locationCard.setOnClickListener { openVenueMap(it) }

        binding.ratingView.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            onRatingChanged(ratingBar, rating, fromUser)
        }
        binding.submitRatingBtn.setOnClickListener { submitFeedback(it) }
    }

    private fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        // Only user taps go on; programmatic changes from restoreRating and resetRatingBar reach
        // the listener with fromUser false, so they neither save a rating nor loop back here.
        if (fromUser) {
            // submitRatingAndAnimate is passed as the permitted action and resetRatingBar as the
            // other action, so in that case the bar is set back to zero stars.
            PermissionHelper.runWithPermissionOrElse(activity, level, {
                submitRatingAndAnimate()
            },{
                resetRatingBar(ratingBar)
            })
        }
    }

    private fun submitRatingAndAnimate() {
        submitRating()

        // The fade runs only while the feedback box is still gone; later rating changes just save
        // again.
        if (binding.feedbackContainer.visibility == View.GONE) {
            FadeIn(binding.feedbackContainer)
                .setDuration(300)
                .start()
        }
    }

    private fun resetRatingBar(ratingBar: RatingBar) {
        ratingBar.rating = 0f
    }

    private fun submitFeedback(v: View) {
        // Saves the current rating and text together. The success toast is shown without waiting
        // for any result from saveItem.
        submitRating()
        ImageUtils.hideKeyboard(requireActivity(), binding.root)
        ToastUtils.showSuccess(activity, localiser.getString2("global.message.feedback_success"))
    }

    private fun onReloadClicked(v: View) {
        loadSlotRequest()
    }

    private fun onAcceptClicked(v: View) {
        PermissionHelper.runWithPermission(activity, level) {
            acceptRequest()
        }
    }

    private fun acceptRequest() {
        // Re-checks the rules, since time may have passed since populateViews showed the button.
        if (!canAcceptRequest()) return

        val service = SlotRequestService(requireActivity(), level)
        binding.loading.loadingOverlay.visibility = View.VISIBLE
        binding.loading.progressBar.spin()

        // Disabled and dimmed while the request is in flight. Only the error path restores it; on
        // success, populateViews sets its visibility from the returned request.
        binding.acceptButton.isEnabled = false
        binding.acceptButton.alpha = 0.5f

        service.accept(slotRequest.id, object : ListCallback<Any?>() {
            override fun onError(errorCode: Int, errorMessages: List<String>?) {
                // Callbacks can arrive after the fragment is detached, when binding and activity
                // can no longer be used.
                if (!isAttached) return

                binding.loading.loadingOverlay.visibility = View.GONE
                binding.acceptButton.isEnabled = true
                binding.acceptButton.alpha = 1f

                ToastUtils.showError(activity, localiser.getString2("global.message.error"))
            }

            override fun onSuccess(apiCode: Int, data: Any?) {
                // The success payload is cast to SlotRequest; any other non-null type throws
                // ClassCastException.
                handleAccepted(apiCode, data as SlotRequest)
            }

            private fun handleAccepted(apiCode: Int, data: SlotRequest) {
                if (!isAttached) return

                binding.loading.loadingOverlay.visibility = View.GONE

                if (!isAttached) return

                ToastUtils.showSuccess(activity, localiser.getString2("meeting.message.accept_success"))
                // The returned request replaces the local one, and populateViews re-evaluates
                // canAcceptRequest and canDeclineRequest against it.
                slotRequest = data

                populateViews()
            }
        })
    }

    private fun onCancelClicked(v: View) {
        cancelDialog?.dismiss()
        cancelDialog = ConnectsTabFragment()
        val args = Bundle()
        BundleUtils.putLevel(args, level)
        // The dialog receives the request as its JSON string, the same form onCreate parses from
        // "slot_request".
        args.putString("slot_request", slotRequest.toString())
        cancelDialog?.setArguments(args)
        cancelDialog?.show(childFragmentManager, "Cancel Meeting")
        // The listener is attached after show. On success it replaces slotRequest with the
        // dialog's result and repopulates the views.
        cancelDialog?.setListener(object : ResultCallback<SlotRequest>() {
            override fun onSuccess(data: SlotRequest) {
                handleCancelled(data)
            }

            override fun onError(errorMessages: List<String>?) {
                ToastUtils.showError(context, localiser.getString2("global.message.error"))
            }

            private fun handleCancelled(data: SlotRequest) {
                ToastUtils.showSuccess(
                    activity,
                    localiser.getString2("meeting.message.cancel_success")
                )
                slotRequest = data

                populateViews()
            }
        })
    }

    private fun openVideoCall(v: View) {
        val intent = Intent(activity, VideoCallModalActivity::class.java)
        IntentBuilder(intent).withLevel(level)
            .putString("slot_request", slotRequest.toString())
            .putBoolean("hide_toolbar", true)
            .putBoolean("hide_status_bar", true)
            .build()
        startActivity(intent)
    }

    private fun addToCalendar(v: View) {
        // Opens the system calendar's event editor prefilled with this request; the event is only
        // saved if the user confirms it there.
        val i = Intent(Intent.ACTION_EDIT)
        i.setType("vnd.android.cursor.item/event")
        i.putExtra(CalendarContract.Events.TITLE, slotRequest.title)
        i.putExtra(CalendarContract.Events.DESCRIPTION, slotRequest.description)
        i.putExtra(CalendarContract.Events.EVENT_LOCATION, slotRequest.meetingRoom?.name)
        // CalendarContract expects epoch milliseconds. toEpochSecond drops fractions, so a start
        // at 10:00:30.750 is passed as the millisecond value for 10:00:30.000.
        i.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, slotRequest.start.toEpochSecond() * 1000)
        i.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, slotRequest.end.toEpochSecond() * 1000)
        i.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
        activity?.startActivity(i)
    }

    private fun openVenueMap(view: View) {
        // Nothing opens without a meeting room, without a location or without both map ids.
        val room = slotRequest.meetingRoom ?: return
        val location = room.location ?: return

        if (location.venueMapId == null || location.venueMapFeatureSelectionId == null) return

        val intent = Intent(activity, VenueMapModalActivity::class.java)
        IntentBuilder(intent).withLevel(level)
            .putString("location", location.toString())
            .putString("venue_map_id", location.venueMapId)
            .putString("feature_id", location.venueMapFeatureSelectionId)
            .build()
        requireActivity().startActivity(intent)
    }

    /**
     * Accepting requires the start check against ZonedDateTime.now(), a pending status (0) for the current
     * user, and a request not created by an admin.
     */
    private fun canAcceptRequest(): Boolean {
        return slotRequest.start.isAfter(ZonedDateTime.now())
                && isCurrentUserPending()
                && !slotRequest.isCreatedByAdmin
    }

    /**
     * Unlike accepting, a tentative attendee (status 1) may still decline. For example, an
     * attendee with status 1 sees the cancel button before the start, but not the accept button.
     */
    private fun canDeclineRequest(): Boolean {
        return slotRequest.start.isAfter(ZonedDateTime.now())
                && (isCurrentUserPending() || isCurrentUserTentative())
                && !slotRequest.isCreatedByAdmin
    }

    private fun loadSlotRequest() {
        // Hides the content and any earlier error before showing the spinner, so a retry starts
        // from the same state as a first load.
        binding.contentContainer.visibility = View.GONE
        binding.loadingView.errorContainer.visibility = View.GONE
        binding.loading.loadingOverlay.visibility = View.VISIBLE
        binding.loading.progressBar.spin()

        val service = SlotRequestService(requireActivity(), level)
        service.fetch(slotRequestId, object : ResultCallback<Any?>() {
            override fun onError(errorMessages: List<String>?) {
                if (!isAttached) return

                // The error container holds the retry button wired in setupListeners, which calls
                // this method again.
                binding.loadingView.errorContainer.visibility = View.VISIBLE
                binding.loading.loadingOverlay.visibility = View.GONE
            }

            override fun onSuccess(data: Any?) {
                handleLoaded(data as SlotRequest)
            }

            private fun handleLoaded(data: SlotRequest) {
                if (!isAttached) return

                binding.loading.loadingOverlay.visibility = View.GONE

                binding.contentContainer.visibility = View.VISIBLE
                slotRequest = data

                populateViews()
                // revealContent runs here and in onInitView, but not after accept or cancel, which
                // only refresh content that is already shown.
                revealContent()
            }
        })
    }

    private fun isCurrentUserTentative(): Boolean {
        // Looks up the current user among the attendees by id. If the user isn't an attendee, the
        // status is null and the result is false.
        val status = slotRequest.attendees
            .firstOrNull { it.id == userService.currentUser?.id }
            ?.meetingStatus
        return status == 1
    }

    private fun isCurrentUserPending(): Boolean {
        // Same lookup as isCurrentUserTentative, but matching status 0 instead of 1.
        val status = slotRequest.attendees
            .firstOrNull { it.id == userService.currentUser?.id }
            ?.meetingStatus
        return status == 0
    }

    private fun submitRating() {
        val rating = binding.ratingView.rating
        val feedback = binding.feedbackInput.text.toString()

        // The rating float is stored as text, so 3.5 stars becomes "3.5"; restoreRating reads it
        // back through ratingValue.
        val json = JsonBuilder()
            .put("slot_request_id", slotRequest.id)
            .put("rating", rating.toString())
            .put("feedback", feedback)
            .build()

        val model = SlotFeedback(json)
        // Both the rating listener and the save button end here, each time saving a fresh model
        // for this slot_request_id.
        slotRequestRatingService.saveItem(model)
    }

    /**
     * Returns the cancel icon only when the current user organised a request that was not created
     * by an admin, isn't confirmed and hasn't started. A start equal to now still counts, because
     * isBefore is false for equal instants. The isInitialized check covers calls made before a
     * fetch sets slotRequest.
     */
    override fun getTitleRes(): Int? =
        if (::slotRequest.isInitialized
            && !slotRequest.isCreatedByAdmin
            && slotRequest.organizerId == userService.currentUser?.id
            && !slotRequest.isConfirmed()
            && !slotRequest.start.isBefore(ZonedDateTime.now())
        ) {
            R.drawable.vector_cancel
        } else {
            null
        }

    /**
     * Opens NewMeetingModalActivity with the current request and for_me set, then reports success
     * to the caller at once.
     */
    override fun onActionOneClicked(callback: ResultCallback<Boolean>?) {
        val intent = Intent(context, NewMeetingModalActivity::class.java)
        IntentBuilder(intent).withLevel(level)
            .putBoolean("for_me", true)
            .putString("slot_request", slotRequest.toString())
            .build()
        activity?.startActivity(intent)
        callback?.onSuccess(true)
    }

    override fun onInitView() {
        // A request from the arguments is shown at once; with only an id, it is fetched first.
        if (::slotRequest.isInitialized) {
            populateViews()
            revealContent()
        } else {
            loadSlotRequest()
        }
    }

    /**
     * Fetches again each time the content is shown, so a request passed as JSON is also refreshed
     * from the service.
     */
    override fun onContentShown() {
        loadSlotRequest()
    }

    override fun hideLoading() {
        binding.loading.loadingOverlay.visibility = View.GONE
        binding.loadingView.errorContainer.visibility = View.GONE
    }

    private fun populateViews() {
        binding.titleText.text = slotRequest.title
        binding.timeText.text = slotRequest.formatTimeRange()

        // Hide the location card altogether if the slot request
        // doesn't have a location defined yet.
        if (slotRequest.meetingRoom != null) {
            binding.locationCard.visibility = View.VISIBLE
            binding.locationText.text = slotRequest.meetingRoom!!.name
        } else {
            binding.locationCard.visibility = View.GONE
        }

        // Hide the description card altogether if the slot
        // request doesn't have a description yet.
        if (!slotRequest.description.isNullOrBlank()) {
            binding.descriptionCard.visibility = View.VISIBLE
            binding.descriptionText.text = slotRequest.description
        } else {
            binding.descriptionCard.visibility = View.GONE
        }

        binding.acceptButton.text = localiser.getString2("meeting.labels.accept")
        binding.cancelButton.text = localiser.getString2("meeting.labels.cancel")
        // The buttons follow the same checks as the accept and decline actions, so they disappear
        // once the start passes or the user's status no longer qualifies.
        binding.acceptButton.visibility = if (canAcceptRequest()) View.VISIBLE else View.GONE
        binding.cancelButton.visibility = if (canDeclineRequest()) View.VISIBLE else View.GONE

        val layoutManager = LinearLayoutManager(activity)
        // A new adapter is built on every populate, so the attendee list always reflects the
        // latest slotRequest.
        val adapter = RankingAdapter(
            requireContext(),
            level,
            slotRequest,
            localiser
        )

        binding.attendeesList.layoutManager = layoutManager
        binding.attendeesList.setHasFixedSize(true)
        binding.attendeesList.adapter = adapter

        val organisation = level.createSettingsLoader(requireActivity()).load()
        // Example: start 14:00, end 15:00. At 13:56 the start is before 14:01 and the end is after
        // now, so the card shows; at 13:54 it is hidden, and from 15:00 on it is hidden again.
        // Status 1 and the organisation's video call setting are also required.
        val isFiveMinutesFromNow = slotRequest.start
            .isBefore(ZonedDateTime.now().plusMinutes(5L))
        val isProvidedOnline = slotRequest.end
            .isAfter(ZonedDateTime.now())

        binding.videoCallCard.visibility = if (slotRequest.status == 1
            && organisation.appConfig.isVideoCallEnabled
            && isFiveMinutesFromNow
            && isProvidedOnline
        )
            View.VISIBLE
        else
            View.GONE
        // Reset to hidden on every populate, then shown only for a tentative attendee before the
        // start.
        binding.addToCalendarCard.visibility = View.GONE

        if (isCurrentUserTentative()) {
            val hasNotStarted = slotRequest.start.isAfter(ZonedDateTime.now())
            binding.addToCalendarCard.visibility = if (hasNotStarted) View.VISIBLE else View.GONE
        }

        // The rating block is hidden until the meeting ends. This code only ever hides it, so
        // after the end it keeps whatever visibility it had.
        if (slotRequest.end.isAfter(ZonedDateTime.now())) {
            binding.ratingsContainer.visibility = View.GONE
        }

        // The saved rating is restored only when permitted; otherwise the bar keeps its current
        // rating.
        PermissionHelper.runIfPermitted(activity, level) {
            restoreRating()
        }

        // Runs last, after slotRequest and the views are up to date, so the host binds its menu
        // item against the current state.
        if (activity is BaseBottomSheetActivity) {
            (activity as BaseBottomSheetActivity).bindMenuItem(FragmentBridge.fromFragment(this))
        }
    }

    private fun restoreRating() {
        // If no saved item is found, the bar and text stay as they are. A found item opens the
        // feedback box directly, without the fade used after a fresh rating.
        val model = slotRequestRatingService.findItem(slotRequest.id) as SlotFeedback?
        if (model != null) {
            binding.feedbackContainer.visibility = View.VISIBLE
            val rating = model.ratingValue.toFloat()
            // Setting the rating here fires the change listener with fromUser false, so it doesn't
            // trigger another save.
            binding.ratingView.setRating(rating)
            binding.feedbackInput.setText(model.feedback)
        }
    }

    override fun applyTheme() {
        themer.applyPadding(requireView())

        themer.themeCard(binding.titleCard, listOf(binding.descriptionText, binding.timeText),
            listOf(
                binding.titleText
            ))
        themer.themeCard(binding.descriptionCard, emptyList(), listOf(binding.descriptionLabel))
        themer.themeCard(binding.addToCalendarCard, listOf(binding.addToCalendarLabel), emptyList())
        themer.themeCard(binding.videoCallCard, listOf(binding.videoCallLabel), emptyList())
        themer.themeCard(binding.locationCard, listOf(binding.locationText), emptyList())
        themer.themeButton(listOf(binding.acceptButton),
            themer.textColor,
            themer.buttonTextColor,
            themer.textColor)
        themer.themeButton(listOf(binding.cancelButton),
            themer.secondaryTextColor,
            themer.secondaryColor, themer.secondaryTextColor)
        themer.themeCard(binding.loading.loadingContainer, listOf(binding.loading.loadingText), ArrayList<View>())
        binding.loading.progressBar.setBarColor(themer.accentColor)
        binding.descriptionLabel.text = localiser.getString2("meeting.labels.description")
        binding.addToCalendarLabel.text = localiser.getString2("meeting.labels.add_to_calendar")
        binding.ratingLabel.text = localiser.getString2("global.labels.rating")
        binding.feedbackInput.hint = localiser.getString2("global.labels.feedback_hint")
        binding.submitRatingBtn.text = localiser.getString2("global.labels.save")

        themer.themeText(emptyList(), listOf(binding.attendeesLabel))
        binding.attendeesLabel.text = localiser.getString2("meeting.labels.attendees")
        binding.calendarIcon.setImageBitmap(
            ImageUtils.getTintedBitmap(
                requireActivity(),
                R.drawable.ic_perm_group_calendar,
                themer.accentColor
            )
        )
        binding.videoCallIcon.setImageBitmap(
            ImageUtils.getTintedBitmap(
                requireActivity(),
                R.drawable.vector_video,
                themer.textColor
            )
        )
        binding.locationIcon.setImageBitmap(
            ImageUtils.getTintedBitmap(
                requireActivity(),
                R.drawable.ic_room_white_3x,
                themer.textColor
            )
        )
        themer.themeCard(binding.ratingsContainer, listOf(binding.ratingLabel), emptyList())
        // Only the third layer of a LayerDrawable is tinted; any other kind of progress drawable
        // keeps its colours.
        val ratingDrawable = binding.ratingView.progressDrawable as? LayerDrawable
        if (ratingDrawable != null) {
            val star = ratingDrawable.getDrawable(2)
            star.colorFilter =
                PorterDuffColorFilter(themer.textColor, PorterDuff.Mode.SRC_ATOP)
        }

        themer.themeEditText(listOf(binding.feedbackInput))
        binding.submitRatingBtn.setTextColor(themer.textColor)

        val separators = listOf<View>(binding.divider5,
            binding.divider2,
            binding.divider3,
            binding.divider1,
            binding.divider6,
            binding.divider4)
        // Every divider in the list gets the accent colour.
        for (separator in separators) {
            separator.setBackgroundColor(themer.accentColor)
        }
    }
}
