/*
 * Shows each StatusLabel in a RecordList as a row in a RecyclerView, with a label TextView and a
 * value TextView. The constructor's viewType picks the layout for every row: 0 gives the plain
 * layout, and any other value gives the inverse one. Only viewType 1 also applies each item's own
 * background and text colours. Rows whose name is empty hide the value view and show the localised
 * value in the label. The theme is applied once when a holder is created, and for viewType 1 it is
 * applied again on each bind before the item colours.
 */
package app.jobreport.ui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.RecordList
import app.model.StatusLabel
import app.util.StringUtils
import io.aida.plato.R

class JobReportAdapter(private val context: Context,
                       private val jobReportColumns: RecordList,
                       private val viewType: Int,
                       private val level: Level
): RecyclerView.Adapter<JobReportAdapter.JobReportViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val themer = Themer(context, level)
    private val localiser = Localiser(context, level)

    override fun getItemCount(): Int {
        return jobReportColumns.size
    }

    /**
     * Text sizes are reset on every bind because holders are recycled. A row with an empty name
     * enlarges the label to 16sp, and without this reset a later named row would keep that size.
     */
    fun bindItem(holder: JobReportViewHolder, position: Int){
        val column: StatusLabel = jobReportColumns[position]
        holder.column = column
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        holder.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        if(this.viewType == 1){
            // The theme is applied first so that this item's colours, set below, override it
            // rather than being overwritten by it.
            holder.applyTheme()
            if(StringUtils.isNotEmpty(column.backgroundColor)){
                holder.root.setBackgroundColor(themer.parseColor(column.backgroundColor))
            }

            if(StringUtils.isNotEmpty(column.textBackground)){
                // The textBackground value is used as the text colour, and the same colour goes on
                // both the label and the value.
                holder.label.setTextColor(themer.parseColor(column.textBackground))
                holder.value.setTextColor(themer.parseColor(column.textBackground))
            }
        }

        // With a name, the row shows name then value. With an empty name, the value takes the
        // label's place at the larger 16sp size and the value view is hidden.
        if(StringUtils.isNotEmpty(column.name)){
            holder.value.visibility = View.VISIBLE
            holder.label.text = column.name
            holder.value.text = column.getLocalizedValue(localiser)

        }else{
            holder.value.visibility = View.GONE
            holder.label.text = column.getLocalizedValue(localiser)
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): JobReportViewHolder {
        // The layout depends on the constructor's viewType, not on the type argument, so every row
        // in one adapter uses the same layout. viewType 2, for example, gets the inverse layout
        // but no per-item colours.
        if(this.viewType == 0) {
            val view = inflater.inflate(R.layout.feature_report_text, parent, false)
            return JobReportViewHolder(view)

        } else {
            val view = inflater.inflate(R.layout.feature_report_text_inverse, parent, false)
            return JobReportViewHolder(view)
        }

    }

    override fun onBindViewHolder(holder: JobReportViewHolder, position: Int) {
        bindItem(holder, position)
    }

    inner class JobReportViewHolder(itemView: View): BaseViewHolder(itemView){
        val root = itemView.findViewById<View>(R.id.root)!!
        val label = itemView.findViewById<TextView>(R.id.lbl)!!
        val value = itemView.findViewById<TextView>(R.id.value)!!
        var column: StatusLabel?= null

        init {
            applyTheme()
        }

        override fun applyTheme(){
            themer.applyViewTheme(root, listOf(label, value), arrayListOf())
        }
    }
}
