/*
 * Draws its background as a StateListDrawable of two oval GradientDrawables, and updateBackground
 * rebuilds it whenever a colour changes. The pressed state gets the pressed colour and every other
 * state gets the normal one. The title is stored and also set as the content description, and the
 * icon is shown centred without scaling.
 */
package io.aida.plato.components.floatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round floating action button: a circle filled with the normal colour (the pressed colour while
 * pressed), an icon in its middle, and a title that FloatingActionsMenu and accessibility read.
 */
public class FloatingActionButton extends ImageButton {

    private int colorNormal = Color.DKGRAY;
    private int colorPressed = Color.GRAY;
    private String title;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER);
        // The background is built here so the button shows the default dark-grey circle before any
        // colour is set.
        updateBackground();
    }

    public int getColorNormal() {
        return colorNormal;
    }

    public void setColorNormal(int color) {
        // An unchanged colour skips rebuilding the background.
        if (colorNormal != color) {
            colorNormal = color;
            updateBackground();
        }
    }

    public int getColorPressed() {
        return colorPressed;
    }

    public void setColorPressed(int color) {
        if (colorPressed != color) {
            colorPressed = color;
            updateBackground();
        }
    }

    public void setIconDrawable(Drawable icon) {
        setImageDrawable(icon);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        setContentDescription(title);
    }

    private Drawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        // Order matters here. StateListDrawable uses the first matching state set, and the empty
        // set matches every state, so the pressed entry has to come first.
        background.addState(new int[]{android.R.attr.state_pressed}, circle(colorPressed));
        background.addState(new int[]{}, circle(colorNormal));
        setBackground(background);
    }
}
