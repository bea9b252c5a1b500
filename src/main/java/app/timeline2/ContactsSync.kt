package app.timeline2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.AdapterListener
import app.base.CollectionAdapter
import app.base.FilterableList
import app.base.TimelineItemHolder
import app.chat.ui.Themer
import app.config.TimelineConfig
import app.defaults.Level
import app.model.DatedItem
import app.ui.binding.CardItemBinding
import com.flipboard.bottomsheet.BottomSheetLayout

/**
 * The timeline's list: every loaded item (post, notification or profile card) is shown as a
 * timeline card, and the next page is asked of [listener] when the end comes into view. The
 * feature's settings decide whether the cards offer comments, likes and share. Cards on screen are
 * kept so the screen can stop their videos when it is left and play a single-video post again
 * when it is shown.
 */
class ContactsSync(
    private val context: Context,
    private val level: Level,
    private val featureId: String?,
    items: FilterableList<*>,
    listener: AdapterListener,
    layout: View,
    private val bottomSheet: BottomSheetLayout?,
    groupIds: List<*>
) : CollectionAdapter(context, level, items, listener, layout) {

    private val inflater = LayoutInflater.from(context)
    private val themer = Themer(context, level)
    private val groupIds = ArrayList(groupIds.map { it.toString() })
    private val timelineConfig = TimelineConfig(
        featureId?.let { level.createSettingsLoader(context).getOrganisation().findFeatureById(it)?.config }
    )
    private val shownHolders = LinkedHashSet<TimelineItemHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CardItemBinding.inflate(inflater, parent, false)
        return TimelineItemHolder(
            binding, level, context, themer, true, true,
            timelineConfig.showComments(), timelineConfig.showLikes(), timelineConfig.showShare(), true,
            bottomSheet, featureId, groupIds
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as TimelineItemHolder
        itemHolder.resetViews()
        itemHolder.bind(position, getVisibleItems()[position] as DatedItem)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        shownHolders.add(holder as TimelineItemHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as TimelineItemHolder).stopVideo()
        shownHolders.remove(holder)
    }

    /**
     * Stops every video playing in a card on screen.
     */
    fun pause() {
        for (holder in shownHolders) {
            holder.stopVideo()
        }
    }

    /**
     * Plays the first single-video post among the cards from [first] to [last] (adapter
     * positions); nothing plays when the range is empty (-1 for an empty list).
     */
    fun resume(first: Int, last: Int) {
        if (first < 0 || last < first) {
            return
        }
        for (holder in shownHolders.sortedBy { it.bindingAdapterPosition }) {
            if (holder.bindingAdapterPosition in first..last && holder.playVideoIfSingle()) {
                return
            }
        }
    }

    /**
     * Stops the videos and forgets the cards, for a screen that is going away.
     */
    fun release() {
        pause()
        shownHolders.clear()
    }
}
