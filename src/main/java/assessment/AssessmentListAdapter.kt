/*
 * Adapts the sorted assessment collection to a RecyclerView by creating an AssessmentCard for each
 * row and binding that row's visible item to it. The item list and visibleItems come from
 * CollectionAdapter.
 */
package assessment

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.AdapterListener
import app.base.CollectionAdapter
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.AssessmentResultRepository
import app.model.Assessment
import app.model.SortedItemList4
import app.ui.binding.AssessmentItemBinding

class AssessmentListAdapter(private val activity: Activity,
                            assessments: SortedItemList4,
                            listener: AdapterListener,
                            layout: View,
                            private val level: Level,
                            private val featureId: String) : CollectionAdapter(activity, level, assessments, listener, layout) {

    private val inflater = LayoutInflater.from(activity)
    private val themer = Themer(activity, level)
    private val localiser = Localiser(activity, level)
    private val repository = AssessmentResultRepository(activity, featureId, level)

    /**
     * The cast holds because onCreateViewHolder returns only AssessmentCard, whatever the view
     * type.
     */
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        bindItem(vh as AssessmentCard, position)
    }

    private fun bindItem(vh: AssessmentCard, position: Int) {
        // Positions index visibleItems, and each visible item is expected to be an Assessment; any
        // other item type throws here.
        val assessment = visibleItems[position] as Assessment
        vh.bindEngagementItem(assessment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssessmentCard {
        val binding = AssessmentItemBinding.inflate(inflater, parent, false)
        // Cards are created non-compact and share the adapter's themer and localiser.
        return AssessmentCard(activity, level, featureId, binding, themer, localiser, false)
    }
}
