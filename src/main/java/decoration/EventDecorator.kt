/*
 * getItemOffsets reserves room above each group's first row, and onDrawOver paints the headers
 * into that room over the rows. Both get their header view from headerFor, which caches one holder
 * per header id and binds, measures and lays it out on every call. A negative header id means the
 * row has no header. Positions come from the adapter, and views from the RecyclerView's current
 * children.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import headers.HeaderProvider

/**
 * Draws each group's header (see HeaderProvider) above the group's first row, and keeps the
 * header of the topmost visible group stuck to the top until the next group's header pushes it
 * away. One header view is made per header id and bound again each time it is drawn, so it follows
 * changes of the adapter's data.
 */
class EventDecorator(private val adapter: HeaderProvider<*>) : RecyclerView.ItemDecoration() {

    /**
     * Holders keyed by header id; entries are kept for the decorator's lifetime.
     */
    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    @Suppress("UNCHECKED_CAST")
    private fun headerFor(parent: RecyclerView, position: Int): View {
        // The cast lets the adapter's own holder type pass through create and bind.
        val provider = adapter as HeaderProvider<RecyclerView.ViewHolder>
        val holder = headers.getOrPut(adapter.getHeaderId(position)) { provider.onCreateHeaderViewHolder(parent) }
        provider.onBindHeaderViewHolder(holder, position)
        val view = holder.itemView
        // Without layout params getChildMeasureSpec has no width or height to read.
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        // The width is the parent's width less its horizontal padding, and the height wraps the
        // content. A parent 1080 wide with 16 padding on each side gives a header 1048 wide.
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, view.layoutParams.height)
        view.measure(childWidth, childHeight)
        // The view is laid out at the origin; onDrawOver places it by translating the canvas.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    private fun startsGroup(position: Int): Boolean {
        // A row starts a group when it is first in the adapter or its header id differs from the
        // previous row's.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)
    }

    private fun hasHeader(position: Int): Boolean {
        // Excludes views with no adapter position, positions past the end of the adapter, and rows
        // with a negative header id.
        return position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && adapter.getHeaderId(position) >= 0
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (hasHeader(position) && startsGroup(position)) {
            // Only a group's first row gets space for the header; the other rows of the group get
            // none.
            outRect.set(0, headerFor(parent, position).height, 0, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Tracks the last drawn id so each group's header is drawn at most once per pass.
        var previousId = RecyclerView.NO_ID
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!hasHeader(position)) continue
            val headerId = adapter.getHeaderId(position)
            if (headerId == previousId) continue
            previousId = headerId
            // A child below the top one draws only if it starts its group. The top child draws
            // even in the middle of a group, which gives the stuck header.
            if (i != 0 && !startsGroup(position)) continue

            val header = headerFor(parent, position)
            // Clamped to 0, so a header whose row has scrolled up stays at the top. A child at top
            // 20 with a header 60 high gives top 0.
            var top = maxOf(0, child.top - header.height)
            if (i == 0) {
                // The stuck header is pushed up by the next group's header.
                for (j in 1 until parent.childCount) {
                    val next = parent.getChildAt(j)
                    val nextPosition = parent.getChildAdapterPosition(next)
                    // Only the first child of a different group is checked. If its header would
                    // overlap the stuck one, the stuck header moves up. With a header 60 high at 0
                    // and the next header's top at 40, top becomes -20.
                    if (hasHeader(nextPosition) && adapter.getHeaderId(nextPosition) != headerId) {
                        val nextHeaderTop = next.top - headerFor(parent, nextPosition).height
                        if (nextHeaderTop < top + header.height) top = nextHeaderTop - header.height
                        break
                    }
                }
            } else {
                // Below the top, a header sits right above its group's first row, in the space
                // getItemOffsets reserved.
                top = child.top - header.height
            }
            canvas.save()
            // Drawing in onDrawOver puts the header over the rows, shifted by the list's left
            // padding.
            canvas.translate(parent.paddingLeft.toFloat(), top.toFloat())
            header.draw(canvas)
            canvas.restore()
        }
    }
}
