package app.agenda

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.FeatureRepository
import app.feature2.SessionRsvpApi
import app.image.AvatarLoader
import app.image.ImageLoader
import app.model.AgendaItemList
import app.model.Community
import app.model.Session
import app.model.SessionList2
import app.model.SessionStatus
import app.model.TrackList
import app.model.UserList
import app.model.VenueList3
import app.ui.binding.ReviewCardBinding
import app.util.AccessCallback
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import io.aida.plato.R
import io.aida.plato.activities.agenda.SessionModalActivity

/**
 * Shows agenda sessions as themed cards in a RecyclerView, narrows them by the stored filter
 * settings, and opens SessionModalActivity when a card is tapped. The working list `sessions` is
 * what rows are counted and bound from, while `items` keeps the list given at construction.
 */
class SessionListAdapter(private val context: Context,
                         sessions: AgendaItemList,
                         private val level: Level,
                         private val featureId: String,
                         private val showTime: Boolean,
                         private val layout: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Kept unchanged as the starting point; applyFilters casts it to SessionList2 and copies it so
     * each new filter set starts from the full list.
     */
    private val items: AgendaItemList = sessions
    /**
     * Filter state set only by applyFilters and read by getItemCount, countSessions and the click
     * handler.
     */
    private var showOnlyMine = false
    private var showOnlySeatsLeft = false
    private var hideExpired = false
    private var filteredTracks = TrackList()
    private var filteredLocations = VenueList3()
    private var filteredSpeakers = UserList()
    private var searchText = ""

    /**
     * Working list that the filters narrow; it begins as a copy so narrowing it does not touch the
     * caller's list.
     */
    private var sessions: SessionList2 = sessions.copy()

    private val inflater: LayoutInflater
    private val theme: Themer
    private val translator: Localiser
    private val sessionRepository: SessionRsvpApi
    private val placeholderImage: Bitmap
    private val imageCache: AvatarLoader
    private val palette: Community

    /**
     * Helpers are built once per adapter; the placeholder bitmap is tinted with the theme accent
     * colour and shared by every row's thumbnail.
     */
    init {
        inflater = LayoutInflater.from(context)
        theme = Themer(context, level)
        sessionRepository = SessionRsvpApi(context, featureId, level)
        translator = Localiser(context, level)
        placeholderImage = ImageUtils.createPlaceholder(context, R.drawable.online, theme.accentColor)
        imageCache = AvatarLoader()
        palette = FeatureRepository(context, level).getCommunity()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ReviewCardBinding.inflate(inflater, parent, false)
        return SessionViewHolder(binding)
    }

    /**
     * Replaces the working list with a copy but keeps the stored filters, so the next getItemCount
     * narrows the new list by them again.
     */
    fun updateSessions(sessions: AgendaItemList) {
        this.sessions = sessions.copy()
        notifyDataSetChanged()
    }

    // The active filters are applied to the current list whenever the count is requested.
    override fun getItemCount(): Int {
        // Each step assigns its result back to `sessions`, so the narrowed list stays in place
        // until applyFilters or updateSessions puts a full copy back. The order is tracks,
        // locations, speakers, RSVP filters, expired, then search.
        if (!filteredTracks.isEmpty()) {
            sessions = sessions.filterByTracks(filteredTracks)
        }
        if (!filteredLocations.isEmpty()) {
            sessions = sessions.filterByLocations(filteredLocations)
        }
        if (!filteredSpeakers.isEmpty()) {
            sessions = sessions.filterBySpeakers(filteredSpeakers)
        }
        if (showOnlyMine) {
            // Both RSVP-based filters are handed to PermissionHelper.runIfPermitted as lambdas, so
            // whether the list is narrowed by them depends on that helper running the lambda.
            PermissionHelper.runIfPermitted(context, level) { applyShowOnlyMine() }
        }
        if (showOnlySeatsLeft) {
            PermissionHelper.runIfPermitted(context, level) { applyShowOnlySeatsLeft() }
        }
        if (hideExpired) {
            sessions = sessions.filterActive()
        }
        // Search runs last and only for non-empty text, so an empty string leaves the list as the
        // earlier filters made it.
        if (StringUtils.isNotEmpty(searchText)) {
            sessions = sessions.search(searchText)
        }
        return sessions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindSession(holder as SessionViewHolder, position)
    }

    /**
     * Puts [session] in place of the shown session with the same identity and redraws its row. A
     * session not shown is ignored.
     */
    fun updateSession(session: Session) {
        // Only the first session whose identity matches is replaced, and only its row is redrawn
        // rather than the whole list.
        val index = sessions.indexOfFirst { it.identity == session.identity }
        if (index < 0) return
        sessions[index] = session
        notifyItemChanged(index)
    }

    /**
     * The full-list copy is made before the new settings are stored, and notifyDataSetChanged then
     * makes RecyclerView call getItemCount, which applies them.
     */
    fun applyFilters(filteredTracks: TrackList, filteredLocations: VenueList3,
                     showOnlyMine: Boolean, showOnlySeatsLeft: Boolean, hideExpired: Boolean,
                     filteredSpeakers: UserList, searchText: String) {
        sessions = (items as SessionList2).copy()
        this.filteredTracks = filteredTracks
        this.filteredLocations = filteredLocations
        this.filteredSpeakers = filteredSpeakers
        this.showOnlyMine = showOnlyMine
        this.showOnlySeatsLeft = showOnlySeatsLeft
        this.hideExpired = hideExpired
        this.searchText = searchText
        notifyDataSetChanged()
    }

    fun bindSession(holder: SessionViewHolder, position: Int) {
        // Position indexes the filtered working list, so the bound row matches whatever
        // getItemCount last left in `sessions`.
        val session = sessions[position] as Session
        val binding = holder.binding as ReviewCardBinding
        binding.reportText.text = session.title
        binding.reportLabel.text = session.subtitle
        // The price appears only when both showTime is set and the session is paid; in every other
        // case the view is removed from layout with GONE.
        if (showTime && session.isPaid()) {
            binding.likesCount.visibility = View.VISIBLE
            binding.likesCount.text = session.price.format(false)
        } else {
            binding.likesCount.visibility = View.GONE
        }
        if (session.group != null) {
            binding.detailsLayout.visibility = View.VISIBLE
            binding.date.text = session.group.title
        } else {
            binding.detailsLayout.visibility = View.GONE
        }
        TrackChipRenderer.renderTrackChips(context, theme, session.tracks, binding.tracksList)
        val image = session.image
        binding.avatar.setBackgroundColor(theme.backgroundColor)
        // Falls back to the community store cover URL when the session image is null or empty.
        if (image != null && StringUtils.isNotEmpty(image)) {
            ImageLoader.load(binding.avatar, image)
        } else {
            ImageLoader.load(binding.avatar, palette.storeConfig.coverUrl)
        }
        if (session.isLive) {
            binding.name.visibility = View.VISIBLE
        } else {
            binding.name.visibility = View.GONE
        }
        // Hidden first so a recycled row does not keep the previous session's seat box;
        // updateSeats may show it again.
        binding.seatsAvailabilityContainer.visibility = View.GONE
        PermissionHelper.runIfPermitted(context, level) { updateSeats(session, holder) }
        if (session.hasSubSessions()) {
            binding.subSessionsContainer.visibility = View.VISIBLE
            // The count passes through the same RSVP filters, e.g. five slots with two RSVPed and
            // showOnlyMine on gives "2".
            binding.repliesCount.text = translator.getString2("session.labels.sub_sessions_count",
                    mapOf("sessions_count" to countSessions(session.slots).toString())
            )
        } else {
            binding.subSessionsContainer.visibility = View.GONE
        }
        holder.session = session
    }

    private fun updateSeats(session: Session, holder: SessionViewHolder) {
        // A confirmed RSVP status shows the rating bar. Otherwise the bar is made INVISIBLE, which
        // keeps its space, and a seat-limited session shows its remaining seats, e.g. 12 followed
        // by the translated seats label.
        val status = sessionRepository.findItem(session.identity) as SessionStatus?
        val binding = holder.binding as ReviewCardBinding
        if (status != null && status.isConfirmed()) {
            binding.ratingBar.visibility = View.VISIBLE
        } else {
            binding.ratingBar.visibility = View.INVISIBLE
            if (session.hasSeatLimit()) {
                binding.seatsAvailabilityContainer.visibility = View.VISIBLE
                binding.comment.text = session.seatsLeft.toString() + " " + translator.getString2("event_calendar.labels.seats")
            }
        }
    }

    /**
     * Only one RSVP filter applies here: showOnlyMine wins over showOnlySeatsLeft, and each also
     * needs PermissionHelper.hasAccess. The parameter is rebound to a local var so it can be
     * replaced by the filtered list.
     */
    private fun countSessions(sessions: AgendaItemList): Number {
        var sessions: SessionList2 = sessions
        if (showOnlyMine && PermissionHelper.hasAccess(context, level)) {
            sessions = sessions.filterByRsvp(sessionRepository.items)
        } else if (showOnlySeatsLeft && PermissionHelper.hasAccess(context, level)) {
            sessions = sessions.excludeRsvped(sessionRepository.items)
        }
        return sessions.size
    }

    /**
     * Keeps only sessions found in the repository's RSVP items.
     */
    private fun applyShowOnlyMine() {
        val accessList = sessionRepository.items
        sessions = sessions.filterByRsvp(accessList)
    }

    /**
     * Removes sessions found in the repository's RSVP items.
     */
    private fun applyShowOnlySeatsLeft() {
        val accessList = sessionRepository.items
        sessions = sessions.excludeRsvped(accessList)
    }

    /**
     * The click listener and styling are set once when the holder is created. Per-session data
     * comes only from bindSession, which also records the session read on click.
     */
    inner class SessionViewHolder(binding: ReviewCardBinding) : BaseBindingViewHolder<ReviewCardBinding>(binding) {
        var session: Session? = null

        init {
            binding.root.setOnClickListener { v: View -> onItemClick(this@SessionListAdapter, this, v) }
            styleViews()
        }

        /**
         * The modal opens only through the AccessCallback given to requestAccess, and it receives
         * the adapter's feature id, level and current filter flags.
         */
        private fun onItemClick(adapter: SessionListAdapter, holder: SessionViewHolder, view: View) {
            PermissionHelper.requestAccess(adapter.context, adapter.level, object : AccessCallback {
                override fun openSessionModal() {
                    val intent = Intent(adapter.context, SessionModalActivity::class.java)
                    val requestBuilder = IntentBuilder(intent).withLevel(adapter.level)
                    // The session is read at click time, so it is the last one bound to this
                    // holder; before any bind it is null and a null id is put.
                    requestBuilder.put("item_id", holder.session?.identity)
                        .put("feature_id", adapter.featureId)
                        .putBoolean("hide_toolbar", true)
                        .putBoolean("hide_status_bar", true)
                        .putBoolean("no_close", true)
                        .putBoolean("show_only_my_sessions", adapter.showOnlyMine)
                        .putBoolean("show_only_sessions_with_seats_left", adapter.showOnlySeatsLeft)
                        .commit()
                    adapter.context.startActivity(intent)
                }
            })
        }

        fun styleViews() {
            val binding = binding as ReviewCardBinding
            theme.styleCard(binding.container, listOf(
                binding.date,
                binding.reportLabel,
                binding.likesCount), listOf(binding.reportText))

            // Only a LayerDrawable progress drawable is tinted. Its third layer gets the rating
            // colour and the rating is fixed at 1.
            if (binding.ratingBar.progressDrawable is LayerDrawable) {
                val layerDrawable = binding.ratingBar.progressDrawable as LayerDrawable
                layerDrawable.getDrawable(2).colorFilter =
                    PorterDuffColorFilter(theme.ratingColor, PorterDuff.Mode.SRC_ATOP)

                binding.ratingBar.rating = 1f
            }

            binding.thumbnail.setImageBitmap(placeholderImage)

            binding.divider.setBackgroundColor(theme.accentColor)
            binding.cardFooter.setBackgroundColor(theme.backgroundColor)
            // Only the exact layout string "layout_no_image" hides the footer; any other value
            // shows it.
            if (layout == "layout_no_image") {
                binding.cardFooter.visibility = View.GONE
            } else {
                binding.cardFooter.visibility = View.VISIBLE
            }
            binding.likesCount.alpha = 0.8f
            theme.styleCard(binding.seatsAvailabilityContainer, listOf(binding.comment),
                emptyList())
            theme.tintCard(binding.seatsAvailabilityContainer, theme.accentColor)
            binding.comment.setTextColor(theme.textColor)
            theme.styleCard(binding.subSessionsContainer, listOf(binding.repliesCount),
                emptyList())
            theme.tintCard(binding.subSessionsContainer, theme.accentColor)
            binding.repliesCount.setTextColor(theme.textColor)
            binding.name.setBackgroundColor(theme.highlightColor)
            binding.name.setTextColor(theme.highlightTextColor)
            // The live label text is constant, so it is set once here; bindSession only toggles
            // its visibility.
            binding.name.text = translator.getString2("session.labels.live_now")
        }
    }
}
