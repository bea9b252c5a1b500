/*
 * Shows one survey row and opens the survey when the row is tapped. The constructor styles the row
 * with the survey icon and label. It also sets a click handler that, after a permission check,
 * launches the survey screen through AssessmentLauncher. `bindEngagementItem` stores the item in
 * the base class's `engagementItem`. It then fills the row from the base class's `additionalInfo`:
 * title, date, cover and a dimmed card when closed. If permission allows, a status label is set
 * from the stored answers.
 */
package app.picker

import io.aida.plato.R

import android.app.Activity
import android.content.Context
import android.view.View
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.teltevex.EngagementViewHolder
import app.feature.AssessmentLauncher
import app.feature2.AnswerLoader
import app.image.ImageLoader
import app.model.Item
import app.ui.binding.AssessmentItemBinding
import app.util.ImageUtils
import app.util.PermissionHelper

class SurveyViewHolder(activity: Activity, level: Level, featureId: String,
                       binding: AssessmentItemBinding,
                       themer: Themer, localiser: Localiser, compact: Boolean) :
        EngagementViewHolder(activity, level, featureId, binding, themer, localiser, compact) {

    /**
     * One loader per holder, reused for every item the holder is rebound to.
     */
    private val loader = AnswerLoader(activity, featureId, level)

    init {
        applyLayout()

        // `additionalInfo` is read at click time, so a recycled holder opens whichever survey it
        // shows now.
        binding.root.setOnClickListener {
            PermissionHelper.checkPermission(activity, level
            ) { openSurvey(activity, level, featureId) }
        }
    }

    override fun applyLayout() {

        super.applyLayout()

        binding.typeIcon.setImageBitmap(ImageUtils.loadTintedBitmap(
                activity, R.drawable.ic_dialog, themer.primaryColor()))

        binding.typeLabel.text = localiser.getString2("engagement.labels.survey")
    }

    override fun bindEngagementItem(item: Item) {

        engagementItem = item

        binding.titleText.text = additionalInfo.title
        binding.dateText.text = localiser.formatDate(additionalInfo.date)

        // Surveys without a cover get the placeholder image. Otherwise the first cover value is
        // loaded.
        if (!additionalInfo.hasCover()) {
            binding.coverImage.setImageResource(R.drawable.placeholder)
        }
        else {
            ImageLoader.load(binding.coverImage, additionalInfo.cover.values[0])
        }

        PermissionHelper.checkPermissionAndRun(activity, level) { bindStatus() }

        if (additionalInfo.isClosed()) {
            // Closed surveys are drawn at 80% opacity. Open ones are reset to full, so a recycled
            // row does not stay dimmed.
            binding.card.alpha = 0.8f
        }
        else {
            binding.card.alpha = 1f
        }

        // The badge is hidden on every bind.
        binding.badge.visibility = View.GONE
    }

    fun hideCount() {
        // INVISIBLE keeps the date's space in the layout, unlike GONE.
        binding.dateText.visibility = View.INVISIBLE
    }

    fun setHeading(heading: String) {

        binding.typeLabel.visibility = View.VISIBLE
        binding.typeLabel.text = heading
    }

    private fun bindStatus() {

        // Stored answers are looked up by the survey's `identity`.
        val answer = loader.findItem(additionalInfo.identity)
        val answers = answer.answers

        // The label is hidden first, so it only shows when one of the branches below matches.
        binding.statusText.visibility = View.GONE

        // A null complete throws here.
        if (answer.complete!!) {
            binding.statusText.visibility = View.VISIBLE
            binding.statusText.text = localiser.getString2("surveys.labels.completed")
        }
        else if (additionalInfo.isClosed()) {
            binding.statusText.visibility = View.VISIBLE
            binding.statusText.text = localiser.getString2("surveys.labels.closed")
        }
        else if (answers.length() != 0 && !additionalInfo.isClosed() && !answer.complete) {
            binding.statusText.visibility = View.VISIBLE
            binding.statusText.text = localiser.getString2("surveys.labels.in_progress")
        }
    }

    private fun openSurvey(context: Context, level: Level, featureId: String) {

        val intent = AssessmentLauncher.createIntent(context, level, featureId,
                additionalInfo.identity, "Surveys", additionalInfo.title)
        context.startActivity(intent)
    }
}
