/*
 * Shows an offline game as an engagement list item and opens it on tap. Binding stores the item
 * and checks for a medal through MedalFetcher when PermissionHelper allows it. It then fills the
 * date, title, cover, optional label, badge and type text from resultInfo. A click passes through
 * PermissionHelper.runWithPermission before openGame launches the assessment screen for the game's
 * id and title.
 */
package app.medals.ui

import android.app.Activity
import android.view.View
import app.defaults.Level
import app.feature.AssessmentLauncher
import app.feature2.MedalFetcher
import app.util.PermissionHelper
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.model.Item
import app.teltevex.EngagementViewHolder
import app.ui.binding.AssessmentItemBinding
import app.image.ImageLoader
import app.util.ImageUtils
import io.aida.plato.R

class OfflineGameEngagementView(activity: Activity, level: Level, featureId: String, view: AssessmentItemBinding, themer: Themer, localiser: Localiser, compact: Boolean) :
    EngagementViewHolder(activity, level, featureId, view, themer, localiser, compact) {

    init {
        applyLayout()
        binding.getRoot()
            .setOnClickListener { view -> onItemClick(activity, level, featureId, this, view) }
    }

    /**
     * A new MedalFetcher is built on each bind. medal stays null when the eligibility block does
     * not run or the fetch returns nothing, and getLabel then receives false.
     */
    override fun bindEngagementItem(engagementItem: Item) {
        this.engagementItem = engagementItem
        val medalFetcher: MedalFetcher = MedalFetcher(activity, featureId, level)
        var medal: Any? = null
        PermissionHelper.runIfEligible(activity, level) { ->
            medal = fetchMedal(medalFetcher, this)
        }

        binding.dateText.setText(localiser.formatDate(resultInfo.time))
        binding.titleText.setText(resultInfo.title)
        // When a cover exists, only its first URL is loaded, so the cover list must not be empty.
        if (!resultInfo.hasCover()) binding.coverImage.setImageResource(R.drawable.offline_game_default_thumbnail)
        else ImageLoader.load(binding.coverImage, resultInfo.cover.values[0])
        // The label is hidden first and shown again only when getLabel returns text, so a recycled
        // view does not keep an earlier item's label.
        binding.labelText.setVisibility(View.GONE)
        val label: String? = resultInfo.getLabel(medal != null, localiser)
        if(label != null) {
            binding.labelText.setVisibility(View.VISIBLE)
            binding.labelText.setText(label)
        }
        binding.badgeImage.setImageBitmap(
            ImageUtils.createBitmap(
                activity,
                R.drawable.ic_offline_game,
                themer.getIconColor()
            )
        )
        binding.typeText.setText(localiser.getString("engagement.labels.offline_game"))
    }

    companion object {
        private fun onItemClick(activity: Activity, level: Level, featureId: String, view: OfflineGameEngagementView, clickedView: View) {
            PermissionHelper.runWithPermission(activity, level) { -> openGame(activity, level, featureId, view) }
        }

        /**
         * Reads the id and title from the view's current resultInfo, so it launches whichever item
         * was bound last. The type string "OfflineGame" is passed unchanged to AssessmentLauncher.
         */
        public fun openGame(activity: Activity, level: Level, featureId: String, view: OfflineGameEngagementView) {
            activity.startActivity(
                AssessmentLauncher.buildIntent(
                    activity,
                    level,
                    featureId,
                    view.resultInfo.id,
                    "OfflineGame",
                    view.resultInfo.title
                )
            )
        }

        private fun fetchMedal(medalFetcher: MedalFetcher, view: OfflineGameEngagementView): Any? {
            return medalFetcher.fetch(view.resultInfo.id)
        }
    }
}
