/*
 * Binds one contest item into an assessment card and opens it on tap. The constructor applies the
 * base layout and installs a root click listener, which goes through PermissionHelper before
 * starting the intent from AssessmentLauncher. bindEngagementItem stores the item and then reads
 * every shown value from contentInfo, which this class does not declare: date, title, cover,
 * closed label, and the icon and label for the item's kind.
 */
package app.teltevex

import io.aida.plato.R

import app.util.ImageUtils
import app.util.PermissionHelper
import app.image.ImageLoader
import android.app.Activity
import android.view.View
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature.AssessmentLauncher
import app.model.Item
import app.ui.binding.AssessmentItemBinding

class TelteVexCard(
    activity: Activity,
    level: Level,
    featureId: String,
    view: AssessmentItemBinding,
    themer: Themer,
    localiser: Localiser,
    compact: Boolean
) : EngagementViewHolder(activity, level, featureId, view, themer, localiser, compact) {

    init {
        applyLayout()
        // The listener passes this card, so a tap reads contentInfo at click time and opens
        // whichever item was bound last.
        binding.root.setOnClickListener { onRootClicked(activity, level, featureId, this, it) }
    }

    public override fun bindEngagementItem(engagementItem: Item) {
        val telteVex = engagementItem

        this.engagementItem = telteVex

        // All later reads go through contentInfo rather than the parameter.
        binding.dateText.setText(localiser.formatDate(contentInfo.time))

        binding.titleText.setText(contentInfo.title)

        // Without a cover a built-in drawable is shown. The kind checks are independent, so if
        // several flags are true the last one, kind zero, wins; if none is true the earlier image
        // stays.
        if (contentInfo.hasCover == false) {
            if (contentInfo.isKindTwo) {
                binding.coverImage.setImageResource(R.drawable.ic_video_contest)
            }

            if (contentInfo.isKindOne) {
                binding.coverImage.setImageResource(R.drawable.ic_photo_contest)
            }

            if (contentInfo.isKindZero) {
                binding.coverImage.setImageResource(R.drawable.ic_caption_contest)
            }
        } else {
            // Only the first URL is shown. hasCover is taken to mean cover has at least one
            // entry, because an empty list throws here.
            ImageLoader.loadImage(
                binding.coverImage,
                contentInfo.cover.values[0]
            )
        }

        // Reset on every bind, so a reused card does not keep the closed label from an earlier
        // item.
        binding.closedLabel.setVisibility(View.GONE)

        if (contentInfo.isClosed) {
            binding.closedLabel.setVisibility(View.VISIBLE)
            binding.closedLabel.setText(localiser.getString2("post_contests.labels.closed"))
        }

        // The type icon and label use the same independent checks in the order zero, two, one, so
        // the last true flag wins; with no flag true both keep their earlier values.
        if (contentInfo.isKindZero) {
            binding.typeIcon.setImageBitmap(
                ImageUtils.tintedBitmap(
                    activity,
                    R.drawable.ic_caption_contest2,
                    themer.primaryColor()
                )
            )

            binding.typeLabel.setText(localiser.getString2("engagement.labels.caption_contest"))
        }

        if (contentInfo.isKindTwo) {
            binding.typeIcon.setImageBitmap(
                ImageUtils.tintedBitmap(
                    activity,
                    R.drawable.ic_video_contest2,
                    themer.primaryColor()
                )
            )

            binding.typeLabel.setText(localiser.getString2("engagement.labels.video_contest"))
        }

        if (contentInfo.isKindOne) {
            binding.typeIcon.setImageBitmap(
                ImageUtils.tintedBitmap(
                    activity,
                    R.drawable.ic_photo_contest2,
                    themer.primaryColor()
                )
            )
            binding.typeLabel.setText(localiser.getString2("engagement.labels.photo_contest"))
        }
    }

    override fun applyLayout() {
        super.applyLayout()
    }

    companion object {
        private fun openTelteVex(
            activity: Activity,
            level: Level,
            featureId: String,
            card: TelteVexCard
        ) {
            // Passes the item id, the fixed type "TelteVex" and the title to
            // AssessmentLauncher.createIntent.
            activity.startActivity(
                AssessmentLauncher.createIntent(
                    activity, level, featureId, card.contentInfo.id, "TelteVex", card.contentInfo.title
                )
            )
        }

        private fun onRootClicked(
            activity: Activity,
            level: Level,
            featureId: String,
            card: TelteVexCard,
            view: View
        ) {
            // The open step goes to PermissionHelper.checkAndRun as a lambda, so whether it runs
            // is decided there.
            PermissionHelper.checkAndRun(activity, level) { openTelteVex(activity, level, featureId, card) }
        }
    }
}
