/*
 * Shows calendar items in a RecyclerView grouped by day, with a day header for each group supplied
 * through HeaderProvider. The adapter keeps the list as given in items and a working copy in
 * events. Location and category filters are applied to events in getItemCount, and updateFilters
 * restores the copy before new filters take effect. When showDetails is set, a row is bound as a
 * time, location and title line. Otherwise Event items get a full card with cover, category, venue
 * and an RSVP or seats label. Taps on a row open a detail screen, open a map or add a category
 * filter.
 */
package briridex

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feature2.EventRsvpsFeature
import app.feature2.FeatureRepository
import app.image.ImageLoader
import io.aida.plato.R
import io.aida.plato.activities.my_calendar.MeetingModalActivity
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import io.aida.plato.components.aspectviews.CoverImageView
import app.model.SessionList2 as CalendarEvents
import app.model.CategorySet
import app.model.Event
import app.model.Event2
import app.model.EventRsvp
import app.model.Meeting
import app.model.Session
import app.model.VenueList3
import app.defaults.Level
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import headers.HeaderProvider
import org.greenrobot.eventbus.EventBus
import java.time.LocalDate
import java.util.ArrayList

class EventListAdapter(
    context: Context,
    events: CalendarEvents,
    level: Level,
    featureId: String?,
    filteredLocations: VenueList3,
    filteredCategories: CategorySet,
    private val showDetails: Boolean
) : RecyclerView.Adapter<EventListAdapter.EventViewHolder>(),
    HeaderProvider<RecyclerView.ViewHolder> {
    // Members
    private val inflater: LayoutInflater
    /**
     * The working list that filters narrow and that binding, headers and getItemCount read. It
     * starts as a copy of the constructor list.
     */
    private var events: CalendarEvents
    /**
     * Initialized from the constructor parameter, not from the copy, so it keeps the list as
     * passed. updateFilters and updateItem treat it as the unfiltered source.
     */
    private val items: CalendarEvents = events
    private val level: Level
    private val context: Context
    private val featureId: String?
    private val theme: Themer
    private val localizer: Localiser
    /**
     * Built once from the placeholder drawable tinted with the primary color, and shared by every
     * row's image view.
     */
    private val placeholderBitmap: Bitmap
    /**
     * Null when no featureId is given, in which case EventViewHolder applies no flags.
     */
    private val featureFlags: EventFeatureFlags?
    private var filteredLocations: VenueList3
    private var filteredCategories: CategorySet
    /**
     * Replaced on each Event bind and read later by bindRsvpState, so bindItem must have set it
     * before that callback runs. It is shared by all rows, so it holds the service from the most
     * recent Event bind.
     */
    private lateinit var eventRsvpService: EventRsvpsFeature

    init {
        this.context = context
        this.events = events.copy()
        this.level = level
        this.featureId = featureId
        this.filteredLocations = filteredLocations
        this.filteredCategories = filteredCategories
        inflater = LayoutInflater.from(context)
        theme = Themer(context, level)
        localizer = Localiser(context, level)
        placeholderBitmap = ImageUtils.createPlaceholder(
            context,
            R.drawable.no_image_placeholder, theme.primaryColor
        )
        this.filteredLocations = filteredLocations
        this.filteredCategories = filteredCategories

        var featureFlags: EventFeatureFlags? = null
        // Flags are read only for a non-empty featureId. The community must contain that feature,
        // because a null lookup result fails the non-null assertion.
        if (StringUtils.isNotEmpty(featureId)) {
            val featureRepo = FeatureRepository(context, level)
            val community = featureRepo.community
            val feature = community.findFeatureById(featureId!!)
            val config = feature!!.config
            featureFlags =
                EventFeatureFlags(config)
        }
        this.featureFlags = featureFlags
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = inflater.inflate(R.layout.fragment_event_item, parent, false)
        return EventViewHolder(view)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        val view: View = inflater.inflate(R.layout.fragment_header_item, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val headerViewHolder = holder as HeaderViewHolder
        bindHeader(headerViewHolder, position)
    }

    /**
     * Positions that findDayIndex maps to the same day index share one header id, so the rows of
     * one day get the same header.
     */
    override fun getHeaderId(position: Int): Long {
        return events.findDayIndex(position).toLong()
    }

    override fun getItemCount(): Int {
        // The active filters are applied to the current list every time the count is requested
        if (!filteredLocations.isEmpty()) {
            // The result replaces events, so each later call filters the already filtered list
            // again. Only updateFilters brings back the full list.
            events = events.filterByLocations(filteredLocations)
        }
        if (!filteredCategories.isEmpty()) {
            events = events.filterByCategories(filteredCategories)
        }
        return events.size
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun updateFilters(filteredLocations: VenueList3, filteredCategories: CategorySet) {
        // Restarts from the unfiltered list so that earlier filters do not stay applied. The new
        // filters take effect in getItemCount after the refresh.
        events = (items as CalendarEvents).copy()
        this.filteredLocations = filteredLocations
        this.filteredCategories = filteredCategories
        this.notifyDataSetChanged()
    }

    /**
     * Puts [item] in place of the listed item with the same identity, in the unfiltered list too,
     * and redraws its row. An item not listed is ignored.
     */
    fun updateItem(item: Event2) {
        val itemsIndex = items.indexOfFirst { it.identity == item.identity }
        if (itemsIndex >= 0) items[itemsIndex] = item
        val index = events.indexOfFirst { it.identity == item.identity }
        // An item that is filtered out of the working list is still updated in items, so it shows
        // the new data once updateFilters rebuilds the list.
        if (index < 0) return
        events[index] = item
        notifyItemChanged(index)
    }

    fun bindHeader(headerViewHolder: HeaderViewHolder, position: Int) {
        val index = events.findDayIndex(position)
        val startDate: LocalDate = events.getDateAt(index)
        val dayText = DateFormatter.formatDay(startDate)
        headerViewHolder.titleView.text = dayText
        // Today is detected by comparing formatted day strings, so both dates go through the same
        // formatDay.
        val today = DateFormatter.formatDay(LocalDate.now())
        if (dayText == today) {
            // Only ever made visible here. The subtitle's starting visibility comes from the
            // header layout.
            headerViewHolder.subtitleView.visibility = View.VISIBLE
        }
    }

    fun bindItem(holder: EventViewHolder, position: Int) {
        // The list must hold Event2 values, or this cast fails.
        val item = events[position] as Event2
        holder.setCurrentItem(item)
        // Reset first because holders are reused: the RSVP label and the divider stay hidden
        // unless the Event binding below shows the label again.
        holder.timeText.visibility = View.GONE
        holder.dividerView.visibility = View.GONE
        // Compact layout: only times, location and title are shown
        if (showDetails) {
            holder.seatsView.visibility = View.VISIBLE
            holder.ratingsView.visibility = View.GONE
            holder.durationText.text =
                String.format("%s", DateFormatter.formatTime(item.startTime))
            holder.ratingsText.visibility = View.VISIBLE
            holder.ratingsText.text = String.format("%s", DateFormatter.formatTime(item.endTime))
            // An end date is written only when start and end fall in different intervals.
            // Otherwise the text is cleared so that a reused row keeps no old date.
            if (item.getStartInterval() != item.getEndInterval()) {
                holder.seatsText.text =
                    String.format("%s", DateFormatter.formatDate(item.endTime))
            } else {
                holder.seatsText.text = ""
            }
            val location = item.location
            if (location != null) {
                holder.rsvpText.text = location.title
            } else {
                holder.rsvpText.text = ""
            }
            holder.linkText.text = item.title
            // Returning here skips all Event-specific binding, including cover, category and RSVP
            // state.
            return
        }

        // This is an exact class match, so Sessions, Meetings and any Event subclass get only the
        // resets above.
        if (item.javaClass == Event::class.java) {
            val event = item as Event
            holder.seatsView.visibility = View.GONE
            holder.ratingsView.visibility = View.VISIBLE
            var featureSelectionId : String? = ""
            // The adapter's feature id wins, and the event's own featureSelectionId is used only
            // when the adapter has none. The result must be non-null for the service.
            if (featureId == null){
                featureSelectionId = event.featureSelectionId
            }else{
                featureSelectionId = featureId
            }
            eventRsvpService = EventRsvpsFeature(context, featureSelectionId!!, level)
            val title = event.title
            holder.titleText.text = title
            // Items within one interval read as start date to end time; all others read as start
            // date to end date.
            if (event.getStartInterval() == event.getEndInterval()) {
                holder.seatsText.text =
                    String.format(
                        "%s - %s",
                        DateFormatter.formatDate(event.startTime),
                        DateFormatter.formatTime(event.endTime)
                    )
            } else {
                holder.seatsText.text =
                    String.format(
                        "%s - %s",
                        DateFormatter.formatDate(event.startTime),
                        DateFormatter.formatDate(event.endTime)
                    )
            }
            val category = event.category
            if (category != null) {
                holder.locationText.text = category.title
                holder.locationText.visibility = View.VISIBLE
            } else {
                holder.locationText.visibility = View.GONE
            }
            // An empty cover string falls back to the dashboard placeholder image.
            if (event.cover.isEmpty()) {
                ImageLoader.showPlaceholder(holder.coverImage, R.drawable.img_dashboard)
            } else {
                holder.coverImage.setCover(event.cover)
            }
            // The venue title fills speakersText, and noteView is shown only when there is a
            // venue, since tapping it opens that venue in maps.
            if (event.location != null) {
                holder.speakersText.text = event.location!!.title
                holder.noteView.visibility = View.VISIBLE
            } else {
                holder.noteView.visibility = View.GONE
            }
            // The RSVP or seats label is considered only when there is a feature id; without one,
            // timeText stays hidden. PermissionHelper chooses between the confirmation check and
            // the plain seats count.
            if (StringUtils.isNotEmpty(featureId)) {
                PermissionHelper.withPermission(
                    context,
                    level,
                    {bindRsvpState(event,holder)},
                    {bindSeats(holder, event)}
                )

            }
        }
    }


    private fun bindSeats(holder: EventViewHolder, event: Event) {

        // A limit of -1 leaves the label hidden. Otherwise it shows the seats left: for example,
        // maxRsvps 50 and totalRsvps 12 give "38" followed by the localized seats word.
        if (event.maxRsvps != -1) {
            holder.timeText.text =
                (event.maxRsvps - event.totalRsvps).toString() + " " + localizer.getString("event_calendar.labels.seats")
            holder.timeText.visibility = View.VISIBLE
        }
    }

    private fun bindRsvpState(event: Event, holder: EventViewHolder) {
        // A missing record, or one not marked yes, falls through to the seats count.
        val eventRsvp: EventRsvp? = eventRsvpService.findItem(event.identity) as EventRsvp?
        if (eventRsvp != null && eventRsvp.isYes) {
            holder.timeText.text = localizer.getString("event_calendar.labels.rsvp_confirmed")
            holder.timeText.visibility = View.VISIBLE
        } else {
            bindSeats(holder, event)
        }
    }

    /**
     * Header row showing the day title, plus a subtitle that is shown for today, over a
     * half-transparent background.
     */
    inner class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        // Members
        val titleView: TextView
        private val layoutView: LinearLayout
        val subtitleView: TextView

        init {
            titleView = itemView.findViewById<TextView>(R.id.title_text)
            layoutView = itemView.findViewById<LinearLayout>(R.id.root_view)
            subtitleView =
                itemView.findViewById<TextView>(R.id.sub_title)
            initLayout()
        }

        fun initLayout() {
            theme.applyTheme(layoutView, listOf(titleView, subtitleView), ArrayList())
            // Uses the theme background color at half alpha, so rows scrolling beneath the header
            // stay partly visible through it.
            layoutView.setBackgroundColor(
                ImageUtils.Colors.withAlpha(
                    theme.backgroundColor,
                    0.5f
                )
            )
        }
    }

    /**
     * Holds a row's views, the item last bound to it and its click handling. Views are looked up
     * once here and reused across binds.
     */
    inner class EventViewHolder(// Members
        private var itemView: View
    ) : BaseViewHolder(itemView) {
        val seatsView: View
        val ratingsView: View
        val ratingsText: TextView
        val dividerView: View
        val noteView: View
        val durationText: TextView
        val rsvpText: TextView
        private val imageView: ImageView
        val coverImage: CoverImageView
        val seatsText: TextView
        val timeText: TextView
        private val backgroundView: View
        val titleText: TextView
        private val descriptionText: View
        val locationText: TextView
        val speakersText: TextView
        val linkText: TextView
        /**
         * Set by bindItem on every bind. Each click handler asserts it is non-null, so a click
         * needs a prior bind.
         */
        private var currentItem: Event2? = null

        init {
            backgroundView =
                itemView.findViewById<View>(R.id.rootView)
            ratingsView =
                itemView.findViewById<View>(R.id.rating_view)
            seatsView = itemView.findViewById<View>(R.id.seats_layout)
            dividerView =
                itemView.findViewById<View>(R.id.divider_view)
            backgroundView.setBackgroundColor(theme.backgroundColor)
            seatsText =
                itemView.findViewById<TextView>(R.id.seats_text)
            titleText =
                itemView.findViewById<TextView>(R.id.title_text)
            this.locationText =
                itemView.findViewById<TextView>(R.id.location_textview)
            timeText = itemView.findViewById<TextView>(R.id.rsvp_text)
            this.imageView =
                itemView.findViewById<ImageView>(R.id.event_imageview)
            noteView = itemView.findViewById<View>(R.id.note_layout)
            speakersText =
                itemView.findViewById<TextView>(R.id.speakers_text)
            coverImage =
                itemView.findViewById<CoverImageView>(R.id.cover_image)
            durationText =
                itemView.findViewById<TextView>(R.id.duration_text)
            ratingsText =
                itemView.findViewById<TextView>(R.id.ratings_text)
            linkText =
                itemView.findViewById<TextView>(R.id.link_text)
            rsvpText =
                itemView.findViewById<TextView>(R.id.center_rsvp_text)
            descriptionText = itemView.findViewById<View>(R.id.description_text)
            // bindItem never changes the visibility of seatsText, so a false show_time hides the
            // date line for the whole life of the holder.
            if (featureFlags != null) {
                if (!featureFlags!!.showTime()) {
                    seatsText.visibility = View.GONE
                }
            }
            // Each listener hands the holder and the outer adapter to a handler that reads
            // currentItem at click time, not at creation.
            itemView.setOnClickListener {
                openItem(
                    this, this@EventListAdapter, it
                )
            }
            noteView.setOnClickListener {
                onLinkClicked(
                    this, this@EventListAdapter, it
                )
            }
            locationText.setOnClickListener {
                filterByCategory(
                    this, this@EventListAdapter, it
                )
            }
            initViews()
        }

        private fun openItem(holder: EventViewHolder, adapter: EventListAdapter, view: View) {
            val item = holder.currentItem

            // Events and Sessions open the feature item screen with their id and a feature id,
            // with the adapter's feature id taking precedence. Meetings open the meeting screen,
            // and any other class does nothing.
            if (item!!.javaClass == Event::class.java) {
                val event = item as Event
                var featureId: String? = ""
                if (adapter.featureId == null) {
                    featureId = event.featureSelectionId
                } else {
                    featureId = adapter.featureId
                }
                val intent = Intent(
                    adapter.context,
                    FeatureItemModalActivity::class.java
                )
                IntentBuilder(intent)
                    .withLevel(adapter.level)
                    .put("item_id", event.identity)
                    .put("feature_id", featureId)
                    .build()
                adapter.context.startActivity(intent)
            } else if (item.javaClass == Session::class.java) {
                val session = item as Session
                var featureId: String? = ""
                if (adapter.featureId == null) {
                    featureId = session.featureId()
                } else {
                    featureId = adapter.featureId
                }
                val intent = Intent(
                    adapter.context,
                    FeatureItemModalActivity::class.java
                )
                IntentBuilder(intent)
                    .withLevel(adapter.level)
                    .put("item_id", session.identity)
                    .put("feature_id", featureId)
                    .build()
                adapter.context.startActivity(intent)
            } else if (item.javaClass == Meeting::class.java) {
                val meeting = item as Meeting
                val intent = Intent(
                    adapter.context,
                    MeetingModalActivity::class.java
                )
                IntentBuilder(intent)
                    .withLevel(adapter.level)
                    .put("slot_request", meeting.toString())
                    .build()
                adapter.context.startActivity(intent)
            }
        }

        private fun onLinkClicked(holder: EventViewHolder, adapter: EventListAdapter, view: View) {
            val item = holder.currentItem
            if (item!!.javaClass == Event::class.java) {
                val event = holder.currentItem as Event
                val location = event.location
                // Only Event rows react to this tap, and a null location makes it do nothing.
                location?.openInMaps(adapter.context)
            }
        }

        private fun filterByCategory(holder: EventViewHolder, adapter: EventListAdapter, view: View) {
            val item = holder.currentItem
            if (item!!.javaClass == Event::class.java) {
                val event = holder.currentItem as Event
                val category = event.category
                // A category already in the filter posts nothing. Otherwise the set, which is the
                // same object given to the constructor or to updateFilters, is changed in place,
                // so the next getItemCount already filters by the new category. The posted event
                // carries both current filter sets.
                if (category != null && !adapter.filteredCategories.contains(category)) {
                    adapter.filteredCategories.add(category)
                    EventBus.getDefault().post(
                        FilterSelection(
                            adapter.filteredCategories,
                            adapter.filteredLocations
                        )
                    )
                }
            }
        }


        fun setCurrentItem(item: Event2?) {
            currentItem = item
        }

        fun initViews() {
            theme.applyTheme(
                itemView, listOf(
                    titleText,
                    seatsText,
                    speakersText,
                    durationText,
                    ratingsText,
                    linkText,
                    rsvpText
                ), ArrayList()
            )
            imageView.setImageBitmap(placeholderBitmap)
            locationText.setTextColor(theme.textColor)
            // The label's background must be a GradientDrawable, or this cast fails. It is
            // recolored to the card color.
            val drawable = timeText.background as GradientDrawable
            drawable.setColor(theme.cardColor)
            timeText.setTextColor(theme.getHighlightColor())
            // This is only preset text: bindItem hides timeText on every bind and sets its text
            // again whenever it is shown.
            timeText.text = localizer.getString("event_calendar.labels.rsvp_confirmed")
            descriptionText.setBackgroundColor(theme.primaryColor)
        }
    }

}
