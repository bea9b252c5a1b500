/*
 * Shows a fixed list of prompt strings as themed cards and passes the tapped prompt to
 * onPromptClicked. Views come from PromptItemBinding, and each bind sets the text, width, tint and
 * click handler again, so recycled holders carry no state from earlier rows.
 */
package app.workforce.prompts

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.Themer
import app.defaults.Level
import app.ui.binding.PromptItemBinding
import app.util.ImageUtils

class PromptAdapter(
    activity: Activity,
    level: Level,
    private val prompts: List<String>,
    private val onPromptClicked: (String) -> Unit
) : RecyclerView.Adapter<PromptAdapter.PromptViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private val helper: Themer = Themer(activity, level)

    override fun getItemCount() = prompts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromptViewHolder {
        val binding = PromptItemBinding.inflate(inflater, parent, false)
        return PromptViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PromptViewHolder, position: Int) {
        holder.bind(prompts[position])
    }

    inner class PromptViewHolder(private val binding: PromptItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(prompt: String) {
            binding.text.setText(prompt)
            // The card's width is forced to wrap its text instead of the width the layout gave it,
            // and requestLayout applies the change.
            binding.root.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.root.requestLayout()
            // Tints the card with the accent colour at 10% alpha.
            helper.applyCardTint(binding.root, ImageUtils.Colors.withAlpha(helper.accentColor, 0.1f))
            binding.root.setOnClickListener { onPromptClicked(prompt) }
        }
    }
}
