package poll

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
 * Engagement row for one poll: question, date, question image and a closed label. With
 * openOnClick a tap opens the poll bound most recently; a non-null heading replaces the type label.
 */
class PollCard(
    activity: Activity,
    level: Level,
    featureId: String,
    binding: AssessmentItemBinding,
    themer: Themer,
    localiser: Localiser,
    private val openOnClick: Boolean,
    private val heading: String?,
    compact: Boolean
) : EngagementViewHolder(activity, level, featureId, binding, themer, localiser, compact) {

    init {
        applyLayout()
        if (openOnClick) {
            binding.root.setOnClickListener {
                PermissionHelper.withPermission(activity, level) { openPoll() }
            }
        }
    }

    override fun applyLayout() {
        super.applyLayout()
        binding.typeIcon.setImageBitmap(
            ImageUtils.loadTintedBitmap(activity, R.drawable.ic_poll, themer.primaryColor())
        )
        binding.typeLabel.text = heading ?: localiser.getString2("engagement.labels.poll")
    }

    override fun bindEngagementItem(engagementItem: Item) {
        this.engagementItem = engagementItem

        binding.titleText.text = identityInfo.getTitle()
        binding.dateText.text = localiser.formatDate(identityInfo.getDate())

        val image = identityInfo.getQuestionImage()
        if (image.isNullOrEmpty()) {
            binding.coverImage.setImageResource(R.drawable.ic_poll)
        } else {
            ImageLoader.load(binding.coverImage, image)
        }

        // Reset for recycled holders.
        binding.closedLabel.visibility = View.GONE
        if (identityInfo.isHidden()) {
            binding.closedLabel.visibility = View.VISIBLE
            binding.closedLabel.text = localiser.getString2("polls.labels.closed")
        }
    }

    private fun openPoll() {
        // Polls open by identity with an empty title, as the engagement screen opens them.
        activity.startActivity(
            AssessmentLauncher.createIntent(
                activity, level, featureId, identityInfo.getIdentity(), "Polls", ""
            )
        )
    }
}
