// Stand-in for com.addisonelliott.segmentedbutton.SegmentedButton (segmentedbutton is not served by the
// package registry): one segment of a SegmentedButtonGroup, a text with an optional drawable that takes
// its selected colours while it is the group's current position. A tap moves the group's position to
// it, then runs its own click listener. Unlike the real view it is a TextView, so android:text works in
// layouts.
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class SegmentedButton extends TextView {
    private Integer backgroundColor;
    private Integer selectedBackgroundColor;
    private Integer textColor;
    private Integer selectedTextColor;
    private Integer drawableTint;
    private Integer selectedDrawableTint;
    private Drawable drawable;
    private boolean segmentSelected;

    public SegmentedButton(Context context) {
        this(context, null);
    }

    public SegmentedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyState();
    }

    public void setSelectedBackgroundColor(int color) {
        selectedBackgroundColor = color;
        applyState();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        applyState();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        applyState();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable == null ? null : drawable.mutate();
        applyState();
    }

    public void setDrawableTint(int color) {
        drawableTint = color;
        applyState();
    }

    public void setSelectedDrawableTint(int color) {
        selectedDrawableTint = color;
        applyState();
    }

    @Override
    public boolean performClick() {
        if (getParent() instanceof SegmentedButtonGroup) ((SegmentedButtonGroup) getParent()).onButtonClicked(this);
        return super.performClick();
    }

    void setSegmentSelected(boolean selected) {
        segmentSelected = selected;
        applyState();
    }

    private void applyState() {
        Integer background = pick(backgroundColor, selectedBackgroundColor);
        if (background != null) super.setBackgroundColor(background);
        Integer text = pick(textColor, selectedTextColor);
        if (text != null) super.setTextColor(text);
        if (drawable != null) {
            Integer tint = pick(drawableTint, selectedDrawableTint);
            if (tint != null) drawable.setTint(tint);
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    private Integer pick(Integer normal, Integer selected) {
        return segmentSelected && selected != null ? selected : normal;
    }
}
