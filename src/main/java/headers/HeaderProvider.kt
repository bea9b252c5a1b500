package headers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter that groups its rows under headers. Rows that share a header id form one group;
 * EventDecorator draws the group's header above its first row and keeps it stuck to the top.
 */
interface HeaderProvider<VH : RecyclerView.ViewHolder> {

    /** Id of the group that the row at [position] belongs to. */
    fun getHeaderId(position: Int): Long

    fun onCreateHeaderViewHolder(parent: ViewGroup): VH

    fun onBindHeaderViewHolder(holder: VH, position: Int)

    fun getItemCount(): Int
}
