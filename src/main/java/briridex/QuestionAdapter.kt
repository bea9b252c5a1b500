/*
 * Shows a QuestionList2 as cards in a RecyclerView. onCreateViewHolder inflates a CardItemBinding
 * into a TimelineItemHolder, and onBindViewHolder passes each holder to bindQuestion, which fills
 * the date, optional title, user name, badge and avatar. The binding field is overwritten in both
 * steps and read by showOptionalText, so that helper must only run inside bindQuestion after the
 * field is set.
 */
package briridex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.TimelineItemHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.ui.binding.CardItemBinding
import app.model.Community
import app.model.QuestionList2
import app.util.StringUtils
import app.image.AvatarLoader

class QuestionAdapter(
    private val context: Context,
    private val level: Level,
    private val eventQuestions: QuestionList2
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Loads the user photo into avatarTwo from showOptionalText.
     */
    private var textCache: AvatarLoader = AvatarLoader()

    /**
     * Created on the first onCreateViewHolder call and reused after that.
     */
    private var inflater: LayoutInflater? = null
    private lateinit var binding: CardItemBinding
    private val helper: Themer = Themer(context, level)
    private val labelFormatter: Localiser = Localiser(context, level)
    private val questionFormatter: Community = level.createSettingsLoader(context).community

    override fun getItemCount(): Int {
        return eventQuestions.size
    }

    /**
     * Loads the avatar only when origin is non-empty, into the card currently held in the binding
     * field.
     */
    private fun showOptionalText(holder: TimelineItemHolder, position: Int, origin: String) {
        if(StringUtils.isNotEmpty(origin)) {
            textCache.load(binding.avatarTwo, origin, "-")
        }
    }

    fun bindQuestion(holder: TimelineItemHolder, position: Int) {
        // Each holder has its own card; the field follows the holder being bound.
        binding = holder.binding
        // Clears the recycled holder's views before this question's data is applied.
        holder.resetViews()
        val question = eventQuestions[position]
        holder.setPosition(position)

        // A question with no time gets an empty subtitle instead of a formatted date.
        binding.subtitle.text = question.time?.let { labelFormatter.formatDate(it) } ?: ""

        // The title row is hidden when empty so a recycled card does not show an earlier title.
        if(StringUtils.isNotEmpty(question.title)) {
            binding.extra.visibility = View.VISIBLE
            binding.extra.text = question.title
        } else {
            binding.extra.visibility = View.GONE
        }

        binding.description.text = question.getUserName()

        // Badge and avatar are set only for questions with a user; a null photoUrl becomes an
        // empty string for the isNotEmpty check.
        val user = question.user
        if (user != null) {
            holder.bindBadge(user.standing)
            showOptionalText(holder, position, user.photoUrl ?: "")
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineItemHolder {
        if (inflater == null) {
            inflater = LayoutInflater.from(context)
        }

        // Inflated without a parent; the new binding also stays in the field until the next bind
        // replaces it.
        binding = CardItemBinding.inflate(inflater!!)
        val holder = TimelineItemHolder(
            binding, level, context, helper, false, false, true, true, true, true, null, null, ArrayList<String>()
        )
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns TimelineItemHolder.
        bindQuestion(holder as TimelineItemHolder, position)
    }
}
