/*
 * Places the binding roots of stage tiles into one RelativeLayout using absolute sizes and
 * margins. layoutStreams first has each StreamTile attach its video, then measures the display (a
 * 16:9 strip in portrait) and clears the container. It then picks one of four layouts: a single
 * full tile, a screen share at 80% width beside one small tile, a screen share beside a column of
 * equal-height tiles, or an even grid. hide empties and collapses the container, while show only
 * makes it visible again, so a layoutStreams call is needed to refill it.
 */
package app.agora

import android.app.Activity
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import app.image.AvatarLoader
import io.agora.rtc2.RtcEngine
import kotlin.math.ceil

// Manages laying out StreamItem tiles in a RelativeLayout container.
// Supports grid layout and a screen-share with sidebar layout.
class StreamGridLayout(
    private val activity: Activity,
    private val engine: RtcEngine,
    private val container: RelativeLayout
) {
    private val avatarHelper = AvatarLoader()

    /**
     * Returns the number of vertical bands the grid uses: 1 for up to two tiles, 2 for three
     * tiles, then ceil(n / 3), so 7 tiles give 3.
     */
    private fun calcColumns(streams: TileList): Int {
        val n = streams.size
        return when {
            n < 3 -> 1
            n == 3 -> 2
            else -> ceil(n.toFloat() / 3f).toInt()
        }
    }

    fun layoutStreams(streams: TileList) {
        // Attach video for all tiles before measuring
        for (view in streams) {
            if (view is StreamTile) view.attachVideo()
        }

        val dm = DisplayMetrics().also {
            activity.windowManager.defaultDisplay.getMetrics(it)
        }
        val config = activity.resources.configuration

        val width = dm.widthPixels.toFloat()
        var height = dm.heightPixels.toFloat()

        // In portrait use a 16:9 area of the screen width
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: a width of 1080 gives a height of 607.5, which is used as 607 below.
            height = (width * 0.5625f)
        }

        container.removeAllViews()

        val hasScreenShare = streams.any { it.isScreenShare }

        when {
            streams.size == 1 -> {
                val view = streams.first()
                val lp = RelativeLayout.LayoutParams(
                    width.toInt(),
                    height.toInt()
                )
                container.addView(view.getBinding()!!.root, lp)
            }
            streams.size == 2 && hasScreenShare -> {
                val sharer = streams.find { it.isScreenShare }!!
                // The other tile is the first one whose uid differs from the sharer's.
                val zoomed = streams.find { it.uid != sharer.uid }!!

                val mainWidth = (width * 0.8).toInt()
                val mainLp = RelativeLayout.LayoutParams(mainWidth, height.toInt())
                container.addView(sharer.getBinding()!!.root, mainLp)

                val miniLp = RelativeLayout.LayoutParams((width * 0.2).toInt(), (height * 0.4).toInt())
                miniLp.leftMargin = mainWidth
                container.addView(zoomed.getBinding()!!.root, miniLp)
            }
            streams.size > 2 && hasScreenShare -> {
                val sharer = streams.find { it.isScreenShare }!!
                val others = streams.filter { it.uid != sharer.uid }

                val mainWidth = (width * 0.8).toInt()
                val mainLp = RelativeLayout.LayoutParams(mainWidth, height.toInt())
                container.addView(sharer.getBinding()!!.root, mainLp)

                // Example: a height of 600 with three side tiles gives 200 each, at top margins 0,
                // 200 and 400.
                val itemHeight = height / others.size
                others.forEachIndexed { index, view ->
                    val lp = RelativeLayout.LayoutParams((width * 0.2).toInt(), itemHeight.toInt())
                    lp.leftMargin = mainWidth
                    lp.topMargin = (index * itemHeight).toInt()
                    container.addView(view.getBinding()!!.root, lp)
                }
            }
            else -> {
                // Generic grid
                val cols = calcColumns(streams)
                // cols counts vertical bands and rows counts tiles per band. 4 tiles give cols 2
                // and rows 2, so each cell is half width and half height. 3 tiles give the same 2
                // by 2 cells with the last slot left empty. 2 tiles without a share give cols 1
                // and rows 2, side by side at full height.
                val rows = ceil(streams.size.toFloat() / cols.toFloat()).toInt()
                val vw = width / rows.toFloat()
                val vh = height / cols.toFloat()

                for (y in 0 until cols) {
                    for (x in 0 until rows) {
                        val idx = x + y * rows
                        if (idx <= streams.size - 1) {
                            val item = streams[idx]
                            val lp = RelativeLayout.LayoutParams(vw.toInt(), vh.toInt())
                            lp.leftMargin = (vw * x).toInt()
                            lp.topMargin = (vh * y).toInt()
                            container.addView(item.getBinding()!!.root, lp)
                        }
                    }
                }
            }
        }
    }

    fun hide() {
        container.removeAllViews()
        container.visibility = View.GONE
    }

    fun show() {
        container.visibility = View.VISIBLE
    }
}
