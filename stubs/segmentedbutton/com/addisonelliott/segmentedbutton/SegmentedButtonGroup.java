// Stand-in for com.addisonelliott.segmentedbutton.SegmentedButtonGroup (segmentedbutton is not served by
// the package registry): a horizontal LinearLayout of SegmentedButtons, sharing the width equally, with
// one selected position (0 at first) and a listener told when the position changes.
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one selected index and, through setPosition or a tap, recolours every SegmentedButton
 * child and tells the listener when the index changes; out-of-range positions are ignored, and a
 * new child without a weight gets an equal share of the width.
 */
public class SegmentedButtonGroup extends LinearLayout {
    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private int position;
    private OnPositionChangedListener onPositionChangedListener;

    public SegmentedButtonGroup(Context context) {
        this(context, null);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public int getPosition() {
        return position;
    }

    /**
     * The animate flag is ignored here, while the real group animates the move to the new position
     * when it is true.
     */
    public void setPosition(int position, boolean animate) {
        List<SegmentedButton> buttons = buttons();
        if (position < 0 || position >= buttons.size()) return;
        boolean changed = position != this.position;
        this.position = position;
        for (int i = 0; i < buttons.size(); i++) buttons.get(i).setSegmentSelected(i == position);
        if (changed && onPositionChangedListener != null) onPositionChangedListener.onPositionChanged(position);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        onPositionChangedListener = listener;
    }

    public void setBorder(int width, int color, int dashWidth, int dashGap) {
        GradientDrawable border = new GradientDrawable();
        border.setStroke(width, color, dashWidth, dashGap);
        setBackground(border);
        setPadding(width, width, width, width);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!(child instanceof SegmentedButton)) return;
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (params.weight == 0f) {
            params.width = 0;
            params.weight = 1f;
        }
        ((SegmentedButton) child).setSegmentSelected(buttons().indexOf(child) == position);
    }

    void onButtonClicked(SegmentedButton button) {
        setPosition(buttons().indexOf(button), true);
    }

    private List<SegmentedButton> buttons() {
        List<SegmentedButton> buttons = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SegmentedButton) buttons.add((SegmentedButton) getChildAt(i));
        }
        return buttons;
    }
}
