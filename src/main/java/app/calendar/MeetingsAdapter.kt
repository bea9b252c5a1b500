/*
 * Shows a list of calendar items as RecyclerView rows grouped under sticky day headers, which it
 * supplies through HeaderProvider. Header ids and header text both come from
 * events.findDayIndex(position), so rows that map to the same index share one header.
 * onBindViewHolder first hides every optional view and then shows only what the item needs,
 * because holders are recycled between items. Each EventViewHolder styles itself once when created
 * and keeps the bound item in `event`, which its click listener reads to choose the screen to
 * open. Colours come from Themer and labels from Localiser, both built from the same context and
 * level.
 */
package app.calendar

import io.aida.plato.R

import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import briridex.EventFeatureFlags
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.FeatureRepository
import app.model.Event
import app.model.Event2
import app.model.Meeting
import app.model.Session
import app.model.SessionList2
import app.ui.binding.CoverHeaderBinding
import app.image.AvatarLoader
import io.aida.plato.activities.my_calendar.MeetingModalActivity
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.IntentBuilder
import headers.HeaderProvider
import java.util.Locale

class MeetingsAdapter(
    private val context: Context,
    events: SessionList2,
    private val level: Level,
    private val featureId: String?
) : RecyclerView.Adapter<MeetingsAdapter.EventViewHolder>(), HeaderProvider<MeetingsAdapter.HeaderViewHolder> {
    /**
     * Every count, header and row below reads this field, which holds the result of copy() on the
     * passed list rather than the caller's list itself.
     */
    private val events: SessionList2 = events.copy()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val avatarLoader = AvatarLoader()
    private val eventStrings = Themer(
        context,
        level
    )
    private val strings = Localiser(
        context,
        level
    )
    /**
     * Null when the adapter has no featureId; otherwise it wraps the config of the feature with
     * that id, and that config may be null if no feature is found. It is read only in
     * EventViewHolder.init, to hide the time caption.
     */
    private val permissions: EventFeatureFlags? =
        featureId?.let {
            EventFeatureFlags(
                FeatureRepository(context, level)
                    .load().findFeatureById(it)?.config
            )
        }


    override fun getItemCount(): Int = events.size

    /**
     * Positions that map to the same day index get the same id, so they share one header; for
     * example, if positions 0–2 map to index 0 and position 3 maps to index 1, rows 0–2 sit under
     * one header.
     */
    override fun getHeaderId(position: Int): Long =
        events.findDayIndex(position).toLong()

    override fun onCreateHeaderViewHolder(viewGroup: ViewGroup): HeaderViewHolder {
        val view = inflater.inflate(R.layout.row_stick_header, viewGroup, false)
        return HeaderViewHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        return EventViewHolder(
            CoverHeaderBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        val index = events.findDayIndex(position)
        val date = events.getDateAt(index)
        // In the device locale this pattern gives text like "Monday, 3 Mar".
        val fmt = DateTimeFormatter.ofPattern("EEEE, d MMM", Locale.getDefault())
        val day = fmt.format(date)
        holder.titleView.text = day

        // Today is detected by comparing this header's formatted text with today's date formatted
        // by the same pattern, so only the weekday, day and month take part.
        if (day == fmt.format(LocalDate.now())) {
            holder.subtitleView.visibility = View.VISIBLE
        }
    }


    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val item = events[position]
        holder.event = item
        holder.binding.rightPanel.visibility = View.VISIBLE

        // Hide if not needed anymore.
        holder.binding.captionTwo.visibility = View.GONE

        // Views are reset here because a recycled holder may still show avatars or a badge left
        // over from a Meeting bound earlier.
        holder.binding.bottomRow.visibility = View.GONE
        holder.binding.headerRow.visibility = View.GONE
        holder.binding.avatarOne.visibility = View.GONE
        holder.binding.avatarTwo.visibility = View.GONE
        holder.binding.avatarThree.visibility = View.GONE
        holder.binding.summary.visibility = View.GONE

        // Only Meeting items show attendee avatars and the overflow badge; other item types keep
        // them hidden.
        if (item is Meeting) {
            val attendees = item.attendees

            // Each of the first three attendees fills one avatar slot in list order, so two
            // attendees show avatarOne and avatarTwo and leave avatarThree hidden.
            if (attendees.size >= 1) {
                holder.binding.avatarOne.visibility = View.VISIBLE

                avatarLoader.load(
                    holder.binding.avatarOne,
                    attendees[0].photoUrl,
                    attendees[0].displayName
                )
            }

            if (attendees.size >= 2) {
                holder.binding.avatarTwo.visibility = View.VISIBLE
                avatarLoader.load(
                    holder.binding.avatarTwo,
                    attendees[1].photoUrl,
                    attendees[1].displayName
                )
            }


            if (attendees.size >= 3) {
                holder.binding.avatarThree.visibility = View.VISIBLE
                avatarLoader.load(
                    holder.binding.avatarThree,
                    attendees[2].photoUrl,
                    attendees[2].displayName
                )
            }

            // With more than three attendees, the badge counts those without an avatar; five
            // attendees show three avatars and "+2".
            if (attendees.size >= 4) {
                holder.binding.summary.visibility = View.VISIBLE
                holder.binding.summary.text = "+" + (attendees.size - 3)
            }
        }


        // Formatting with "%s" just passes through the formatted start clock.
        holder.binding.headerTitle.text = String.format(
            "%s",
            DateFormatter.formatClock(item.startTime)
        )

        // The left label shows the end clock, always, whatever the start time is.
        holder.binding.leftLabel.visibility = View.VISIBLE
        holder.binding.leftLabel.text = String.format(
            "%s",
            DateFormatter.formatClock(item.endTime)
        )

        // The end-time caption is written only when the end differs from the start.
        if (item.startTime != item.endTime) {
            holder.binding.captionThree.text =
                String.format(
                    "%s",
                    DateFormatter.formatTime(item.endTime)
                )
        } else {
            // The caption is cleared so that a recycled holder does not keep the previous item's
            // end time.
            holder.binding.captionThree.text = ""
        }

        holder.binding.bodyTitle.text = item.title
        // Items whose end time is before now are drawn at half opacity; current and upcoming items
        // are fully opaque.
        holder.binding.rightPanel.alpha = if (item.endTime.compareTo(ZonedDateTime.now()) < 0) 0.5f
        else 1.0f
    }

    inner class EventViewHolder(
        binding: CoverHeaderBinding
    ) : BaseBindingViewHolder<CoverHeaderBinding>(binding) {
        /**
         * Set on every bind. The click listener dereferences it with !!, so a click on a holder
         * that was never bound would throw.
         */
        var event: Event2? = null

        init {
            // This check runs once when the holder is created, so when showTime() is false the
            // time caption stays hidden across all rebinds; binding only changes its text.
            if (permissions != null) {
                if (!permissions.showTime()) {
                    binding.captionThree.visibility = View.GONE
                }
            }

            binding.root.setOnClickListener {
                // clicked
                val item = event!!
                // Exact class equality is used rather than `is`, so an instance of a subclass of
                // Event, Session or Meeting matches no branch and the click does nothing.
                if (item.javaClass == Event::class.java) {
                    item as Event

                    // The adapter's own featureId takes priority. The item's featureSelectionId is
                    // used only when the adapter was built without one, as MeetingsFragment does
                    // by passing null.
                    val originalFeatureId = featureId ?: item.featureSelectionId
                    val intent = Intent(context, FeatureItemModalActivity::class.java)
                    IntentBuilder(intent)
                        .withLevel(level)
                        .withExtra("item_id", item.identity)
                        .withExtra("feature_id", originalFeatureId)
                        .build()

                    context.startActivity(intent)

                } else if (item.javaClass == Session::class.java) {
                    item as Session

                    val originalFeatureId = featureId ?: item.featureId
                    val intent = Intent(context, FeatureItemModalActivity::class.java)
                    IntentBuilder(intent)
                        .withLevel(level)
                        .withExtra("item_id", item.identity)
                        .withExtra("feature_id", originalFeatureId)
                        .build()

                    context.startActivity(intent)
                } else if (item.javaClass == Meeting::class.java) {
                    item as Meeting

                    // A meeting opens its own modal, with the whole item passed as its toString()
                    // under "slot_request" and no feature id.
                    val intent = Intent(context, MeetingModalActivity::class.java)
                    IntentBuilder(intent)
                        .withLevel(level)
                        .withExtra("slot_request", item.toString())
                        .build()

                    context.startActivity(intent)
                }
            }

            // Styling runs once per holder, so theme values are fixed when the holder is created
            // rather than on each bind.
            applyTheme()
        }

        fun applyTheme() {
            eventStrings.applyTextViewsStyle(
                binding.root,
                listOf(
                    binding.footerText,
                    binding.captionThree,
                    binding.headerTitle,
                    binding.leftLabel,
                    binding.bodyTitle,
                    binding.summary
                ),
                mutableListOf()
            )


            binding.bodySubtitle.setTextColor(eventStrings.primaryColor)

            (binding.captionTwo.background as GradientDrawable)
                .setColor(eventStrings.highlightColor)
            binding.captionTwo.setTextColor(eventStrings.onPrimaryColor)
            // The RSVP label is themed and filled here, while onBindViewHolder sets the view's
            // visibility on each bind.
            binding.captionTwo.text = strings.getString2("event_calendar.labels.rsvp_confirmed")


            (binding.summary.background as GradientDrawable)
                .setColor(eventStrings.primaryColor)
            binding.summary.setTextColor(eventStrings.textColor)
            binding.divider.setBackgroundColor(eventStrings.accentColor)
        }
    }

    /**
     * Looks up its date title, its "today" subtitle and its container once, then styles them when
     * the holder is created.
     */
    inner class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.date_label_text)
        val container: LinearLayout = itemView.findViewById(R.id.date_label_view)
        val subtitleView: TextView = itemView.findViewById(R.id.sub_title_text)

        init {
            this.styleHeader()
        }

        fun styleHeader() {
            eventStrings.applyHeaderStyle(
                container,
                listOf(titleView, subtitleView),
                mutableListOf()
            )

            // The header background uses the theme background colour adjusted with a 0.9 factor
            // through ImageUtils, applied on top of the header style.
            container.setBackgroundColor(
                ImageUtils.Colors.adjustAlpha(
                    eventStrings.backgroundColor, .9f
                )
            )
        }
    }
}
