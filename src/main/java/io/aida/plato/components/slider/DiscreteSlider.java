/*
 * Makes an AppCompatSeekBar's whole progress steps act as stops. The maximum is the tick count
 * minus one, and the position reads and writes the progress. The two colour setters tint the
 * filled and the unfilled parts of the track. Changes reach the listener only when the user moves
 * the thumb.
 */
package io.aida.plato.components.slider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A slider that stops only on its tick marks. Positions run from 0 to tickMarkCount - 1, and the
 * listener hears each new position the user slides to.
 */
public class DiscreteSlider extends AppCompatSeekBar {

    private OnDiscreteSliderChangeListener listener;

    public DiscreteSlider(Context context) {
        this(context, null);
    }

    public DiscreteSlider(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DiscreteSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only changes made by the user are passed on, so setPosition called from code does not
        // notify the listener.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onPositionChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The number of stops, ends included; fewer than two leaves a single stop.
     */
    public void setTickMarkCount(int tickMarkCount) {
        // Five ticks give a maximum of 4 and positions 0 to 4; a count of 1, 0 or less gives a
        // maximum of 0.
        setMax(Math.max(tickMarkCount - 1, 0));
    }

    public int getPosition() {
        return getProgress();
    }

    public void setPosition(int position) {
        setProgress(position);
    }

    public void setBackdropFillColor(int color) {
        // The fill colour tints the track up to the thumb; setBackdropStrokeColor below tints the
        // rest of the track.
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setBackdropStrokeColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setOnDiscreteSliderChangeListener(OnDiscreteSliderChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDiscreteSliderChangeListener {
        void onPositionChanged(int position);
    }
}
