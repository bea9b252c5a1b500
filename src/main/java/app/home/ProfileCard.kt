/*
 * Home card with the user's shortcuts (QR code, connections, conversations) and the next upcoming
 * schedule item. bindData starts three loads: cached schedule items, a schedule fetch over a date
 * window, and an unread-conversations check. Schedule results pass through setEvents, which keeps
 * only future items sorted by start time before rebinding. The unread check toggles the divider,
 * which serves as a badge. bindUpcoming also hides the connections and conversations shortcuts
 * when the app settings disable them.
 */
package app.home

import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.repository.ConversationRepository
import app.feature2.ResultCallback
import app.feature2.ScheduleLoader
import app.ui.binding.EventCardBinding
import app.defaults.Level
import io.aida.plato.activities.chats.MyConversationsModalActivity
import io.aida.plato.activities.my_calendar.MeetingModalActivity
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import io.aida.plato.activities.profile.MyConnectionsModalActivity
import io.aida.plato.activities.profile.MyQrCodeModalActivity
import app.model.Event2
import app.model.Feature3
import app.model.Meeting
import app.model.Session
import app.model.SessionList2
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.IntentBuilder

/**
 * Card that displays information about the user's profile
 */
class ProfileCard(
    val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
): BaseCard<EventCardBinding>(){

    private val meetingsLoader = ScheduleLoader(activity, level)

    private var upcomingEvents = SessionList2()

    private val liveStatusLoader = ConversationRepository(activity, level)

    /**
     * Set from the unread-conversations result and read only by bindLiveStatus.
     */
    private var isLive: Boolean = false

    /**
     * The three icons are tinted with the action color once, at construction, so a theme change
     * afterwards is not reflected in them.
     */
    private val profileBitmap: Bitmap =
        ImageUtils.tintedBitmap(activity,
            R.drawable.my_qr_code,themer.actionColor())

    private val contactsBitmap: Bitmap =
        ImageUtils.tintedBitmap(activity,
            R.drawable.ic_user_profile,
            themer.actionColor()
        )

    private val conversationsBitmap: Bitmap =
        ImageUtils.tintedBitmap(activity,
            R.drawable.ic_forums_msg,
            themer.actionColor()
        )

    /**
     * Window end in epoch seconds: the last day of the month after the current one, at 23:59:59 in
     * the system zone. For example, any day in a 31-day month followed by a 30-day month yields
     * day 30 of the next month.
     */
    private fun getEndOfDayMillis(): Long {
        val tomorrow = LocalDate.now().plusMonths(1L)
        return tomorrow.atTime(23, 59, 59).withDayOfMonth(tomorrow.lengthOfMonth()).atZone(
            ZoneId.systemDefault()).toEpochSecond()
    }

    /**
     * Window start is the current moment in epoch seconds, so items that began earlier are outside
     * this fetch.
     */
    private fun getStartOfDayMillis(): Long {
        return LocalDateTime.now().atZone(ZoneId.systemDefault()).toEpochSecond()
    }

    //open modal screen
    private fun openItem(item: Event2) {
        // An exact class match, so a subclass of Session or Meeting opens nothing.
        if (item.javaClass == Session::class.java) {
            val session = item as Session
            val featureId = session.featureId()
            val intent = Intent(activity, FeatureItemModalActivity::class.java)
            IntentBuilder(intent).withLevel(level).putString("item_id", session.identity)
                .putString("feature_id", featureId).build()
            activity.startActivity(intent)
        } else if (item.javaClass == Meeting::class.java) {
            val intent = Intent(activity, MeetingModalActivity::class.java)
            // The meeting reaches the modal as its toString text under the key slot_request.
            IntentBuilder(intent).withLevel(level).putString("slot_request", (item as Meeting).toString()).build()
            activity.startActivity(intent)
        }

    }

    //sets the list of upcoming events / meetings
    private fun setEvents(events:SessionList2) {
        // Rebinds when the list differs or when nothing is held yet, so repeated empty results
        // still refresh the no-upcoming message. Results that arrive while the fragment is
        // detached are ignored.
        if (fragment.isAttached() && (upcomingEvents != events || upcomingEvents.isEmpty())){

            // Example: of one item that started an hour ago and one that starts tomorrow, only
            // tomorrow's is kept. After sorting earliest first, index 0 is always the next item.
            val upcoming = events.filter { e -> e.startTime.isAfter(ZonedDateTime.now()) }.toMutableList()
            upcoming.sortWith(StartTimeComparator())

            upcomingEvents = SessionList2(upcoming)

            bindUpcoming()

        }
    }

    //bind events / meetings to the ui components
    private fun bindUpcoming() {
        val binding = binding as? EventCardBinding
        if (binding != null) {
            if (upcomingEvents.isEmpty()) {
                binding.countText.visibility = View.VISIBLE
                binding.subtitleText.visibility = View.GONE
                binding.titleText.visibility = View.GONE
                binding.countText.text = localiser.getString("my_calendar.label.no_upcoming_event")
            }else{
                binding.countText.visibility = View.GONE
                binding.subtitleText.visibility = View.VISIBLE
                binding.titleText.visibility = View.VISIBLE
                binding.subtitleText.text = upcomingEvents[0].title
                val endDate = DateFormatter.formatTime(upcomingEvents[0].endTime)
                var endDateTime = endDate

                // When start and end fall on the same date, the end shows only a time; otherwise
                // it shows a full date and time.
                if (upcomingEvents[0].getStartDate() != upcomingEvents[0].getEndDate()) {
                    endDateTime = DateFormatter.formatDateTime(upcomingEvents[0].endTime)
                }

                val startDateTime = DateFormatter.formatDateTime(upcomingEvents[0].startTime)
                binding.titleText.text = "$startDateTime - $endDateTime"
            }

            // Settings are loaded on every rebind, so shortcut visibility follows the current
            // config flags.
            val appConfig = level.createSettingsLoader(activity).loadSettings().appConfig

           if (!appConfig.connectionsEnabled()) {
               binding.photoCard.visibility = View.GONE
           } else{
               binding.photoCard.visibility = View.VISIBLE
           }

            if (!appConfig.conversationsEnabled()) {
                binding.badgeCard.visibility = View.GONE
            } else {
                binding.badgeCard.visibility = View.VISIBLE
            }

            // Always switches to content: the no-items text is shown inside the content area
            // through countText, and this card does not call showEmpty.
            showContent()

        }
    }


    /**
     * The divider is visible as the unread badge only while isLive is true.
     */
    private fun bindLiveStatus() {
        val binding = binding as EventCardBinding?

        binding?.let { b ->
            if (isLive) {
                b.divider.visibility = View.VISIBLE
            } else {
                b.divider.visibility = View.GONE

            }
        }
    }


    /**
     * Loads schedule items asynchronously.
     */
    override fun bindData() {

        meetingsLoader.loadItemsAsync(object : ResultCallback<SessionList2>() {

            override fun onSuccess(data: SessionList2) {
                onLoaded(data)
            }

            // On a failed cached load, rebinds the held list, so the card leaves the progress
            // state with either the first item or the no-upcoming text.
            override fun onError(errors: List<String>?) {
                if (fragment.isAttached()) {
                    onEventsLoaded()
                }
            }

            override fun onLoaded(data: SessionList2) {
                if (fragment.isAttached()) {
                    updateEvents(data)
                }
            }

        })


        // Fetch over the date window. This callback does not check attachment before updateEvents,
        // but setEvents does.
        meetingsLoader.loadAll(false, false,
            getStartOfDayMillis(),
            getEndOfDayMillis(), object : ResultCallback<SessionList2>() {

            override fun onSuccess(data: SessionList2) {
                onLoaded(data)
            }

            override fun onError(errors: List<String>?) {
            }

            override fun onLoaded(data: SessionList2) {
                updateEvents(data)
            }


        })

        liveStatusLoader.hasUnreadConversations(object : ResultCallback<String>() {

            override fun onSuccess(data: String) {
                onStatusLoaded(data)
            }

            override fun onError(errors: List<String>?) {

            }

            fun onStatusLoaded(status: String) {
                if (fragment.isAttached()) {
                    // String.toBoolean is true only for "true" in any letter case; any other text
                    // clears the badge.
                    setLive(status.toBoolean())
                    onLiveChanged()
                }
            }


        })


    }

    override fun createView(inflater: LayoutInflater) {
        binding = EventCardBinding.inflate(inflater)
    }

    override fun onBindViews() {
        val binding = binding as? EventCardBinding

        binding?.let {
            it.menuCard.setOnClickListener { view -> openQrCode(view) }
            it.photoCard.setOnClickListener { view -> openConnections(view) }
            it.badgeCard.setOnClickListener { view -> openConversations(view) }
            it.upcomingEvent.setOnClickListener { view -> onUpcomingClick(view) }
        }

    }

    override fun applyTheme() {

        val binding = binding as? EventCardBinding

        binding?.let {
            themer.styleCard(it.profileCardContainer)
            for (view in listOf(it.menuCard, it.photoCard, it.badgeCard)) {
                themer.styleCard(view)
            }
            for (view in listOf(it.menuText, it.nameText, it.dateText)) {
                themer.applyLabelStyles(listOf(view), emptyList())
            }

            themer.styleCardTexts(it.upcomingEvent, listOf(it.titleText, it.countText), listOf(it.subtitleText))

            // The upcoming area uses the accent color at 10% alpha and the shortcuts at 20%. The
            // eight equal radii round all four corners.
            themer.setCardBackgroundColor(it.upcomingEvent, ImageUtils.withAlpha(themer.accentColor(), 0.1f))

            val radius = ImageUtils.dpToPx(8).toFloat()
            themer.applyRoundedBackground(ImageUtils.withAlpha(themer.accentColor(), 0.2f), listOf(it.menuCard, it.photoCard, it.badgeCard),
                null,
                floatArrayOf(radius, radius, radius,
                    radius, radius, radius, radius, radius),
                8)

            it.menuText.text = localiser.getString("profile.labels.tickets")
            it.nameText.text = localiser.getString("profile.labels.my_contacts")
            it.dateText.text = localiser.getString("profile.labels.my_conversations")

            it.menuIcon.setImageBitmap(profileBitmap)
            it.avatarImage.setImageBitmap(contactsBitmap)
            it.actionIcon.setImageBitmap(conversationsBitmap)


            (it.divider.background as GradientDrawable).setColor(themer.notificationColor())

        }

    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Casts both sides to Event2, so sorting a list with elements of other types throws
     * ClassCastException.
     */
    class StartTimeComparator : Comparator<Any> {

        override fun compare(a: Any, b: Any): Int {
            return  compareValues((a as Event2).startTime, (b as Event2).startTime)

        }
    }

    private fun openQrCode(view: View) {
        val intent = Intent(activity, MyQrCodeModalActivity::class.java)
        IntentBuilder(intent).putBoolean("hide_toolbar", true).withLevel(level).build()
        activity.startActivity(intent)
    }

    private fun openConnections(view: View) {
        val intent = Intent(activity, MyConnectionsModalActivity::class.java)
        IntentBuilder(intent).withLevel(level).build()
        activity.startActivity(intent)
    }

    private fun openConversations(view: View) {
        val intent = Intent(activity, MyConversationsModalActivity::class.java)
        IntentBuilder(intent).withLevel(level).build()
        activity.startActivity(intent)
    }

    /**
     * first() is guarded by the emptiness check, so it cannot throw NoSuchElementException.
     */
    private fun onUpcomingClick(view: View) {
        if (!upcomingEvents.isEmpty()) {
            openItem(upcomingEvents.first() as Event2)
        }
    }

    private fun onLiveChanged() {
        bindLiveStatus()
    }

    private fun setLive(isLive: Boolean) {
        this.isLive = isLive
    }

    private fun updateEvents(data: SessionList2) {
        setEvents(data)
    }

    private fun onEventsLoaded() {
        bindUpcoming()
    }


    /**
     * Shows the badge without changing isLive, so a later bindLiveStatus with isLive false hides
     * it again.
     */
    fun showLiveBadge(){
        val binding = binding as EventCardBinding?
        binding?.let { b ->
            b.divider.visibility = View.VISIBLE
        }
    }
}
