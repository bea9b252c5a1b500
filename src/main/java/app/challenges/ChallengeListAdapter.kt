/*
 * Adapts a ChallengeList to a RecyclerView, creating a ChallengeEngagementViewHolder for each row
 * and handing it the challenge at that position. One Themer, one Localiser and one inflater are
 * built at construction and shared by every holder.
 */
package app.challenges

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import base.ItemListAdapter
import app.ui.binding.AssessmentItemBinding
import app.defaults.Level
import app.model.ChallengeList
import app.model.Item
import app.chat.ui.Localiser
import app.chat.ui.Themer

class ChallengeListAdapter(
    private val activity: Activity,
    private val challenges: ChallengeList,
    private val level: Level,
    private val featureId: String
) : ItemListAdapter<ChallengeEngagementViewHolder>(challenges) {

    private val inflater = LayoutInflater.from(activity)
    private val themer = Themer(activity, level)
    private val localiser = Localiser(activity, level)

    override fun getItemCount(): Int {
        // The count is read from the same list object that the base adapter receives, so both
        // always see the same size.
        return challenges.size
    }

    override fun onBindViewHolder(holder: ChallengeEngagementViewHolder, position: Int) {
        bindChallenge(holder, position)
    }

    fun bindChallenge(holder: ChallengeEngagementViewHolder, position: Int) {
        val challenge = challenges[position]
        // bindEngagementItem takes an Item, and the holder converts it back to a Challenge through
        // its challenge property.
        holder.bindEngagementItem(challenge as Item)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChallengeEngagementViewHolder {
        val binding = AssessmentItemBinding.inflate(inflater, viewGroup, false)
        // Holders here are always created with showInAllCases set to false.
        return ChallengeEngagementViewHolder(
            activity,
            level,
            featureId,
            binding,
            themer,
            localiser,
            false
        )
    }
}
