package poll

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.model.PollList
import app.ui.binding.CardTextBinding

/**
 * Lists polls, one card per poll with its question. items is shared with the caller, which
 * mutates it and then notifies this adapter.
 */
class PollAdapter(
    context: Activity,
    private val items: PollList,
    level: Level,
    private val feedId: String,
    private val hasBottomMargin: Boolean,
    private val listener: Any?
) : RecyclerView.Adapter<PollAdapter.PollViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val themer = Themer(context, level)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollViewHolder {
        return PollViewHolder(CardTextBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: PollViewHolder, position: Int) {
        holder.binding.messageText.text = items[position].getQuestionValue()
    }

    inner class PollViewHolder(binding: CardTextBinding) : BaseBindingViewHolder<CardTextBinding>(binding) {
        init {
            themer.applyTheme(binding.root)
        }
    }
}
