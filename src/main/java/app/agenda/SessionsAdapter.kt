/*
 * Lays out agenda sessions as themed cards sized to most of the screen width and opens a session
 * in a modal activity when a card is tapped. The card width is computed once in init from the
 * display metrics, and each new holder then applies it. Binding fills the card text, hides the
 * speaker line when there are no speaker names and draws track chips into the footer. A tap opens
 * the modal only when PermissionHelper grants access for the adapter's level.
 */
package app.agenda

import app.util.IntentBuilder
import app.util.PermissionHelper
import android.app.Activity
import android.content.Intent
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.model.AgendaItemList
import app.model.Session
import app.ui.binding.CardOverlayBinding
import io.aida.plato.activities.agenda.SessionModalActivity

class SessionsAdapter(
    private val activity: Activity,
    private val sessions: AgendaItemList,
    private val level: Level

) : RecyclerView.Adapter<SessionsAdapter.SessionViewHolder>() {

    private val inflater = LayoutInflater.from(activity)
    private val themer = Themer(activity, level)

    private val metrics = DisplayMetrics()
    private var cardWidth: Int? = null

    init {
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        // Cards take 90% of the screen width; for example, a 1080 px wide display gives 972 px.
        cardWidth = (0.9 * metrics.widthPixels).toInt()
    }

    override fun getItemCount(): Int {
        return sessions.size
    }

    fun bindItem(holder: SessionViewHolder, position: Int) {
        // Every item must be a Session, otherwise the cast throws ClassCastException.
        val session = sessions[position] as Session
        holder.session = session

        holder.binding.photo.visibility = View.GONE
        holder.binding.subtitleText.text = session.subtitle
        // The session title goes into priceText, and the speaker names go into titleText below.
        holder.binding.priceText.text = session.title

        val speakers = session.speakers.joinNames(true)

        if (speakers.isNotEmpty()) {
            holder.binding.titleText.visibility = View.VISIBLE
            holder.binding.titleText.text = speakers
        } else {
            holder.binding.titleText.visibility = View.GONE
        }

        TrackChipRenderer.renderTrackChips(activity, themer, session.tracks, holder.binding.footerLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionViewHolder {
        val binding = CardOverlayBinding.inflate(inflater, parent, false)
        return SessionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SessionViewHolder, position: Int) {
        bindItem(holder, position)
    }

    inner class SessionViewHolder(binding: CardOverlayBinding) : BaseBindingViewHolder<CardOverlayBinding>(binding) {

        var session: Session? = null

        init {
            binding.root.setOnClickListener { view -> onItemClick(this, view) }
            configureCard()
        }

        fun configureCard() {
            // cardWidth is set in the adapter's init before any holder exists, so the !! cannot
            // fail here.
            binding.root.layoutParams.width = cardWidth!!
            themer.applyTheme(binding.outerCard, listOf(binding.subtitleText, binding.titleText), listOf(binding.priceText))
        }

    }

    private fun onItemClick(holder: SessionViewHolder, view: View) {
        // Without permission the tap does nothing.
        if (PermissionHelper.hasPermission(activity, level)) {
            val icp = Intent(activity, SessionModalActivity::class.java)

            // If the holder has no session yet, both ids are null.
            IntentBuilder(icp)
            .withLevel(level)
            .putExtra("item_id", holder.session?.identity)
            .putExtra("feature_id", holder.session?.featureId)
            .putBoolean("hide_toolbar", true)
            .putBoolean("hide_status_bar", true)
            .putBoolean("no_close", true)
            .build()

            activity.startActivity(icp)
        }
    }
}
