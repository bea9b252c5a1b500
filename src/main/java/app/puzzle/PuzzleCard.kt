/*
 * Fills and handles one puzzle row of an engagement list. The constructor sets the row's type icon
 * and label and installs a single click listener. bindEngagementItem is called for each item the
 * holder shows and sets the title, date, cover and closed label from surveyInfo, which the click
 * handler also reads when it builds the launch intent.
 */
package app.puzzle

import io.aida.plato.R

import android.app.Activity
import android.view.View
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature.AssessmentLauncher
import app.image.ImageLoader
import app.model.Item
import app.teltevex.EngagementViewHolder
import app.ui.binding.AssessmentItemBinding
import app.util.ImageUtils
import app.util.PermissionHelper

/**
 * Engagement row for one puzzle: cover, title, date and a closed label. A tap opens the puzzle
 * bound most recently.
 */
class PuzzleCard(
    activity: Activity,
    level: Level,
    featureId: String,
    binding: AssessmentItemBinding,
    themer: Themer,
    localiser: Localiser,
    compact: Boolean
) : EngagementViewHolder(activity, level, featureId, binding, themer, localiser, compact) {

    init {
        applyLayout()
        binding.root.setOnClickListener {
            // The puzzle opens only through PermissionHelper's callback, with the level passed
            // along.
            PermissionHelper.withPermission(activity, level) { openPuzzle() }
        }
    }

    override fun applyLayout() {
        super.applyLayout()
        binding.typeIcon.setImageBitmap(
            ImageUtils.loadTintedBitmap(activity, R.drawable.ic_puzzle, themer.primaryColor())
        )
        binding.typeLabel.text = localiser.getString2("engagement.labels.puzzle")
    }

    override fun bindEngagementItem(engagementItem: Item) {
        this.engagementItem = engagementItem

        binding.titleText.text = surveyInfo.title
        binding.dateText.text = localiser.formatDate(surveyInfo.getTime())

        // Without cover images the puzzle drawable stands in; otherwise the first cover value is
        // loaded.
        if (!surveyInfo.hasCoverImages()) {
            binding.coverImage.setImageResource(R.drawable.ic_puzzle)
        } else {
            ImageLoader.load(binding.coverImage, surveyInfo.getCover().values[0])
        }

        // Reset for recycled holders.
        binding.closedLabel.visibility = View.GONE
        if (surveyInfo.isClosed()) {
            binding.closedLabel.visibility = View.VISIBLE
            binding.closedLabel.text = localiser.getString2("puzzles.labels.closed")
        }
    }

    private fun openPuzzle() {
        // The launcher gets "Puzzle" as the assessment type, together with the item's id and
        // title.
        activity.startActivity(
            AssessmentLauncher.createIntent(
                activity, level, featureId, surveyInfo.id, "Puzzle", surveyInfo.title
            )
        )
    }
}
