package poll

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.base.TimelineItemHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.model.PollList
import app.ui.binding.CardItemBinding

/**
 * The polls of [items] as timeline cards, in the list's order. A tap on a card opens its poll in
 * the polls feature. [listener] is the screen that shows the list.
 */
class PollAdapter(
    private val context: Context,
    private val items: PollList,
    private val level: Level,
    private val feedId: String,
    private val hasBottomMargin: Boolean,
    private val listener: Fragment
) : RecyclerView.Adapter<TimelineItemHolder>() {

    private val themer = Themer(context, level)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineItemHolder {
        val binding = CardItemBinding.inflate(LayoutInflater.from(listener.requireContext()), parent, false)
        if (!hasBottomMargin) {
            (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
        }
        return TimelineItemHolder(
            binding, level, context, themer, true, false, false, false, false, false, null, feedId, ArrayList<String>()
        )
    }

    override fun onBindViewHolder(holder: TimelineItemHolder, position: Int) {
        holder.bind(position, items[position])
    }
}
