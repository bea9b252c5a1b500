/*
 * Offers a multi-select list behind a text view. setOptions stores the adapter and listener and
 * sizes the selected array to the adapter's count. A click builds a dialog whose check boxes write
 * straight into that array. A copy taken when the dialog opens lets cancel put the old ticks back,
 * while OK redraws the text and passes the array to the listener. getSelected and setSelected work
 * on that same array.
 */
package io.aida.plato.components.dialogpinners;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import io.aida.plato.R;

/**
 * TextView used as a multiple-choice spinner. A click opens a dialog with a check box for each
 * adapter item (by toString); OK keeps the ticks, tells the listener and shows the ticked items
 * joined by commas. Cancel restores the ticks from before the dialog.
 */
public class MultiSpinner extends AppCompatTextView {

    private SpinnerAdapter adapter;

    /**
     * Holds one flag per adapter item and stays empty until setOptions runs. getSelected hands out
     * this array itself, not a copy.
     */
    private boolean[] selected = new boolean[0];

    private OnItemsSelectedListener listener;

    public MultiSpinner(Context context, AttributeSet attrs) {
        // Uses the auto-complete text style as the default look.
        this(context, attrs, R.attr.autoCompleteTextViewStyle);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean[] getSelected() {
        return selected;
    }

    /**
     * Sets the items, every one ticked when allSelected is true, otherwise none.
     */
    public void setOptions(final SpinnerAdapter adapter, boolean allSelected, OnItemsSelectedListener listener) {
        // Clears any earlier click handler first, so with a null adapter the view no longer opens
        // a dialog.
        this.setOnClickListener(null);
        this.adapter = adapter;
        this.listener = listener;
        this.selected = new boolean[adapter == null ? 0 : adapter.getCount()];
        java.util.Arrays.fill(this.selected, allSelected);
        refreshText();

        if (adapter != null) {
            this.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Labels are read from the adapter on every click, so changed item text shows
                    // the next time the dialog opens.
                    String[] items = new String[adapter.getCount()];
                    for (int i = 0; i < adapter.getCount(); i++) {
                        items[i] = adapter.getItem(i).toString();
                    }
                    // This is a snapshot for cancel; the dialog edits selected in place, so
                    // without the copy the cancelled ticks would stay.
                    final boolean[] previous = selected.clone();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMultiChoiceItems(items, selected, (dialog, which, isChecked) -> selected[which] = isChecked);
                    // Back or a tap outside the dialog counts as cancel and restores the snapshot.
                    builder.setOnCancelListener(dialog -> selected = previous);
                    builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> {
                        selected = previous;
                        dialog.dismiss();
                    });
                    builder.setPositiveButton(android.R.string.ok, (dialog, id) -> {
                        // The ticks are already in selected, so OK only has to refresh the text
                        // and tell the listener.
                        refreshText();
                        if (MultiSpinner.this.listener != null) {
                            MultiSpinner.this.listener.onItemsSelected(selected);
                        }
                        dialog.dismiss();
                    });
                    builder.show();
                }
            });
        }
    }

    /**
     * Ticks the items as given, without telling the listener; extra entries are ignored.
     */
    public void setSelected(boolean[] selection) {
        for (int i = 0; i < selected.length; i++) {
            // Missing entries become unticked. A 2-entry selection on 4 items ticks at most the
            // first two, and a null selection clears them all.
            selected[i] = selection != null && i < selection.length && selection[i];
        }
        refreshText();
    }

    private void refreshText() {
        StringBuilder text = new StringBuilder();
        if (adapter != null) {
            // Bounded by both lengths in case the adapter's count changed since setOptions.
            for (int i = 0; i < adapter.getCount() && i < selected.length; i++) {
                if (selected[i]) {
                    if (text.length() > 0) {
                        text.append(", ");
                    }
                    text.append(adapter.getItem(i).toString());
                }
            }
        }
        this.setText(text.toString());
    }

    public interface OnItemsSelectedListener {
        void onItemsSelected(boolean[] selected);
    }
}
