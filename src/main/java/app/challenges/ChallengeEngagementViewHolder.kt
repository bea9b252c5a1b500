/*
 * Shows one challenge as a card in an engagement list, with its date, title, cover image and a
 * status label worked out from the saved progress of each task. The constructor sets the click
 * listener and applies the layout once. After that, bindEngagementItem runs for each row and
 * stores the item that the challenge property and the click path read later. A tap goes through
 * PermissionHelper and then starts the feature screen for the challenge that is bound at that
 * moment.
 */
package app.challenges

import android.app.Activity
import android.view.View
import app.ui.binding.AssessmentItemBinding
import app.defaults.Level
import app.feature2.ChallengeAnswerFeature
import app.image.ImageLoader
import io.aida.plato.R
import app.model.Challenge
import app.model.Item
import navigation.FeatureIntents
import app.teltevex.EngagementViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.util.ImageUtils
import app.util.PermissionHelper

class ChallengeEngagementViewHolder(
    activity: Activity,
    level: Level,
    featureId: String,
    binding: AssessmentItemBinding,
    themer: Themer,
    localiser: Localiser,
    showInAllCases: Boolean
) : EngagementViewHolder(activity, level, featureId, binding, themer, localiser, showInAllCases) {

    init {
        // The listener captures the holder, not an item, so a recycled holder opens whatever
        // challenge was bound to it last.
        itemView.setOnClickListener({ v: View ->
            onCardClicked(
                activity, level, featureId, this, v
            )
        })
        applyLayout()
    }

    /**
     * This is recomputed on every read: it casts when the item already is a Challenge and
     * otherwise converts it with asChallenge.
     */
    val challenge: Challenge
        get() = engagementItem as? Challenge ?: engagementItem.asChallenge()

    override fun bindEngagementItem(engagementItem: Item) {
        this.engagementItem = engagementItem

        // Engagement card binding
        val challenge = this.challenge
        binding.dateText.text = challenge.time?.let { localiser.formatDate(it) }
        binding.titleText.text = challenge.title

        // Challenge progress
        val answerFeature = ChallengeAnswerFeature(activity, level, featureId, challenge.identity)
        // completed is ANDed and started is ORed over all tasks. For example, three tasks with one
        // complete give completed false and started true, so the label reads in progress. With no
        // tasks, completed stays true.
        var completed = true
        var started = false
        for (task in challenge.challengeTasks) {
            val taskProgress = answerFeature.getOrCreateItem(task.id)
            // A null progress record counts as not complete.
            val taskCompleted = taskProgress != null && taskProgress.isComplete
            completed = completed && taskCompleted
            started = started || taskCompleted
        }

        if (!challenge.hasCoverItems()) {
            binding.coverImage.setImageResource(R.drawable.ic_challenge)
        } else {
            // Only the first cover value is shown.
            ImageLoader.load(binding.coverImage, challenge.cover.values[0])
        }

        // Hide the label first so a recycled card does not keep the previous row's label; it stays
        // hidden for an open challenge with nothing complete.
        binding.statusText.visibility = View.GONE

        // Completed outranks closed, and closed outranks in progress.
        if (completed) {
            binding.statusText.visibility = View.VISIBLE
            binding.statusText.text = localiser.getString2("challenges.labels.completed")
        } else if (challenge.isClosed) {
            binding.statusText.visibility = View.VISIBLE
            binding.statusText.text = localiser.getString2("challenges.labels.closed")
        } else if (started) {
            binding.statusText.visibility = View.VISIBLE
            binding.statusText.text = localiser.getString2("challenges.labels.in_progress")
        }
    }

    override fun applyLayout() {
        super.applyLayout()
        // The type icon is tinted with the theme's background colour.
        binding.typeIcon.setImageBitmap(
            ImageUtils.loadTintedBitmap(
                activity,
                R.drawable.ic_shield,
                themer.backgroundColor
            )
        )
        binding.typeText.text = localiser.getString2("engagement.labels.challenge")
    }

    companion object {

        private fun onCardClicked(
            activity: Activity,
            level: Level,
            featureId: String,
            viewHolder: ChallengeEngagementViewHolder,
            view: View
        ) {
            // The challenge opens only if PermissionHelper invokes the lambda.
            PermissionHelper.withPermission(activity, level) { openChallenge(activity, level, featureId, viewHolder) }
        }

        private fun openChallenge(activity: Activity, level: Level, featureId: String, viewHolder: ChallengeEngagementViewHolder) {
            // Title and identity are read from the holder when tapped, together with the fixed
            // "Challenges" label and a true flag.
            activity.startActivity(
                FeatureIntents.newIntent(
                    activity,
                    level,
                    featureId,
                    viewHolder.challenge.identity,
                    "Challenges",
                    viewHolder.challenge.title,
                    true
                )
            )
        }
    }
}
