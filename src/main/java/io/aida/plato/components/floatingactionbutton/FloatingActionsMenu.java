/*
 * Tracks expand and collapse with one boolean. The add button is created in code and appended as
 * the last child after inflation, and its click toggles that flag. Each change of the flag runs
 * updateChildren, which shows or hides every child except the add button, and then tells the
 * listener once. The plus icon is a small bitmap drawn in plusColor and redrawn whenever that
 * colour changes.
 */
package io.aida.plato.components.floatingactionbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of floating action buttons above an "add" button: tapping the add button expands the
 * menu (shows the buttons declared inside it) or collapses it again, and tells the listener.
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private final FloatingActionButton addButton;
    private int plusColor = Color.WHITE;
    private boolean expanded;
    private OnFloatingActionsMenuUpdateListener listener;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        addButton = new FloatingActionButton(context);
        addButton.setOnClickListener(v -> toggle());
        updatePlusIcon();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        // Added after the inflated children, so in this bottom-aligned vertical column it sits
        // below them as a 56 dp square. The other children start hidden because expanded is false.
        addView(addButton, new LayoutParams(size, size));
        updateChildren();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        // The guard turns a repeated expand or collapse into a no-op, so the listener hears each
        // real change exactly once.
        if (!expanded) {
            expanded = true;
            updateChildren();
            if (listener != null) listener.onMenuExpanded();
        }
    }

    public void collapse() {
        if (expanded) {
            expanded = false;
            updateChildren();
            if (listener != null) listener.onMenuCollapsed();
        }
    }

    public void toggle() {
        if (expanded) collapse();
        else expand();
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }

    public void setmAddButtonColorNormal(int color) {
        addButton.setColorNormal(color);
    }

    public void setmAddButtonColorPressed(int color) {
        addButton.setColorPressed(color);
    }

    public void setmAddButtonPlusColor(int color) {
        plusColor = color;
        updatePlusIcon();
    }

    private void updateChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Items are removed from layout with GONE rather than INVISIBLE, so the collapsed menu
            // takes up only the add button's space.
            if (child != addButton) child.setVisibility(expanded ? VISIBLE : GONE);
        }
    }

    private void updatePlusIcon() {
        float density = getResources().getDisplayMetrics().density;
        // The bitmap is 14 dp square, about 42 px at density 3. It is at least 1 pixel, so
        // createBitmap is never asked for a zero size.
        int size = Math.max(1, (int) (14 * density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(plusColor);
        paint.setStrokeWidth(Math.max(1f, 2 * density));
        // A vertical line and then a horizontal line, both through the centre, form the plus sign.
        canvas.drawLine(size / 2f, 0, size / 2f, size, paint);
        canvas.drawLine(0, size / 2f, size, size / 2f, paint);
        addButton.setIconDrawable(new BitmapDrawable(getResources(), bitmap));
    }
}
