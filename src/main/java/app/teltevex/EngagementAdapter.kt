/*
 * Turns an EngagementItem list into RecyclerView rows, with one card class for each kind of item.
 * getItemViewType maps each item to a code from 0 to 6 by testing the kinds in a fixed order.
 * onCreateViewHolder turns that code back into the matching card, and onBindViewHolder hands the
 * item at that position to the card. Every card gets the same inflated AssessmentItemBinding and
 * the themer and localiser built once per adapter, so rows differ only by their holder class.
 * updateItem swaps in a changed item and redraws only its row.
 */
package app.teltevex

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.defaults.Level
import app.ui.binding.AssessmentItemBinding
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.challenges.ChallengeEngagementViewHolder
import app.medals.ui.OfflineGameEngagementView
import app.picker.SurveyViewHolder
import app.puzzle.PuzzleCard
import assessment.AssessmentCard
import app.model.EngagementItem
import app.model.Item
import io.aida.plato.R
import poll.PollCard
import app.util.ImageUtils

class EngagementAdapter(private val activity: Activity, private val level: Level, private val featureId: String, private val engagementItems: EngagementItem, private val compact: Boolean): RecyclerView.Adapter<EngagementViewHolder>() {
    private val inflater = LayoutInflater.from(activity)
    private val themer = Themer(activity, level)

    private val localiser = Localiser(activity, level)

    private val drawable = ImageUtils.loadPlaceholder(activity, R.drawable.ic_arrow_right, themer.placeholderColor)


    override fun getItemCount(): Int {
         return engagementItems.size
    }

    /**
     * The tests run in this order, so an item for which several is-checks are true gets the first
     * matching code: an item that is both a poll and a survey gets 0. An item of no listed kind
     * throws, so a new kind must be added here and in onCreateViewHolder together.
     */
    override fun getItemViewType(position: Int): Int {
        val engagementItem = engagementItems[position]

        if (engagementItem.isPoll()) {
            return 0
        }
        if (engagementItem.isSurvey()) {
            return 1
        }

        if (engagementItem.isAssessment()) {
            return 2
        }

        if (engagementItem.isPuzzle()) {
            return 3
        }

        if (engagementItem.isTelteVex()) {
            return 4
        }

        if (engagementItem.isChallenge()) {
            return 5
        }

        if (engagementItem.isOfflineGame()) {
            return 6
        }

        throw IllegalStateException()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EngagementViewHolder {
        // One layout serves every card type, and the holder decides what goes in it. Passing false
        // leaves attaching the view to the RecyclerView.
        val binding = AssessmentItemBinding.inflate(inflater, parent, false)


        // These codes must stay in step with getItemViewType: 0 poll, 1 survey, 2 assessment, 3
        // puzzle, 4 TelteVex, 5 challenge, 6 offline game.
        if (viewType == 0) {
            return PollCard(activity, level, featureId, binding, themer, localiser, true,null, compact)

        }

        if (viewType == 1) {
            return SurveyViewHolder(activity, level, featureId, binding, themer, localiser, compact)

        }

        if (viewType == 2) {
            return AssessmentCard(activity, level, featureId, binding, themer, localiser, compact)

        }

        if (viewType == 3) {
            return PuzzleCard(activity, level, featureId, binding, themer, localiser, compact)

        }

        if (viewType == 4) {
            return TelteVexCard(activity, level, featureId, binding, themer, localiser, compact)

        }

        if (viewType == 5) {
            return ChallengeEngagementViewHolder(activity, level, featureId, binding, themer, localiser, compact)

        }
        if (viewType == 6) {
            return OfflineGameEngagementView(activity, level, featureId, binding, themer, localiser, compact )

        }



        // Reached only for a code outside 0 to 6, which getItemViewType never returns.
        throw IllegalStateException()
    }

    /**
     * A null item is ignored. The item is looked up with indexOfItem in this adapter's own list.
     * If it is not there (index -1), nothing changes; otherwise it replaces the old entry and only
     * that row rebinds.
     */
    fun updateItem(item: Item?) {
        if (item != null){
        val index = engagementItems.indexOfItem(item)

        if (index != -1) {
            engagementItems[index] = item
            notifyItemChanged(index) }

        }
    }

    /**
     * The view type already chose a holder class able to read this item, so the holder can draw it
     * through bindEngagementItem.
     */
    override fun onBindViewHolder(holder: EngagementViewHolder, position: Int) {
        val engagementItem = engagementItems[position]
        holder.bindEngagementItem(engagementItem)
    }
}
