// Stand-in for com.flipboard.bottomsheet.commons.MenuSheetView (bottomsheet-commons is not served by the
// package registry): inflates a menu resource into a titled list of rows (icon and title of each
// visible item) and hands a tapped row's MenuItem to the click listener. GRID shows the same list.
// The rows are built again when the view is shown, so changes made to getMenu() before that show.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;

public class MenuSheetView extends FrameLayout {
    public enum MenuType {
        LIST, GRID
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final MenuBuilder menu;
    private final CharSequence title;
    private final OnMenuItemClickListener listener;
    private final LinearLayout rows;

    /**
     * The menuType argument is never read, so GRID gives the same vertical list as LIST; the
     * library's MenuSheetView lays GRID items out in a grid.
     */
    public MenuSheetView(Context context, MenuType menuType, CharSequence title, OnMenuItemClickListener listener) {
        super(context);
        this.menu = new MenuBuilder(context);
        this.title = title;
        this.listener = listener;
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void inflateMenu(int menuRes) {
        if (menuRes != -1) new MenuInflater(getContext()).inflate(menuRes, menu);
        updateMenu();
    }

    public Menu getMenu() {
        return menu;
    }

    public void updateMenu() {
        rows.removeAllViews();
        int padding = dp(16);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(padding, padding, padding, dp(8));
            rows.addView(titleView);
        }
        for (MenuItem item : menu.getVisibleItems()) {
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setMinHeight(dp(48));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.setBounds(0, 0, dp(24), dp(24));
                row.setCompoundDrawablesRelative(icon, null, null, null);
                row.setCompoundDrawablePadding(dp(32));
            }
            row.setEnabled(item.isEnabled());
            row.setBackground(selectableBackground());
            row.setOnClickListener(v -> {
                if (listener != null) listener.onMenuItemClick(item);
            });
            rows.addView(row);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateMenu();
    }

    private Drawable selectableBackground() {
        TypedValue value = new TypedValue();
        if (!getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                || value.resourceId == 0) {
            return null;
        }
        return getContext().getDrawable(value.resourceId);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
