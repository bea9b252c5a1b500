/*
 * Shows one calendar event and lets the user RSVP to it, rate it, and open its notes, Q&A and
 * attendee screens. onCreate builds the three feature services and the feature flags, and
 * onInitView looks the event up in the loaded session list, falling back to refresh(true), which
 * fetches it by id and parses the JSON. Both paths store the event and call bindEventDetails,
 * which fills the views, restores the RSVP and rating state, and then hides cards according to the
 * flags. An RSVP change is saved locally when no seat limit applies; otherwise it is sent to the
 * server, and the RsvpAttendCallback or RsvpCancelCallback updates the views and refreshes. Most
 * handlers dereference event with !!, so they must run only after an event has been stored.
 */
package briridex

import java.time.ZonedDateTime
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import app.bus.EventHub
import app.json.JsonBuilder
import app.json.JsonParser
import app.image.ImageLoader
import app.comments.list.ItemTypePair
import views.ViewUtils
import app.anim.FadeIn
import app.model.Event
import app.model.EventRating
import app.model.EventRsvp
import app.model.SessionList
import app.model.UserList
import app.ui.binding.EventDetailBinding
import app.feature2.EventRatingsFeature
import app.feature2.EventRsvpsFeature
import app.feature2.EventsFeature
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.ListCallback
import app.chat.ui.BaseLoadingFragment
import app.profile2.ConnectionsAdapter as SpeakersAdapter
import com.android.volley.VolleyError
import io.aida.plato.R
import io.aida.plato.activities.event_calendars.EventNotesModalActivity
import io.aida.plato.activities.event_calendars.EventQuestionsModalActivity
import io.aida.plato.activities.event_calendars.EventRsvpsModalActivity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import java.util.Arrays
import java.util.ArrayList

class EventDetailFragment : BaseLoadingFragment<EventDetailBinding>() {

    /**
     * Loads the session list in onInitView and fetches a single event in refresh. Like the other
     * two services, it is assigned in onCreate, so nothing may use it before then.
     */
    private lateinit var eventsService: EventsFeature

    /**
     * Looks up the user's cached RSVP by event identity, saves RSVPs locally, or sends them with a
     * callback.
     */
    private lateinit var rsvpService: EventRsvpsFeature

    private lateinit var ratingService: EventRatingsFeature

    /**
     * Built in onCreate from the feature's config. applyTheme and updateCardVisibility read it to
     * decide which views stay hidden.
     */
    private lateinit var calendarConfig: EventFeatureFlags

    /**
     * Replaced with a new adapter on every bindEventDetails call, so it always reflects the
     * speakers of the most recently bound event.
     */
    private lateinit var speakersAdapter: SpeakersAdapter

    /**
     * Stays null until onInitView finds the event or refresh parses it. Each later refresh
     * replaces it with a freshly parsed copy.
     */
    private var event: Event? = null

    private var descriptionExpanded: Boolean = false

    override fun inflateBinding(inflater: LayoutInflater): EventDetailBinding {
        return EventDetailBinding.inflate(inflater)
    }

    override fun onInitView() {
        // The callback receives the whole session list. The event is then picked out of it by the
        // fragment's itemId.
        eventsService.loadAsync(object : EventsCallback<SessionList>(this) {

            override fun onSuccess(fromNetwork: Boolean, items: SessionList) {
                val event = items.findByItemId(itemId)
                // A null result means the list has no entry with this id. The event is then
                // fetched directly, with the loading overlay showing.
                if (event == null) {
                    // not in the loaded list, fetch it directly
                    this@EventDetailFragment.refresh(true)
                } else {
                    this@EventDetailFragment.event = event
                    this@EventDetailFragment.bindEventDetails()
                }
                // Runs on both branches, including while the direct fetch from refresh(true) is
                // still pending.
                this@EventDetailFragment.revealContent()
            }
        })
    }

    override fun onContentReady() {
        super.onContentReady()
    }

    override fun applyTheme() {
        super.applyTheme()
        themer.styleContainer(binding.container)

        themer.styleCard(binding.eventHeader,
                ViewUtils.viewList(binding.title, binding.time, binding.locationName, binding.description), ArrayList())

        themer.styleCard(binding.ratingContainer, ViewUtils.singletonList(binding.ratingTitle), ViewUtils.emptyList())

        binding.category.setTextColor(themer.accentColor())
        themer.styleButtons(ViewUtils.singletonList(binding.rsvpButton))
        (binding.rsvpStatus.background as GradientDrawable).setColor(themer.badgeColor())
        binding.rsvpStatus.setTextColor(themer.badgeTextColor())
        // One colour, the text colour passed through ImageUtils.withAlpha with 0.5f, is shared by
        // all three attendee avatar borders.
        val half = ImageUtils.withAlpha(themer.textColor(), 0.5f)
        binding.rsvpAvatar1.setBorderColor(half)
        binding.rsvpAvatar2.setBorderColor(half)
        binding.rsvpAvatar3.setBorderColor(half)
        themer.styleCard(binding.notesCard, ViewUtils.singletonList(binding.notesTitle), ArrayList())
        binding.notesIcon.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(),
                R.drawable.ic_thread_icon_2, themer.textColor()))
        binding.notesTitle.text = localiser.getString("event_calendar.labels.notes")

        themer.styleCard(binding.speakersCard, Arrays.asList(binding.speakersTitle), ArrayList())
        binding.speakersTitle.text = localiser.getString("event_calendar.labels.speakers")

        themer.styleCard(binding.qandaCard, Arrays.asList(binding.qandaTitle), ArrayList())
        binding.qandaIcon.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(),
                R.drawable.ic_questions_icon, themer.textColor()))
        binding.qandaTitle.text = localiser.getString("event_calendar.labels.q_and_a")

        themer.styleCard(binding.rsvpsCard, Arrays.asList(binding.rsvpsTitle, binding.rsvpMore), ArrayList())

        themer.styleBackground(binding.bottomBar)
        themer.styleInputs(Arrays.asList(binding.feedbackInput))

        binding.ratingIcon.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(),
                R.drawable.ic_rating, themer.textColor()))
        // A standard RatingBar progress drawable is a LayerDrawable with the layers background,
        // secondary progress and progress. Index 2 is therefore the filled-star layer, and only
        // that layer is tinted with the rating colour.
        if (binding.ratingBar.progressDrawable is LayerDrawable) {
            (binding.ratingBar.progressDrawable as LayerDrawable).getDrawable(2)
                    .setColorFilter(themer.ratingColor(), PorterDuff.Mode.SRC_ATOP)
        }

        themer.styleBackground(binding.ratingOk)
        themer.styleBackground(binding.ratingCancel)
        binding.ratingOk.setTextColor(themer.accentColor())
        binding.ratingCancel.setTextColor(themer.textColor())

        (binding.rsvpMore.background as GradientDrawable).setColor(themer.accentColor())
        binding.rsvpMore.setTextColor(themer.accentTextColor())
        binding.feedbackInput.hint = localiser.getString("global.labels.feedback_hint")

        // Nothing else in this class makes the time visible again, so the flag hides it for the
        // life of the view.
        if (!calendarConfig.showTime()) {
            binding.time.visibility = View.GONE
        }

        val bm = ImageUtils.tintedBitmap(requireActivity(),
                R.drawable.ic_close_white_24dp, themer.textColor())
        binding.closeIcon.setImageBitmap(bm)

        binding.ratingTitle.text = localiser.getString("global.labels.rating")
        binding.ratingOk.text = localiser.getString("global.labels.ok")
        binding.ratingCancel.text = localiser.getString("global.labels.cancel")
    }

    override fun setListeners() {
        binding.rsvpButton.setOnClickListener { view -> onRsvpClicked(view) }
        binding.qandaCard.setOnClickListener { view -> openQandA(view) }
        binding.rsvpsCard.setOnClickListener { view -> openRsvps(view) }
        binding.notesCard.setOnClickListener { view -> openNotes(view) }
        binding.rsvpStatus.setOnClickListener { view -> onRatingsClicked(view) }
        // The listener also fires when loadRating sets the rating in code. In that case fromUser
        // is false, and submitRating ignores the change.
        binding.ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser -> onRatingChanged(ratingBar, rating, fromUser) }
        binding.ratingOk.setOnClickListener { view -> onRatingOk(view) }
        binding.ratingCancel.setOnClickListener { view -> onRatingCancel(view) }
        binding.readMore.setOnClickListener { view -> onToggleDescription(view) }
    }

    /**
     * Only events whose maxRsvps is not -1 get a silent refresh here, which keeps the seat count
     * current. Events without a seat limit skip the network fetch.
     */
    override fun onContentShown() {
        val event = this.event
        if (event != null) {
            if (event.maxRsvps != -1) {
                refresh(false)
            }
        }
    }

    /**
     * Child fragments, such as those inside wrapped adapters, would otherwise never receive
     * results from activities started on their behalf.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //we need to also tell child fragments about the result
        for (fragment in childFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // featureId must already be set when onCreate runs. A null value throws at the first !! in
        // this method.
        this.eventsService = EventsFeature(requireActivity(),
                this.featureId!!, this.level)
        this.rsvpService = EventRsvpsFeature(requireActivity(),
                this.featureId!!, this.level)
        ratingService = EventRatingsFeature(requireActivity(),
                this.featureId!!, this.level)

        val settings = level.createSettingsLoader(requireActivity()).load()
        val feature = settings.findFeatureById(this.featureId!!)
        // The config is null when no feature matches the id, and EventFeatureFlags receives that
        // null.
        val config = feature?.config
        calendarConfig = EventFeatureFlags(config)
    }

    /**
     * With showLoadingOverlay true, the content is hidden behind a spinning overlay until the
     * fetch ends. With false, the current views stay on screen and only change if the fetch
     * succeeds.
     */
    override fun refresh(showLoadingOverlay: Boolean) {
        if (showLoadingOverlay) {
            binding.container.visibility = View.GONE
            retryOverlay.visibility = View.GONE
            loadingOverlay.visibility = View.VISIBLE
            progressWheel.spin()
        }
        // itemId must be non-null here. The same id is also used by onInitView to find the event
        // in the list.
        val eventId = itemId!!
        eventsService.fetchById(eventId, object : ResultCallback<String>() {
            // Errors change the UI only for a foreground refresh of an attached fragment, where
            // the spinner is swapped for the retry overlay. A background refresh that fails leaves
            // the current views as they are.
            override fun onError(volleyError: List<String>?) {
                if (isAttached && showLoadingOverlay) {
                    loadingOverlay.visibility = View.GONE
                    retryOverlay.visibility = View.VISIBLE
                }
            }

            // The isAttached check keeps a late response from touching the views of a detached
            // fragment. On success, the parsed event replaces the field and every view is rebound.
            override fun onSuccess(response: String) {
                if (this@EventDetailFragment.isAttached) {
                    this@EventDetailFragment.event = Event(JsonParser.parse(response))
                    bindEventDetails()
                    loadingOverlay.visibility = View.GONE
                    binding.container.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Sends the rating as a string, so 3.5f becomes "3.5", together with whatever feedback text is
     * typed. saveItem takes no callback, so no result is reported here. The method runs on every
     * user rating change and again when OK is pressed.
     */
    private fun submitFeedback() {
        val rating = binding.ratingBar.rating
        val feedback = binding.feedbackInput.text.toString()
        val submittedRating = JsonBuilder()
                .put("event_id", event!!.identity)
                .put("rating", rating.toString())
                .put("feedback", feedback)
                .build()
        ratingService.saveItem(EventRating(submittedRating))
    }

    private fun showRsvpConfirmed() {
        binding.rsvpStatus.visibility = View.VISIBLE
        binding.rsvpStatus.text = localiser.getString("event_calendar.labels.rsvp_confirmed")

        val event = this.event
        // The button doubles as the cancel button, but only until the event ends. For example, an
        // endTime an hour in the past gives GONE.
        binding.rsvpButton.visibility = if (event!!.endTime.isAfter(ZonedDateTime.now()))
            View.VISIBLE
        else
            View.GONE
        binding.rsvpButton.text = localiser.getString("event_calendar.labels.rsvp_cancel")
        // Rating views appear only once the RSVP is confirmed. showRsvpButton hides them again.
        showRatingViews()
    }

    private fun showRsvpButton() {
        // The status is hidden first, and then showSeats may show it again with a seat count for a
        // seat-limited event. The order of these two steps matters.
        binding.rsvpStatus.visibility = View.GONE
        val event = this.event
        binding.rsvpButton.visibility = if (event!!.endTime.isAfter(ZonedDateTime.now()))
            View.VISIBLE
        else
            View.GONE

        binding.ratingDivider.visibility = View.GONE
        binding.ratingContainer.visibility = View.GONE
        showSeats(event)
        binding.rsvpButton.text = localiser.getString("event_calendar.labels.rsvp")
    }

    private fun bindEventDetails() {
        val event = this.event

        // Ended events lose the button here. showRsvpConfirmed and showRsvpButton later recompute
        // the button's visibility from the same endTime test.
        if (event!!.endTime.isBefore(ZonedDateTime.now())) {
            binding.rsvpButton.visibility = View.GONE
        }

        binding.title.text = event.title
        if (event.cover.isEmpty()) {
            ImageLoader.loadResource(binding.cover, R.drawable.event_detail_placeholder)
        } else {
            binding.cover.setCover(event.cover)
        }

        // When both intervals are equal, the end is printed with formatTime only, so the range
        // reads as a date-time followed by a bare end time. Otherwise both ends are printed with
        // formatDateTime.
        if (event.getStartInterval() == event.getEndInterval()) {
            binding.time.text = String.format("%s - %s",
                    DateFormatter.formatDateTime(event.startTime),
                    DateFormatter.formatTime(event.endTime))
        } else {
            binding.time.text = String.format("%s - %s",
                    DateFormatter.formatDateTime(event.startTime),
                    DateFormatter.formatDateTime(event.endTime))
        }

        if (event.location != null) {
            binding.locationName.text = event.location!!.title
            binding.locationContainer.visibility = View.VISIBLE
        } else {
            binding.locationContainer.visibility = View.GONE
        }

        val category = event.category
        if (category != null) {
            binding.category.text = category.title
            binding.category.visibility = View.VISIBLE
        } else {
            binding.category.visibility = View.GONE
        }

        binding.description.text = event.description

        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // A null speakers list is replaced with an empty UserList, so the adapter never receives
        // null.
        speakersAdapter = SpeakersAdapter(requireActivity(), this.level, event.speakers ?: UserList(), false, false)
        binding.speakersList.layoutManager = layoutManager
        binding.speakersList.adapter = wrapAdapter(speakersAdapter)
        binding.rsvpsTitle.text = localiser.getString("event_calendar.labels.attending")

        // The first lambda restores the user's own RSVP state and the matching button; the second
        // only shows the seat count. Which one runs depends on PermissionHelper's check for this
        // level.
        PermissionHelper.runIfAllowedOrElse(getActivity(), this.level,
            { refreshRsvpState(this@EventDetailFragment) },
            { refreshSeats(this@EventDetailFragment) }
        )
        PermissionHelper.runIfAllowed(getActivity(), this.level) { loadRating(this@EventDetailFragment) }

        // Runs last so the feature flags override the visibility set above. For example, with
        // RSVPs disallowed, the button stays hidden even if showRsvpConfirmed has just shown it.
        updateCardVisibility()
    }

    private fun updateCardVisibility() {
        // With RSVPs disabled, there is no RSVP to unlock rating, so the rating views are shown
        // directly. The allowRatings check below can still hide the container.
        if (!calendarConfig.allowRsvp()) {
            binding.rsvpsCard.visibility = View.GONE
            binding.rsvpButton.visibility = View.GONE
            showRatingViews()
        }

        if (!calendarConfig.allowRatings()) {
            binding.ratingContainer.visibility = View.GONE
        }

        if (!calendarConfig.allowQuestions()) {
            binding.qandaCard.visibility = View.GONE
        }

        if (!calendarConfig.allowNotes()) {
            binding.notesCard.visibility = View.GONE
        }

        val event = this.event

        // The non-short-circuit or evaluates both sides. A null or empty speakers list hides the
        // card, and so does the showSpeakers flag being false.
        if (event!!.speakers.isNullOrEmpty() or !calendarConfig.showSpeakers()) {
            binding.speakersCard.visibility = View.GONE
        }

        // The early return skips the avatar setup entirely, so the avatar views keep whatever
        // state they had before.
        if (!calendarConfig.showRsvps() || event.totalRsvps == 0) {
            binding.rsvpsCard.visibility = View.GONE
            return
        }

        // rsvps holds the attendee sample, while totalRsvps is a separate count. For example, two
        // entries with a total of 7 show avatars 1 and 2, leave avatar 3 invisible and label the
        // badge "+5". INVISIBLE keeps each slot's space in the layout.
        val rsvps = event.rsvps
        binding.rsvpAvatar1.visibility = View.INVISIBLE
        binding.rsvpAvatar2.visibility = View.INVISIBLE
        binding.rsvpAvatar3.visibility = View.INVISIBLE
        binding.rsvpMore.visibility = View.INVISIBLE
        if (rsvps.size >= 1) {
            binding.rsvpAvatar1.visibility = View.VISIBLE
            val photoUrl1 = rsvps[0].photoUrl
            // An avatar without a photo URL stays visible and keeps its current image.
            if (StringUtils.hasText(photoUrl1)) {
                ImageLoader.loadUrl(binding.rsvpAvatar1, photoUrl1)
            }
        }

        if (rsvps.size >= 2) {
            binding.rsvpAvatar2.visibility = View.VISIBLE
            val photoUrl2 = rsvps[1].photoUrl
            if (StringUtils.hasText(photoUrl2)) {
                ImageLoader.loadUrl(binding.rsvpAvatar2, photoUrl2)
            }
        }

        if (rsvps.size >= 3) {
            binding.rsvpAvatar3.visibility = View.VISIBLE
            val photoUrl3 = rsvps[2].photoUrl
            if (StringUtils.hasText(photoUrl3)) {
                ImageLoader.loadUrl(binding.rsvpAvatar3, photoUrl3)
            }
        }

        // The badge counts attendees beyond the three avatar slots. For example, a total of 10
        // shows "+7", and a total of 3 leaves the badge invisible.
        if (event.totalRsvps >= 4) {
            binding.rsvpMore.visibility = View.VISIBLE
            binding.rsvpMore.text = "+" + (event.totalRsvps - 3)
        }
    }

    private fun showRatingViews() {
        binding.ratingContainer.visibility = View.VISIBLE
        binding.ratingDivider.visibility = View.VISIBLE
        binding.ratingBar.visibility = View.VISIBLE
    }

    private fun showSeats(event: Event) {
        // Only seat-limited events show a count. It is maxRsvps minus totalRsvps followed by the
        // localised label, so a maximum of 50 with 12 RSVPs shows "38 " plus the label.
        if (event.maxRsvps != -1) {
            val totalRsvps = event.totalRsvps
            binding.rsvpStatus.text = (event.maxRsvps - totalRsvps).toString() + " " + localiser.getString("event_calendar.labels.seats")
            binding.rsvpStatus.visibility = View.VISIBLE
        }
    }

    /**
     * Receives the server result of a yes RSVP sent by toggleRsvp. Both outcomes re-enable the
     * button that toggleRsvp dimmed and disabled, and both end with a background refresh so the
     * counts come from the server.
     */
    class RsvpAttendCallback(private val fragment: EventDetailFragment) : ListCallback<String>() {

        override fun onSuccess(id: Int, response: String) {
            if (fragment.isAttached) {
                fragment.binding.rsvpButton.alpha = 1f
                fragment.binding.rsvpButton.isEnabled = true
                ToastUtils.showSuccess(fragment.activity, fragment.localiser.getString("event_calendar.message.rsvp_attending"))
                fragment.showRsvpConfirmed()
                // The posted pair carries the event's string form and type name, so listeners on
                // EventHub can update their own copies of this event.
                EventHub.instance().post(ItemTypePair(fragment.event!!.toString(), Event.getTypeName()))
                fragment.refresh(false)
            }
        }

        override fun onError(id: Int, error: List<String>?) {
            if (fragment.isAttached) {
                fragment.binding.rsvpButton.alpha = 1f
                fragment.binding.rsvpButton.isEnabled = true
                // 409: the category RSVP limit is reached
                if (id == 409) {
                    ToastUtils.showError(fragment.activity, fragment.localiser.getString("event_calendar.message.rsvp_failed_max_categories"))
                    fragment.refresh(false)
                } else {
                    ToastUtils.showError(fragment.activity, fragment.localiser.getString("event_calendar.message.rsvp_failed"))
                    fragment.refresh(false)
                }
            }
        }
    }

    /**
     * Receives the server result of a cancelled RSVP sent by onCancelRsvpConfirmed. It restores
     * the rsvpStatus alpha that was dimmed to 0.7 before sending.
     */
    class RsvpCancelCallback(private val fragment: EventDetailFragment) : ListCallback<String>() {

        public override fun onSuccess(id: Int, response: String) {
            fragment.binding.rsvpStatus.alpha = 1f
            if (fragment.isAttached) {
                ToastUtils.showSuccess(fragment.activity, fragment.localiser.getString("event_calendar.message.rsvp_cancel"))
                // showRsvpButton hides the rating views and shows the seat count again, which
                // undoes the effect of showRsvpConfirmed.
                fragment.showRsvpButton()
                EventHub.instance().post(ItemTypePair(fragment.event!!.toString(), Event.getTypeName()))
                fragment.refresh(false)
            }
        }

        public override fun onError(id: Int, error: List<String>?) {
            ToastUtils.showError(fragment.activity, fragment.localiser.getString("event_calendar.message.rsvp_cancel_failed"))
            if (fragment.isAttached) {
                fragment.binding.rsvpStatus.alpha = 1f
                fragment.refresh(false)
            }
        }
    }

    private fun onRsvpClicked(view: View) {
        // The click passes through two gates: PermissionHelper.guard wraps handleRsvpClick, which
        // then asks runIfAllowed before calling toggleRsvp.
        PermissionHelper.guard(activity, level) { handleRsvpClick(this@EventDetailFragment) }
    }

    private fun handleRsvpClick(fragment: EventDetailFragment) {
        PermissionHelper.runIfAllowed(fragment.activity, fragment.level) { toggleRsvp(fragment) }
    }

    private fun onRatingsClicked(view: View) {
        PermissionHelper.runIfAllowed(activity, level) { doNothing() }
    }

    private fun openQandA(view: View) {

        // The modal receives the level, a localised title, the event's string form and the feature
        // id. openRsvps and openNotes pass the same keys.
        val it = Intent(activity, EventQuestionsModalActivity::class.java)
        IntentBuilder(it).withLevel(level)
                .put("title", localiser.getString("event_calendar.labels.q_and_a"))
                .put("event", event!!.toString())
                .put("feature_id", featureId)
                .build()
        startActivity(it)

    }

    private fun openRsvps(view: View) {
        val it = Intent(activity, EventRsvpsModalActivity::class.java)
        IntentBuilder(it).withLevel(level)
                .put("title", "Rsvps")
                .put("event", event!!.toString())
                .put("feature_id", featureId)
                .build()
        startActivity(it)

    }

    private fun openNotes(view: View) {
        val it = Intent(activity, EventNotesModalActivity::class.java)
        IntentBuilder(it).withLevel(level)
                .put("title", localiser.getString("event_calendar.labels.notes"))
                .put("event", event!!.toString())
                .put("feature_id", featureId)
                .build()
        startActivity(it)
    }

    private fun refreshRsvpState(fragment: EventDetailFragment) {
        val event = fragment.event
        // The lookup uses the service's cache, keyed by event identity. Only an RSVP with isYes
        // counts as attending; a null RSVP or a "no" RSVP falls through to the seats and button
        // path.
        val rsvp = fragment.rsvpService.findItem(event!!.identity) as EventRsvp?

        if (rsvp != null && rsvp.isYes) {
            fragment.showRsvpConfirmed()
        } else {
            fragment.showSeats(event)
            fragment.showRsvpButton()
        }
    }

    private fun refreshSeats(fragment: EventDetailFragment) {
        fragment.showSeats(fragment.event!!)
    }

    private fun loadRating(fragment: EventDetailFragment) {
        val event = fragment.event
        // A stored rating restores both the stars and the feedback text. Setting the stars here
        // fires the change listener with fromUser false, so nothing is submitted again.
        val rating = fragment.ratingService.findItem(event!!.identity) as EventRating?
        if (rating != null) {
            fragment.binding.ratingBar.rating = rating.ratingValue.toFloat()
            fragment.binding.feedbackInput.setText(rating.feedback)
        }
    }

    private fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        PermissionHelper.guard(activity, level) { submitRating(fromUser, this@EventDetailFragment) }
    }

    /**
     * A user change is saved at once. The feedback box then fades in over 300 ms, but only if it
     * was GONE, so repeated taps do not restart the animation.
     */
    private fun submitRating(fromUser: Boolean, fragment: EventDetailFragment) {
        if (fromUser) {
            fragment.submitFeedback()
            if (fragment.binding.feedbackContainer.visibility == View.GONE) {
                FadeIn(fragment.binding.feedbackContainer).duration(300).start()
            }
        }
    }

    private fun onRatingOk(view: View) {
        // Saves a second time so that the typed feedback goes out together with the current
        // rating.
        submitFeedback()
        binding.feedbackContainer.visibility = View.GONE
        ImageUtils.hideKeyboard(requireActivity(), this@EventDetailFragment.view)
        Snackbar.make(requireView(), localiser.getString("global.message.feedback_success"), Snackbar.LENGTH_LONG).show()
    }

    private fun onRatingCancel(view: View) {
        // Typed text is dropped without being saved, but the rating already saved by submitRating
        // stays.
        binding.feedbackContainer.visibility = View.GONE
        ImageUtils.hideKeyboard(requireActivity(), this@EventDetailFragment.view)
    }

    private fun onToggleDescription(view: View) {
        // The expansion is one-way: maxLines becomes unlimited and the read-more control is
        // removed, so no view is left that collapses the text again.
        binding.description.maxLines = Integer.MAX_VALUE
        descriptionExpanded = !descriptionExpanded
        binding.description.requestLayout()
        binding.description.invalidate()
        binding.readMore.visibility = View.GONE
    }

    private fun doNothing() {

    }

    private fun onCancelRsvpConfirmed(fragment: EventDetailFragment, dialog: DialogInterface, i: Int) {

        val event = fragment.event
        // The cached RSVP is checked again here, since the dialog may be confirmed after the cache
        // has changed.
        val rsvp = fragment.rsvpService.findItem(event!!.identity) as EventRsvp?

        if (rsvp != null && rsvp.isYes) {

            // The payload mirrors the yes payload built in toggleRsvp, with status "no".
            val cancelledRsvp = JsonBuilder().put("status", "no")
                    .put("event_id", event.identity)
                    .put("event", event.toString()).build()

            // An event with maxRsvps of -1 is saved locally and the views update at once. Any
            // other value dims the status and waits for RsvpCancelCallback.
            if (event.maxRsvps == -1) {
                fragment.rsvpService.saveItem(EventRsvp(cancelledRsvp))
                ToastUtils.showSuccess(fragment.activity, fragment.localiser.getString("event_calendar.message.rsvp_cancel"))
                EventHub.instance().post(ItemTypePair(event.toString(), Event.getTypeName()))
                fragment.showRsvpButton()
            } else {
                fragment.binding.rsvpStatus.alpha = 0.7f
                fragment.rsvpService.sendAndCache(EventRsvp(cancelledRsvp), RsvpCancelCallback(fragment))
            }
        }
    }

    private fun onCancelRsvpDismissed(dialogInterface: DialogInterface, i: Int) {

    }

    private fun toggleRsvp(fragment: EventDetailFragment) {

        val event = fragment.event
        val rsvp = fragment.rsvpService.findItem(event!!.identity) as EventRsvp?
        if (rsvp != null && rsvp.isYes) {
            val builder = AlertDialog.Builder(fragment.requireActivity())
            builder.setMessage(fragment.localiser.getString("event_calendar.message.rsvp_cancel_confirm"))
            builder.setPositiveButton(fragment.localiser.getString("event_calendar.labels.rsvp_cancel_ok")) { dialog, i -> onCancelRsvpConfirmed(fragment, dialog, i) }
            builder.setNegativeButton(fragment.localiser.getString("event_calendar.labels.rsvp_cancel_cancel")) { dialog, i -> onCancelRsvpDismissed(dialog, i) }
            val dialog = builder.create()
            dialog.show()
            return
        }


        val submittedRsvp = JsonBuilder()
                .put("status", "yes")
                .put("event_id", event.identity)
                .put("event", event.toString())
                .build()
        val category = event.category
        // no seat limit on the event or on its category
        if (event.maxRsvps == -1 &&
                (category == null || category.maxRsvps == -1)) {
            fragment.rsvpService.saveItem(EventRsvp(submittedRsvp))
            ToastUtils.showSuccess(fragment.activity, fragment.localiser.getString("event_calendar.message.rsvp_attending"))
            fragment.showRsvpConfirmed()
            EventHub.instance().post(ItemTypePair(event.toString(), Event.getTypeName()))
        } else {
            // Dimming and disabling the button blocks repeat taps until RsvpAttendCallback
            // restores it on success or error.
            fragment.binding.rsvpButton.alpha = 0.5f
            fragment.binding.rsvpButton.isEnabled = false
            fragment.rsvpService.sendAndCache(EventRsvp(submittedRsvp), RsvpAttendCallback(fragment))
        }

    }
}
