/*
 * Shows notifications in a RecyclerView whose adapter reads the fragment's notifications list.
 * onInitView first loads the stored list and then fetches from the server, filtered by
 * "is_published" when that argument is given. Each answer goes through showNotifications, which
 * replaces the list's contents and hides the loader. Subclasses change the cards through
 * showsReadState and onNotificationOpened, and call redraw after changing a notification. The
 * drafts list offers a send action that opens SendNotificationActivity.
 */
package notifications

import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import app.chat.ui.BaseBindingViewHolder
import app.feature2.EventsCallback
import app.feature2.NotificationsFeature
import app.feature2.ResultCallback
import app.model.Notification
import app.model.NotificationList
import app.ui.binding.CardTextBinding
import app.ui.binding.FragmentUserListBinding
import app.util.IntentBuilder
import io.aida.plato.R
import io.aida.plato.activities.timeline.SendNotificationActivity

/**
 * A list of notifications, one card per notification with its title and message. The stored list
 * shows first; the server's answer replaces it. The "is_published" argument, when given, asks the
 * server for the sent (true) or the draft (false) notifications.
 */
open class NotificationsListFragment : BaseBindingFragment<FragmentUserListBinding>() {
    private lateinit var notificationsFeature: NotificationsFeature
    /**
     * One list for the fragment's whole life: the adapter reads it by index, and showNotifications
     * refills it in place.
     */
    private val notifications = NotificationList()

    override fun inflateBinding(layoutInflater: LayoutInflater): FragmentUserListBinding {
        return FragmentUserListBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        val args = requireArguments()
        // A missing "feature_id" reads as an empty string.
        notificationsFeature = NotificationsFeature(requireActivity(), args.getString("feature_id", ""), level)
        // The loader stays up until a list arrives or the fetch fails.
        binding.loader.visibility = View.VISIBLE
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // Attached while still empty, so each later refill only needs notifyDataSetChanged.
        binding.recyclerView.adapter = wrapAdapter(NotificationAdapter())
        notificationsFeature.loadAsync(object : EventsCallback<Any?>(this) {
            override fun onResult(success: Boolean, result: Any?) {
                // An empty or failed stored load is ignored, which leaves the loader up for the
                // server's answer.
                if (success && result is NotificationList && result.isNotEmpty()) showNotifications(result)
            }
        })
        val params = HashMap<String, String>()
        // Without the argument no filter is sent; with it, the value is sent as "true" or "false".
        if (args.containsKey("is_published")) {
            params["is_published"] = args.getBoolean("is_published").toString()
        }
        notificationsFeature.fetch("", "", null, params, HashMap(), object : ResultCallback<Any?>() {
            override fun onError(errors: List<String>?) {
                // On error only the loader goes; any stored list already shown stays.
                if (isAttached()) binding.loader.visibility = View.GONE
            }

            override fun onSuccess(result: Any?) {
                // A list from the server replaces the stored one, even when it is empty.
                if (result is NotificationList) showNotifications(result)
            }
        })
    }

    override fun applyTheme() {
        themer.applyTheme(requireView())
    }

    /** The admin's drafts list (is_published false) offers a new notification in its screen's menu. */
    override fun getTitleRes(): Int? =
        if (arguments?.getBoolean("is_published", true) == false) R.drawable.ic_send else null

    override fun onActionOneClicked(callback: ResultCallback<Boolean>?) {
        val intent = Intent(activity, SendNotificationActivity::class.java)
        // The new screen gets the same level as this list.
        IntentBuilder(intent).withLevel(level).build()
        startActivity(intent)
        // The callback hears success as soon as the screen is started.
        callback?.onSuccess(true)
    }

    /** Whether the cards show unread notifications in bold (the user's own list). */
    protected open val showsReadState = false

    /** A tap on a notification's card; the user's own list marks it read. */
    protected open fun onNotificationOpened(notification: Notification) {}

    /** Draws the cards again, e.g. after one was read. */
    protected fun redraw() {
        if (isAttached()) binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun showNotifications(result: NotificationList) {
        // Callbacks can arrive after the view is gone; nothing is touched then.
        if (!isAttached()) return
        notifications.clear()
        // Clearing and then adding replaces the contents: a stored list of 5 followed by a server
        // list of 3 leaves 3 cards.
        notifications.addAll(result)
        binding.loader.visibility = View.GONE
        binding.recyclerView.adapter?.notifyDataSetChanged()
        revealContent()
    }

    private inner class NotificationAdapter : RecyclerView.Adapter<NotificationHolder>() {
        override fun getItemCount(): Int = notifications.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {
            return NotificationHolder(CardTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
            val notification = notifications[position]
            holder.binding.messageText.text = notification.title + "\n" + notification.message
            // Bold is used only in lists that show read state, and only for unread notifications;
            // every other card uses normal weight.
            holder.binding.messageText.setTypeface(null, if (showsReadState && !notification.isRead) Typeface.BOLD else Typeface.NORMAL)
            // The listener is set on every bind, so a recycled card always opens the notification
            // it now shows.
            holder.itemView.setOnClickListener { onNotificationOpened(notification) }
        }
    }

    private class NotificationHolder(binding: CardTextBinding) : BaseBindingViewHolder<CardTextBinding>(binding)
}
