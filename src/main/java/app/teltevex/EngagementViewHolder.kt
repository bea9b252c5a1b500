/*
 * Base for every engagement card. It holds the shared binding, themer and localiser, lays the card
 * out and themes it, and offers typed views of the current item. Subclasses implement
 * bindEngagementItem. The typed getters read the lateinit engagementItem, so they can be used only
 * after it has been set. The card width is worked out once per holder from the screen width.
 */
package app.teltevex

import android.app.Activity
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.defaults.Level
import app.ui.binding.AssessmentItemBinding
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.model.Assessment
import app.model.Challenge
import app.model.Item
import app.model.OfflineGame
import app.model.Poll
import app.model.TelteVex
import app.model.Puzzle
import app.model.Survey2
import app.util.ImageUtils

abstract class EngagementViewHolder (val activity: Activity, val level: Level, val featureId: String, val binding: AssessmentItemBinding, val themer: Themer, val localiser: Localiser, private val compact: Boolean) : RecyclerView.ViewHolder(binding.root){
    lateinit var engagementItem: Item

    abstract fun bindEngagementItem(engagementItem: Item)
    /**
     * Ninety percent of the display width in pixels, fixed when the holder is created: a
     * 1080-pixel-wide screen gives 972.
     */
    private val maxWidth: Int

    init {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)

        maxWidth = (metrics.widthPixels * 0.9).toInt()
    }

    /**
     * In compact mode the card gets that fixed width, an 8 dp end margin and no divider, and its
     * title is held to exactly two lines ending in an ellipsis. Theme and status styling apply in
     * both modes.
     */
    open fun applyLayout() {
        if (compact) {
            binding.root.layoutParams.width = maxWidth
            (binding.root.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = ImageUtils.dp(8)
            binding.divider.visibility = View.GONE
            binding.title.minLines = 2
            binding.title.maxLines = 2
            binding.title.ellipsize = TextUtils.TruncateAt.END
        }

        themer.applyTheme(
            itemView,

            listOf(binding.header, binding.footer, binding.status, binding.body, binding.content),
            listOf(binding.title)
        )

        themer.applyStatus(binding.status)



    }

    /**
     * Each getter converts engagementItem through its as-call on every access, so it always
     * follows the item set last. The returned type, not the property name, tells which kind of
     * item it reads.
     */
    val itemSettings: Assessment
        get() = engagementItem.asEvent()

    val contentInfo: TelteVex
        get() = engagementItem.asTelteVex()

    val surveyInfo: Puzzle
        get() = engagementItem.asPuzzle()

    val additionalInfo: Survey2
        get() = engagementItem.asSurvey()

    val challengeInfo: Challenge
        get() = engagementItem.asSession()

    val resultInfo: OfflineGame
        get() = engagementItem.asOfflineGame()

    val identityInfo: Poll
        get() = engagementItem.asPoll()


}
