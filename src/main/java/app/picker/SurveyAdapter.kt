/*
 * Shows a list of survey items as rows. Rows are SurveyViewHolder instances built from
 * AssessmentItemBinding. CollectionAdapter owns the item list and its filtered view,
 * `visibleItems`. This class only creates holders and hands each one the item at its position.
 * Every holder it creates shares the same Themer and Localiser.
 */
package app.picker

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
import app.model.Item
import app.model.ItemList
import app.ui.binding.AssessmentItemBinding

class SurveyAdapter(private val activity: Activity, surveys: ItemList, listener: AdapterListener,
                    layout: View, private val level: Level, private val featureId: String) : CollectionAdapter(activity, level, surveys, listener, layout) {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private val themer = Themer(activity, level)
    private var localiser = Localiser(activity, level)

    fun bindItem(holder: SurveyViewHolder, position: Int) {

        // `position` indexes `visibleItems`, the filtered view kept by CollectionAdapter, not the
        // full `surveys` list passed in. So after filtering, position 0 is the first item that
        // matches.
        val item = visibleItems[position]
        holder.bindEngagementItem(item as Item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyViewHolder {

        // `false` leaves attaching to the RecyclerView, which adds the row itself once the holder
        // is returned.
        val binding = AssessmentItemBinding.inflate(inflater, parent, false)
        // The last argument turns off compact mode for every row this adapter makes.
        return SurveyViewHolder(activity, level, featureId, binding, themer, localiser, false)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as SurveyViewHolder, position)
    }
}
