/*
 * Builds one colored chip per track inside a ConstraintLayout and lets a Flow helper wrap them
 * across lines. Each call clears the layout first, and the chips must be added before the Flow
 * references their ids and its constraints are applied.
 */
package app.agenda

import io.aida.plato.R

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.chat.ui.Themer
import app.model.TrackList

object TrackChipRenderer {

    fun renderTrackChips(
        context: Context,
        themer: Themer,
        tracks: TrackList,
        trackLayout: ConstraintLayout
    ) {
        // Clearing first drops the chips and Flow from any earlier call, so repeated calls don't
        // stack them.
        trackLayout.removeAllViews()
        if (tracks.isEmpty()) {
            trackLayout.visibility = View.GONE
            return
        }

        trackLayout.visibility = View.VISIBLE
        // Each chip gets a generated id, collected in list order so the Flow can reference them.
        val viewIds = tracks.map { track ->
            val inflater = LayoutInflater.from(context)
            val trackLabel =
                inflater.inflate(R.layout.layout_track_chip, null)
            trackLabel.id = View.generateViewId()
            val trackTextView = trackLabel.findViewById<TextView>(R.id.trackText)!!
            trackTextView.text = track.title

            val color = track.color
            // A track with a color gets that fill plus text colors the themer picks to contrast
            // with it; otherwise both come from theme defaults.
            if (color != null) {
                val parsedColor = themer.parseColor(color)
                (trackLabel.background as GradientDrawable).setColor(parsedColor)
                themer.applyContrastColors(parsedColor, listOf(trackTextView), emptyList())
            } else {
                (trackLabel.background as GradientDrawable).setColor(themer.defaultBackgroundColor())
                trackTextView.setTextColor(themer.defaultTextColor())
            }

            trackLayout.addView(trackLabel)
            trackLabel.id
        }

        val flowHelper = Flow(context)
        flowHelper.id = View.generateViewId()
        flowHelper.referencedIds = viewIds.toIntArray()
        trackLayout.addView(flowHelper)

        // Pin the flow helper to all four sides of the parent
        ConstraintSet().apply {
            // Cloning keeps the existing constraints, and target id 0 is the parent, so the Flow
            // spans the whole layout.
            clone(trackLayout)
            connect(flowHelper.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0)
            connect(flowHelper.id, ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0)
            connect(flowHelper.id, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0)
            connect(flowHelper.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0)
            applyTo(trackLayout)
        }

        // Chains wrap to a new line when full, packed toward the top start since both biases are
        // 0.
        flowHelper.setWrapMode(
            Flow.WRAP_CHAIN
        )
        flowHelper.setHorizontalStyle(
            Flow.CHAIN_PACKED
        )
        flowHelper.setVerticalStyle(
            3
        )
        flowHelper.setVerticalBias(0f)
        flowHelper.setHorizontalBias(0f)
        flowHelper.setHorizontalGap(
            20
        )
        flowHelper.setVerticalGap(
            20
        )
    }
}
