/*
 * Binds one agenda session into a detail screen and turns taps there into service calls and
 * screens. Construction only tints the icon bitmaps; bind() runs once and sets up, in this order,
 * the listeners, the visibility rules, the theme and the data, so a check set during data binding
 * already reaches the listener. Attending, bookmark, rating and check-in changes go to their
 * services, and the views are reverted or refreshed in the callbacks only while the fragment is
 * alive. The suppressCheckChange flag is shared by every path that resets the attend switch in
 * code. The filter fields start from the constructor and are replaced by updateFilters, which
 * rebuilds the sub-session list.
 */
package app.agenda2

import app.agenda.EventConfigFlags as AgendaConfig
import app.agenda.SessionFragment
import app.agenda.SessionListAdapter as SubSessionsAdapter
import app.agenda.TrackChipRenderer as TrackTags
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BindingSpec as BindingBinder
import app.ui.binding.SessionDetailBinding
import app.ui.binding.UserCardBinding
import app.booths.DocumentAdapter as DocumentsAdapter
import events.SessionUpdatedEvent
import html.HtmlFormatter
import app.image.AvatarLoader
import io.aida.plato.R
import io.aida.plato.activities.agenda.SessionCheckinScanModalActivity
import io.aida.plato.activities.agenda.SessionRsvpsModalActivity
import io.aida.plato.activities.notes.NotesModalActivity
import io.aida.plato.activities.venue_maps.VenueMapModalActivity
import app.json.JsonBuilder
import app.defaults.Level
import app.list.AdapterBuilder as ItemsAdapter
import app.list.ItemList as StaticSource
import app.model.Bookmark
import app.model.DocumentList as Documents
import app.model.EntityKind
import app.model.Feature
import app.model.VenueList3 as Locations
import app.model.Note
import app.model.SessionList2 as Schedule
import app.model.Session
import app.model.CheckinSession as SessionCheckin
import app.model.SessionRating
import app.model.SessionStatus as SessionRsvp
import app.model.SessionList2 as Sessions
import app.model.TrackList as Tracks
import app.model.User2 as User
import app.model.UserList as Users
import org.json.JSONObject
import app.feature2.BookmarkRepository as BookmarksService
import app.feature2.ResultCallback as Callback
import app.feature2.NotesService
import app.feature2.ScheduleLoader as ScheduleService
import app.feature2.CheckinRepository as SessionCheckinsService
import app.feature2.SessionRatingFeature as SessionRatingService
import app.feature2.SessionRsvpApi as SessionRsvpService
import app.feature2.SessionApi as SessionsService
import app.feature2.ItemCallback as StatusCallback
import app.feature2.UserService
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.util.DialogHelper as Dialogs
import app.util.IntentBuilder
import app.util.PermissionHelper as LoginGuard
import app.util.StringUtils as Texts
import app.util.ToastUtils as Toasts
import views.ViewUtils

/**
 * Takes the session plus its services, config and theme helpers, and the initial sub-session
 * filter state. Nothing is drawn until bind() is called.
 */
class SessionDetailView(
    val activity: Activity,
    val fragment: SessionFragment,
    val level: Level,
    private val feature: Feature,
    val binding: SessionDetailBinding,
    private val themer: Themer,
    val localiser: Localiser,
    private val sessionsService: SessionsService,
    private val userService: UserService,
    private val sessionRsvpService: SessionRsvpService,
    private val sessionRatingService: SessionRatingService,
    private val sessionCheckinsService: SessionCheckinsService,
    val agendaConfig: AgendaConfig,
    val session: Session,
    private val scanResult: androidx.activity.result.ActivityResultLauncher<Intent>,
    private var filteredTracks: Tracks,
    private var filteredLocations: Locations,
    private var filteredSpeakers: Users,
    private var filterAttendingOnly: Boolean,
    private var filterCheckedInOnly: Boolean,
    private var sortByAttending: Boolean
) {
    /**
     * One loader is shared by the speaker and moderator rows and the attendee avatars.
     */
    private val imageLoader = AvatarLoader()
    /**
     * Each setupPeopleList call overwrites this, so when both speakers and moderators are shown it
     * holds the moderators adapter, which is set up second.
     */
    private lateinit var speakerAdapter: ItemsAdapter
    /**
     * Both icons are tinted with the theme text color once, when the object is built, and reused
     * by applyThemeColors.
     */
    private val iconPrimary: Bitmap = ViewUtils.tintedBitmap(activity, R.drawable.plato_icon_schedule, themer.textColor())
    private val iconSecondary: Bitmap = ViewUtils.tintedBitmap(activity, R.drawable.plato_icon_location_map, themer.textColor())
    /**
     * Built from the activity and level. Its getBookmark result decides which bookmark bitmap is
     * shown and whether a tap adds or removes.
     */
    private var bookmarkManager: BookmarksService = BookmarksService(activity, level)
    /**
     * The off and on bitmaps are tinted with the accent color and swapped on the bookmark button
     * as requests start and finish.
     */
    private var bookmarkOffBitmap: Bitmap = ViewUtils.tintedBitmap(activity, R.drawable.plato_icon_bookmark_off, themer.accentColor())
    private var bookmarkOnBitmap: Bitmap = ViewUtils.tintedBitmap(activity, R.drawable.plato_icon_bookmark_on, themer.accentColor())
    /**
     * Lets bind() run its setup only once per instance.
     */
    private var initialized: Boolean = false

    // Set before the switch is reset in code so that the resulting change event is ignored
    private var suppressCheckChange: Boolean = false
    /**
     * Stays null unless the session has sub-sessions. notifyItemChanged and updateFilters then do
     * nothing to the list.
     */
    private var sessionInfoAdapter: SubSessionsAdapter? = null

    /**
     * Wires every interactive view of the binding. It must run before bindSessionDetails, because
     * that method sets the switch, and the check has to pass through this listener's early return.
     */
    private fun bindListeners() {
        // Turning the switch on starts the conflict check, then login, then the RSVP request.
        // Turning it off cancels an existing confirmed RSVP.
        binding.toggle.setOnCheckedChangeListener { _, isChecked ->
            if (suppressCheckChange) {
                // The flag is consumed by the first change event after it was set, so it covers
                // exactly one programmatic setChecked.
                suppressCheckChange = false
                return@setOnCheckedChangeListener
            }

            if (isChecked) {
                // A confirmed RSVP already exists, for example when bindSessionDetails checks the
                // switch on load, so no new request is sent.
                val rsvp = sessionRsvpService.findItem(session.identity) as SessionRsvp?
                if (rsvp != null && rsvp.isConfirmed()) {
                    return@setOnCheckedChangeListener
                }
                checkRsvpConflicts()
            } else {
                cancelRsvp()
            }
        }

        // Only changes made by the user are handled. Setting the rating in code while loading a
        // saved rating does not submit feedback.
        binding.ratingBar.setOnRatingBarChangeListener { ratingBar, _, fromUser ->
            if (fromUser) {
                // A logged-in user's rating is saved, and the feedback group fades in if it was
                // hidden. Otherwise the stars go back to zero.
                LoginGuard.requireLoginOrElse(activity, level,
                    {
                        submitFeedback()
                        if (binding.ratingBarGroup.visibility == View.GONE) {
                            app.anim.FadeIn(binding.ratingBarGroup).duration(300L).start()
                        }
                    },
                    { ratingBar.rating = 0.0f })
            }
        }

        // Saves the current stars and feedback text together, the same payload a rating change
        // sends.
        binding.followButton.setOnClickListener {
            submitFeedback()
            ViewUtils.hideKeyboard(activity, binding.root)
            Toasts.success(activity, localiser.text("global.message.feedback_success"))
        }

        binding.infoRow.setOnClickListener {
            val modalIntent = Intent(activity, NotesModalActivity::class.java)
            // Copies the session's JSON and adds a name key holding the title, so the notes screen
            // receives the title under that key as well.
            val sessionDetails = JSONObject(session.toString())
            sessionDetails.put("name", session.title)
            IntentBuilder(modalIntent).putEnum("entity_kind", EntityKind.SESSIONS)
                .putString("entity_info", sessionDetails.toString())
                .putString("feature_id", feature.id!!)
                .putString("feature_type", feature.type)
                .putString("title", session.title)
                .withLevel(level).build()
            activity.startActivity(modalIntent)
        }

        binding.buttonRow.setOnClickListener {
            val location = session.location()
            val mapId = location?.venueMapId
            val featureId = location?.venueMapFeatureSelectionId
            // In-app venue map needs both the map id and the feature selection id. If either is
            // missing, the location is opened in a maps app instead, and a null location does
            // nothing.
            if (mapId == null || featureId == null) {
                session.location()?.openInMaps(activity)
                return@setOnClickListener
            }

            val modalIntent = Intent(activity, VenueMapModalActivity::class.java)
            IntentBuilder(modalIntent).withLevel(level)
                .putString("location", session.location().toString())
                .putString("venue_map_id", mapId)
                .putString("feature_id", featureId)
                .build()
            activity.startActivity(modalIntent)
        }

        // Opens the attendee list for this session, titled with the attending label.
        binding.toggleRow.setOnClickListener {
            val modalIntent = Intent(activity, SessionRsvpsModalActivity::class.java)
            IntentBuilder(modalIntent).withLevel(level)
                .putString("title", localiser.text("session.labels.attending"))
                .putString("session", session.toString())
                .putString("feature_id", feature.id!!)
                .build()
            activity.startActivity(modalIntent)
        }

        // Goes through the injected launcher rather than startActivity, so the scan screen's
        // result comes back to whoever registered that launcher.
        binding.shareButton.setOnClickListener {
            val modalIntent = Intent(activity, SessionCheckinScanModalActivity::class.java)
            IntentBuilder(modalIntent).withLevel(level)
                .putBoolean("hide_toolbar", true)
                .putBoolean("hide_status_bar", true)
                .putString("feature_id", feature.id!!)
                .putString("item_id", session.identity)
                .build()
            scanResult.launch(modalIntent)
        }

        binding.icon.setOnClickListener {
            // Read before the icon changes. Its presence decides whether this tap removes or adds.
            val bookmark = bookmarkManager.getBookmark(session.id)

            // Lock the button while the request runs
            binding.icon.isEnabled = false
            binding.icon.alpha = 0.5f

            // Show the bookmarked icon right away
            binding.icon.setImageBitmap(bookmarkOnBitmap)

            // An existing bookmark is removed. The success callback swaps the icon back to the off
            // bitmap and re-enables the button.
            if (bookmark != null) {
                bookmarkManager.removeBookmark(feature, bookmark, object : Callback<Bookmark>() {
                    override fun onFailure(errors: List<*>?) {
                        // Callbacks can arrive after the screen is gone, so views are only touched
                        // while the fragment is alive.
                        if (fragment.isAlive()) {
                            // Restore interaction
                            binding.icon.isEnabled = true
                            binding.icon.alpha = 1.0f

                            Toasts.error(activity, localiser.text("global.message.error"))
                        }
                    }

                    override fun onSuccess(data: Bookmark) {
                        if (fragment.isAlive()) {
                            // Restore interaction
                            binding.icon.isEnabled = true
                            binding.icon.alpha = 1.0f

                            binding.icon.setImageBitmap(bookmarkOffBitmap)

                            Toasts.success(
                                activity,
                                localiser.text("my_bookmarks.message.removed_from_bookmarks")
                            )
                        }
                    }
                })
            } else {
                // No bookmark exists, so one is added for the session id. The icon already shows
                // the on bitmap.
                bookmarkManager.addBookmark(feature, session.id, object : Callback<Bookmark>() {
                    override fun onFailure(errors: List<*>?) {
                        if (fragment.isAlive()) {
                            // REVERT: Must switch back to OFF bitmap on error
                            binding.icon.setImageBitmap(bookmarkOffBitmap)

                            // Restore interaction
                            binding.icon.isEnabled = true
                            binding.icon.alpha = 1.0f

                            Toasts.error(activity, localiser.text("global.message.error"))
                        }
                    }

                    override fun onSuccess(data: Bookmark) {
                        if (fragment.isAlive()) {
                            // Restore interaction
                            binding.icon.isEnabled = true
                            binding.icon.alpha = 1.0f

                            binding.icon.setImageBitmap(bookmarkOnBitmap)

                            Toasts.success(
                                activity,
                                localiser.text("my_bookmarks.message.added_to_bookmarks")
                            )
                        }
                    }
                })
            }
        }
    }

    /**
     * Dims and disables the attend switch while a request or check is pending, so a second toggle
     * cannot start a parallel request.
     */
    private fun disableAttendButton() {
        binding.toggle.alpha = 0.5f
        binding.toggle.isEnabled = false
    }

    private fun enableAttendButton() {
        binding.toggle.alpha = 1.0f
        binding.toggle.isEnabled = true
    }

    /**
     * Only ever hides views and never shows them, so a view stays in its layout visibility unless
     * a rule removes it. Sessions with sub-sessions lose the RSVP, rating and notes sections
     * entirely.
     */
    private fun applyVisibilityRules() {
        if (session.hasSubSessions() || !agendaConfig.isRsvpAllowed()) {
            binding.sessionStatus.visibility = View.GONE
        }

        if (session.hasSubSessions() || !agendaConfig.isRatingsAllowed()) {
            binding.bodyText.visibility = View.GONE
        }

        // With post-session ratings on, ratings stay hidden until the session ends. For example, a
        // session ending at 17:00 hides the rating section when the screen opens at 16:00, and
        // shows it at 17:05, provided ratings are allowed.
        if (session.hasSubSessions() || (agendaConfig.isRatingsPostSessionAllowed() && session.endTime().isAfter(java.time.ZonedDateTime.now()))) {
            binding.bodyText.visibility = View.GONE
        }

        if (session.hasSubSessions() || !agendaConfig.isNotesAllowed()) {
            binding.infoRow.visibility = View.GONE
        }
    }

    /**
     * Fills a list with one card per person, bound from a fixed source, and attaches the adapter
     * to the given RecyclerView.
     */
    private fun setupPeopleList(recyclerView: RecyclerView, people: Users) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val source = StaticSource.of(people, 0)
        speakerAdapter = ItemsAdapter.Builder(fragment)
            .items(source)
            .spec(BindingBinder(activity, 0,
                inflateUserCard@{ parent, inflater ->
                    val cardBinding = UserCardBinding.inflate(inflater, parent, false)
                    return@inflateUserCard cardBinding
                },
                { _, binding, _ ->
                    themer.styleTexts(
                        binding.root,
                        listOf(binding.headlineText, binding.companyText, binding.cityText),
                        listOf(binding.nameText)
                    )
                    binding.divider.setBackgroundColor(ViewUtils.withAlpha(themer.textColor(), 0.1f))
                    themer.styleCard(binding.root, themer.cardBackgroundColor())
                },
                { _, _, element ->
                    val user = element.payload as User?
                    if (user != null) {
                        fragment.showUserProfile(user)
                    }
                },
                { holder, binding, user: User ->
                    imageLoader.load(binding.avatarImage, user.photoUrl, user.displayName)
                    binding.nameText.text = user.displayName
                    // Each optional line (designation, company, city) is hidden when empty, so
                    // cards with fewer details shrink rather than showing blank rows.
                    if (Texts.isPresent(user.designation)) {
                        binding.headlineText.visibility = View.VISIBLE
                        binding.headlineText.text = user.designation
                    } else {
                        binding.headlineText.visibility = View.GONE
                    }
                    if (Texts.isPresent(user.company)) {
                        binding.companyText.visibility = View.VISIBLE
                        binding.companyText.text = user.company
                    } else {
                        binding.companyText.visibility = View.GONE
                    }
                    if (Texts.isPresent(user.city)) {
                        binding.cityText.visibility = View.VISIBLE
                        binding.cityText.text = user.city
                    } else {
                        binding.cityText.visibility = View.GONE
                    }
                    // The last card has no divider. With three people, the card at position 2
                    // hides its divider and positions 0 and 1 show theirs.
                    if (holder.bindingAdapterPosition == people.size - 1) {
                        binding.divider.visibility = View.GONE
                    } else {
                        binding.divider.visibility = View.VISIBLE
                    }
                })).attachTo(recyclerView)
    }

    /**
     * Sends a yes RSVP for this session through the service, which also caches it, so later
     * findItem checks see the new status.
     */
    private fun submitRsvpYes() {
        val payload = JsonBuilder().put("status", "yes")
            .put("session_id", session.identity)
            .build()

        // The switch stays disabled until one of the callbacks re-enables it.
        disableAttendButton()

        sessionRsvpService.sendAndCache(SessionRsvp(payload), object : StatusCallback<String>() {
            // The switch is turned back off with the flag set, so the revert does not trigger
            // cancelRsvp.
            override fun onError(code: Int, errors: List<String>?) {
                if (fragment.isAlive()) {
                    enableAttendButton()
                    suppressCheckChange = true
                    binding.toggle.setChecked(false)
                    Toasts.error(activity, localiser.text("session.message.rsvp_failed"))
                }
            }

            override fun onSuccess(code: Int, data: String) {
                if (fragment.isAlive()) {
                    // The success message mentions the reminder minutes only when RSVP
                    // notifications are on in the agenda config.
                    if (agendaConfig.isSendRsvpNotifications()) {
                        Toasts.success(
                            activity,
                            localiser.format(
                                "session.message.rsvp_remind",
                                mapOf("min" to agendaConfig.getRsvpRemindMins().toString())
                            )
                        )
                    } else {
                        Toasts.success(activity, localiser.text("session.message.rsvp_no_remind"))
                    }
                }

                val extras = Bundle()
                extras.putString("session", session.toString())
                extras.putString("feature_id", session.featureId())
                extras.putString("level", level.toJsonString())

                // The update event is posted even if the fragment is gone, so other listeners
                // still learn about the change.
                org.greenrobot.eventbus.EventBus.getDefault().post(SessionUpdatedEvent(session.toString(), Session.eventType))

                if (fragment.isAlive()) {
                    // Rebinds the avatars so the local attendee list gains the current user, now
                    // that the RSVP is confirmed.
                    enableAttendButton()
                    bindAvatarStack()
                }
            }
        })
    }

    /**
     * A logged-out user's off toggle sends nothing.
     */
    private fun cancelRsvp() {
        LoginGuard.ifLoggedIn(activity, level) { cancelRsvpRequest() }
    }

    private fun cancelRsvpRequest() {
        val rsvp = sessionRsvpService.findItem(session.identity) as SessionRsvp?
        if (rsvp == null || !rsvp.isConfirmed()) {
            return
        }

        val payload = JsonBuilder().put("status", "no")
            .put("session_id", session.identity)
            .build()

        disableAttendButton()

        sessionRsvpService.sendAndCache(SessionRsvp(payload), object : StatusCallback<String>() {
            // On failure the switch goes back on with the flag set, so the revert does not start a
            // new RSVP.
            override fun onError(code: Int, errors: List<String>?) {
                if (fragment.isAlive()) {
                    enableAttendButton()
                    suppressCheckChange = true
                    binding.toggle.setChecked(true)
                    Toasts.error(activity, localiser.text("session.message.rsvp_full"))
                }
            }

            override fun onSuccess(code: Int, data: String) {
                if (fragment.isAlive()) {
                    Toasts.success(activity, localiser.text("session.message.rsvp_update"))
                    // Unlike the yes path, here the update event is only posted while the fragment
                    // is alive.
                    org.greenrobot.eventbus.EventBus.getDefault().post(SessionUpdatedEvent(session.toString(), Session.eventType))

                    enableAttendButton()
                    bindAvatarStack()
                }
            }
        })
    }

    /**
     * Sends the RSVP only for a logged-in user. Otherwise it restores the switch to off and shows
     * the login alert.
     */
    private fun requestRsvp() {
        LoginGuard.requireLoginOrElse(activity, level,
            { submitRsvpYes() },
            {
                enableAttendButton()
                suppressCheckChange = true
                binding.toggle.setChecked(false)
                app.dialog.LoginDialog.showLoginAlert(activity, level, null, null)
            })
    }

    /**
     * Loads the user's schedule and asks the schedule whether this session clashes with one
     * already attended. The switch stays disabled until the outcome is known.
     */
    private fun checkRsvpConflicts() {
        disableAttendButton()

        ScheduleService(activity, level).loadItemsAsync(object : Callback<Schedule>() {
            override fun onFailure(errors: List<*>?) {
                // A failed schedule load reverts the switch to off without starting any request.
                enableAttendButton()
                suppressCheckChange = true
                binding.toggle.setChecked(false)
                Toasts.error(activity, localiser.text("global.message.error"))
            }

            override fun onSuccess(data: Schedule) {
                val attendingSession = data.findConflict(session)
                // On a clash, the dialog names the conflicting session's title between the
                // conflict label and the message. Confirming goes on to requestRsvp, and declining
                // reverts the switch.
                if (attendingSession != null) {
                    Dialogs.confirm(
                        activity, level,
                        localiser.text("session.labels.rsvp_conflict"),
                        localiser.text("session.labels.conflicting_session") + " " + attendingSession.title + "\n\n" + localiser.text("session.message.rsvp_conflict"),
                        object : Callback<Boolean>() {
                            override fun onFailure(errors: List<*>?) {
                                enableAttendButton()
                                suppressCheckChange = true
                                binding.toggle.setChecked(false)
                            }

                            override fun onSuccess(data: Boolean) {
                                // The dialog answers "no" as false, which is a decline too.
                                if (!data) return onFailure(null)
                                requestRsvp()
                            }
                        })
                } else {
                    // No clash, so the login check and the RSVP follow directly.
                    requestRsvp()
                }
            }
        })
    }

    /**
     * Narrows the sub-sessions by each active filter in turn. An empty track, speaker or location
     * list means that filter is off, and a false flag skips its step.
     */
    private fun buildSessionFilter(): Sessions {
        // The confirmed RSVPs are gathered once and used by both the attending-only filter and the
        // attending sort.
        val favorites = ArrayList(sessionRsvpService.getItems().filterIsInstance<SessionRsvp>().filter { it.isConfirmed() })
        var filter: Sessions = session.subSessions()
        if (!filteredTracks.isEmpty()) {
            filter = filter.filterByTracks(filteredTracks)
        }
        if (!filteredSpeakers.isEmpty()) {
            filter = filter.filterBySpeakers(filteredSpeakers)
        }
        if (!filteredLocations.isEmpty()) {
            filter = filter.filterByLocations(filteredLocations)
        }
        if (filterAttendingOnly) {
            filter = filter.filterByRsvp(favorites)
        }
        if (filterCheckedInOnly) {
            // Keeps only sub-sessions that have a check-in record in the check-in service.
            filter = Sessions(filter.filter { sessionCheckinsService.findItem(it.identity) != null })
        }
        if (sortByAttending) {
            // Sorts on a boolean, so sessions with a matching confirmed RSVP label (false) come
            // first. The stable sort keeps the other order, so [A, B, C] with only B attended
            // becomes [B, A, C].
            return Sessions().apply { addAll(filter.sortedBy { s -> favorites.none { it.label == s.identity } }) }
        }
        return filter
    }

    /**
     * Reads the stars and feedback text straight from the views. A 3.5 star rating is sent as the
     * string "3.5", and no result is reported back.
     */
    private fun submitFeedback() {
        val rating = binding.ratingBar.rating
        val feedback = binding.feedbackText.text.toString()
        val payload = JsonBuilder().put("session_id", session.identity)
            .put("rating", rating.toString())
            .put("feedback", feedback)
            .build()

        sessionRatingService.saveItem(SessionRating(payload))
    }

    /**
     * Shows up to three attendee avatars plus an overflow count, and only for a session without
     * sub-sessions whose config shows attendees and whose attendee count is not zero. Otherwise
     * the whole attending row is hidden.
     */
    private fun bindAvatarStack() {
        if (!session.hasSubSessions() && agendaConfig.isShowAttendees() && session.attendeeCount() != 0) {
            val attendees = session.attendees()
            // Adjusts the local attendee list to match the user's own RSVP. A confirmed RSVP adds
            // the current user if missing, and any other status removes them. The !! throws if a
            // logged-in check passes but currentUser returns null.
            LoginGuard.ifLoggedIn(activity, level) {
                val rsvp = sessionRsvpService.findItem(session.identity) as SessionRsvp?
                val selfUser = userService.currentUser()!!
                if (rsvp != null && rsvp.isConfirmed()) {
                    attendees.addMissingUsers(Users(listOf(selfUser)))
                } else {
                    attendees.removeUsers(Users(listOf(selfUser)))
                }
            }

            // All slots are hidden first, so a rebind after an RSVP change clears avatars that no
            // longer apply.
            binding.avatarLeft.visibility = View.INVISIBLE
            binding.avatarMiddle.visibility = View.INVISIBLE
            binding.avatarRight.visibility = View.INVISIBLE
            binding.countText.visibility = View.INVISIBLE

            // With two attendees, the left and middle avatars show the first and second users, and
            // the right slot stays hidden.
            if (attendees.size >= 1) {
                binding.avatarLeft.visibility = View.VISIBLE
                imageLoader.load(binding.avatarLeft, attendees[0].photoUrl, attendees[0].displayName)
            }
            if (attendees.size >= 2) {
                binding.avatarMiddle.visibility = View.VISIBLE
                imageLoader.load(binding.avatarMiddle, attendees[1].photoUrl, attendees[1].displayName)
            }
            if (attendees.size >= 3) {
                binding.avatarRight.visibility = View.VISIBLE
                imageLoader.load(binding.avatarRight, attendees[2].photoUrl, attendees[2].displayName)
            }
            // The overflow counts from the session's attendee count, not the adjusted list. A
            // count of 10 shows "+7".
            if (session.attendeeCount() >= 4) {
                binding.countText.visibility = View.VISIBLE
                binding.countText.text = "+" + (session.attendeeCount() - 3)
            }
        } else {
            binding.toggleRow.visibility = View.GONE
        }
    }

    /**
     * Shows either the checked-in badge or the check-in action, never both. Both rows are hidden
     * first, and a session with check-in disabled and no record shows neither.
     */
    private fun bindCheckinStatus() {
        val checkins = sessionCheckinsService.findItem(session.identity) as SessionCheckin?

        binding.statsRow.visibility = View.GONE
        binding.actionRow.visibility = View.GONE

        if (checkins != null) {
            binding.statsRow.visibility = View.VISIBLE
            binding.avatar.setImageBitmap(
                ViewUtils.tintedBitmap(
                    activity, R.drawable.plato_icon_done, themer.successColor()
                )
            )
            binding.nameText.text = localiser.text("session.labels.checked_in")
            binding.nameText.setTextColor(themer.successColor())
            (binding.statsRow.background as GradientDrawable).setColor(themer.successBackgroundColor())
            return
        }

        if (session.isCheckinEnabled()) {
            binding.actionRow.visibility = View.VISIBLE
        }
    }

    private fun hideCheckinBanner() {
        binding.actionRow.visibility = View.GONE
    }

    /**
     * Fills every section from the session and the services' cached data, then binds notes,
     * check-in and avatars last.
     */
    private fun bindSessionDetails() {
        binding.titleLarge.text = session.title
        binding.subtitleLarge.text = session.timing()

        if (session.description().isBlank()) {
            binding.description.visibility = View.GONE
        } else {
            binding.description.visibility = View.VISIBLE
            binding.description.text = HtmlFormatter.format(
                session.description(), activity, level, themer, localiser
            )
        }

        // Shows or hides the card from the level's community settings, not from the session.
        if (level.createSettingsLoader(activity).community.settings.isEnabled()) {
            binding.cardView.visibility = View.VISIBLE
        } else {
            binding.cardView.visibility = View.GONE
        }

        TrackTags.renderTrackChips(activity, themer, session.tracks(), binding.tracksList)

        val location = session.location()
        if (location != null) {
            binding.addressText.text = location.title
            // The map icon appears under the same two-id condition that the venue row's tap uses
            // to choose the in-app map.
            if (location.venueMapFeatureSelectionId != null && location.venueMapId != null) {
                binding.venueMapIcon.visibility = View.VISIBLE
            } else {
                binding.venueMapIcon.visibility = View.GONE
            }
        } else {
            binding.buttonRow.visibility = View.GONE
        }

        // Runs after bindListeners, so checking the switch here fires the listener. The
        // confirmed-RSVP early return keeps that from sending a request.
        LoginGuard.ifLoggedIn(activity, level) {
            val rsvp = sessionRsvpService.findItem(session.identity) as SessionRsvp?
            binding.toggle.setChecked(rsvp != null && rsvp.isConfirmed())
        }
        LoginGuard.ifLoggedIn(activity, level) {
            // A saved rating reveals the rating group and restores its stars and feedback. The
            // user did not make this change, so the rating listener ignores it.
            val rating = sessionRatingService.findItem(session.identity) as app.model.EventRating?
            if (rating != null) {
                binding.ratingBarGroup.visibility = View.VISIBLE
                binding.ratingBar.rating = rating.ratingValue.toFloat()
                binding.feedbackText.setText(rating.feedback)
            }
        }

        if (session.speakers().isNotEmpty()) {
            binding.speakersLabel.visibility = View.VISIBLE
            binding.speakersList.visibility = View.VISIBLE
            bindSpeakers()
        } else {
            binding.speakersLabel.visibility = View.GONE
            binding.speakersList.visibility = View.GONE
        }

        if (session.moderators().isNotEmpty()) {
            binding.moderatorsLabel.visibility = View.VISIBLE
            binding.moderatorsList.visibility = View.VISIBLE
            bindModerators()
        } else {
            binding.moderatorsLabel.visibility = View.GONE
            binding.moderatorsList.visibility = View.GONE
        }

        // Documents are handed to bindSubSessions, which fills the documents list.
        if (session.documents().size > 0) {
            binding.documentsLabel.visibility = View.VISIBLE
            binding.documentsList.visibility = View.VISIBLE
            bindSubSessions(session.documents())
        } else {
            binding.documentsLabel.visibility = View.GONE
            binding.documentsList.visibility = View.GONE
        }

        if (session.hasSubSessions()) {
            binding.subSessionsLabel.visibility = View.VISIBLE
            binding.subSessionsList.visibility = View.VISIBLE
            // The sub-session list starts with whatever filters the constructor supplied.
            bindRelatedSessions(buildSessionFilter())
        } else {
            binding.subSessionsLabel.visibility = View.GONE
            binding.subSessionsList.visibility = View.GONE
        }

        // The initial bookmark icon follows the bookmark service's current record for this
        // session.
        if (bookmarkManager.getBookmark(session.id) != null) {
            binding.icon.setImageBitmap(bookmarkOnBitmap)
        } else {
            binding.icon.setImageBitmap(bookmarkOffBitmap)
        }

        bindNotes()
        refreshCheckin()
        bindAvatarStack()
    }

    /**
     * Shows the saved note text, or the hint when there is no note or its text is empty. It can be
     * called again to refresh the notes row.
     */
    fun bindNotes() {
        val note = NotesService(activity, level).find(session.id) as Note?
        binding.notesText.text = if (note?.text
                ?.isNotEmpty() == true
        ) note.text else localiser.text("notes.message.hint")

        val attachments: List<*>? = note?.attachments
        // The attachments line appears only for a non-empty list. Two attachments pass count "2"
        // to the format string.
        if (attachments?.isNotEmpty() == true) {
            binding.attachmentsText.visibility = View.VISIBLE
            binding.attachmentsText.text = localiser.format(
                "notes.labels.attachments",
                mapOf("count" to attachments.size.toString())
            )
        } else {
            binding.attachmentsText.visibility = View.GONE
        }
    }

    /**
     * Logged-in users get the check-in status or action, and logged-out users have the action row
     * hidden.
     */
    fun refreshCheckin() {
        LoginGuard.ifLoggedInOrElse(
            activity, level,
            { bindCheckinStatus() },
            { hideCheckinBanner() })
    }

    /**
     * Despite the name, this fills the documents list with a vertical document adapter.
     */
    private fun bindSubSessions(sessions: Documents) {
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val adapter = DocumentsAdapter(activity, sessions, level)

        binding.documentsList.layoutManager = layoutManager
        binding.documentsList.adapter = adapter
    }

    private fun bindModerators() {
        setupPeopleList(binding.moderatorsList, session.moderators())
    }

    private fun bindSpeakers() {
        setupPeopleList(binding.speakersList, session.speakers())
    }

    /**
     * Keeps the adapter in a field so notifyItemChanged and updateFilters can update it later
     * without rebuilding the list.
     */
    private fun bindRelatedSessions(filter: Sessions) {
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        sessionInfoAdapter = SubSessionsAdapter(
            activity,
            app.model.AgendaItemList(filter),
            level,
            feature.id!!,
            agendaConfig.isDetailedList(),
            agendaConfig.getCategoryImageLayout()
        )

        binding.subSessionsList.layoutManager = layoutManager
        binding.subSessionsList.adapter = sessionInfoAdapter
    }

    /**
     * Styles and labels every static view. It runs once from bind, before data binding, and gives
     * ids and texts but no data.
     */
    private fun applyThemeColors() {
        themer.styleTexts(
            binding.nunifySessionInfoDetails, listOf(
                binding.description, binding.subtitleLarge, binding.addressText, binding.notesText, binding.attachmentsText
            ), listOf(
                binding.titleLarge, binding.speakersLabel,
                binding.moderatorsLabel, binding.ratingLabel, binding.rsvpLabel,
                binding.venueLabel, binding.documentsLabel,
                binding.notesLabel, binding.attendingLabel,
                binding.countText, binding.subSessionsLabel
            )
        )

        binding.titleLarge.setTextColor(themer.textColor())
        binding.speakersLabel.setTextColor(themer.textColor())
        binding.moderatorsLabel.setTextColor(themer.textColor())
        binding.ratingLabel.setTextColor(themer.textColor())
        binding.rsvpLabel.setTextColor(themer.textColor())
        binding.venueLabel.setTextColor(themer.textColor())

        binding.speakersLabel.text = localiser.text("session.labels.speakers")
        binding.moderatorsLabel.text = localiser.text("session.labels.moderators")
        binding.ratingLabel.text = localiser.text("global.labels.rating")
        binding.feedbackText.hint = localiser.text("global.labels.feedback_hint")
        binding.rsvpLabel.text = localiser.text("session.labels.rsvp")
        binding.notesLabel.text = localiser.text("notes.action")
        binding.venueLabel.text = localiser.text("session.labels.venue")
        binding.documentsLabel.text = localiser.text("session.labels.documents")
        binding.followButton.text = localiser.text("global.labels.save")
        binding.attendingLabel.text = localiser.text("session.labels.attending")
        binding.shareButton.text = localiser.text("session.labels.checkin")
        binding.subSessionsLabel.text = localiser.text("session.labels.sub_sessions")

        binding.attachmentsText.alpha = 0.7f
        // All six dividers use the text color at 5% opacity.
        listOf(binding.divider1, binding.divider2, binding.divider3, binding.divider4, binding.divider5, binding.divider6)
            .forEach { v ->
                v.setBackgroundColor(themer.textColor())
                v.alpha = 0.05f
            }

        // Tints only the third layer of a layered progress drawable. Any other kind of drawable
        // keeps its default colors.
        if (binding.ratingBar.progressDrawable is LayerDrawable) {
            val progressLayer = ((binding.ratingBar.progressDrawable) as LayerDrawable).getDrawable(2)
            progressLayer.setColorFilter(PorterDuffColorFilter(themer.accentColor(), PorterDuff.Mode.SRC_ATOP))
        }

        themer.styleInputs(listOf(binding.feedbackText))

        binding.followButton.setTextColor(themer.accentColor())
        binding.scheduleIcon.setImageBitmap(iconPrimary)
        binding.locationIcon.setImageBitmap(iconSecondary)
        binding.venueMapIcon.setImageBitmap(iconSecondary)

        (binding.countText.background as GradientDrawable).setColor(themer.accentColor())
        binding.countText.setTextColor(themer.accentTextColor())

        themer.styleButtons(listOf(binding.shareButton))

        binding.description.setReadMore(localiser.text("global.labels.read_more"), themer.accentColor(), 6)

        themer.applyRoundedBackground(
            themer.accentColor(), listOf(binding.cardView), null, floatArrayOf(
                64.0f, 64.0f, 64.0f, 64.0f, 64.0f, 64.0f, 64.0f, 64.0f
            ), 8
        )
    }

    /**
     * Later calls do nothing, so data changes must go through bindNotes, refreshCheckin,
     * notifyItemChanged or updateFilters.
     */
    fun bind() {
        if (!initialized) {
            initialized = true
            bindListeners()
            applyVisibilityRules()
            applyThemeColors()
            bindSessionDetails()
        }
    }

    /**
     * Passes a changed session to the sub-session adapter. It does nothing when no sub-session
     * list was built.
     */
    fun notifyItemChanged(item: Session) {
        sessionInfoAdapter?.updateSession(item)
    }

    /**
     * Parameter order differs from the constructor's: speakers come before locations here.
     */
    fun updateFilters(
        filteredTracks: Tracks,
        filteredSpeakers: Users,
        filteredLocations: Locations,
        attendingOnly: Boolean,
        checkedInOnly: Boolean,
        sortAttending: Boolean
    ) {
        this.filteredTracks = filteredTracks
        this.filteredSpeakers = filteredSpeakers
        this.filteredLocations = filteredLocations
        filterAttendingOnly = attendingOnly
        filterCheckedInOnly = checkedInOnly
        sortByAttending = sortAttending

        // The filter is rebuilt from the stored fields, so the next bindSessionDetails would use
        // these values too. Without a sub-session adapter the list is not updated.
        val filter = buildSessionFilter()
        sessionInfoAdapter?.updateSessions(app.model.AgendaItemList(filter))
    }

}
