/*
 * A text view that works as a single-choice picker. setItems supplies an adapter and a listener.
 * Clicking the view opens a dialog that lists each adapter item's toString. A pick is kept in
 * selectedPosition, and only OK shows it as the view's text and reports it to the listener. Cancel
 * puts the earlier selection back. setSelected changes the selection directly, without the dialog,
 * and without notifying anyone.
 */
package io.aida.plato.components.dialogpinners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import io.aida.plato.R;

public class SingleSpinner extends AppCompatTextView {
    private String defaultText;

    private SpinnerAdapter adapter;

    /**
     * Null means nothing is chosen. Otherwise it holds an adapter index.
     */
    private Integer selectedPosition;

    private OnItemSelectedListener itemsListener;

    public SingleSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoCompleteTextViewStyle);
    }

    public SingleSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public Integer getSelected() {
        return selectedPosition;
    }

    /**
     * The old click listener is cleared first, so a null adapter leaves the view with no click
     * handling. The selection is reset, which blanks the text.
     */
    public void setItems(final SpinnerAdapter adapter, OnItemSelectedListener itemsListener) {
        this.setOnClickListener(null);
        this.adapter = adapter;
        this.itemsListener = itemsListener;
        this.selectedPosition = null;
        refreshText();

        if (this.adapter != null) {
            this.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    // The item labels are rebuilt on each click, so later changes in the adapter
                    // show up in the dialog.
                    String[] items = new String[adapter.getCount()];


                    // The selection is captured before the dialog opens, because tapping items
                    // overwrites the field immediately.
                    final Integer previouslySelected = selectedPosition;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        items[i] = adapter.getItem(i).toString();
                    }

                    // Passing -1 opens the dialog with no item checked.
                    int currentSelectedPosition = selectedPosition == null ? -1 : selectedPosition.intValue();
                    builder.setSingleChoiceItems(items, currentSelectedPosition, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // A tap only records the index. The text and the listener wait for OK.
                            selectedPosition = which;
                        }
                    });

                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel restores the captured value. For example, if 1 was selected
                            // and the user tapped 3, then cancelled, the selection goes back to 1.
                            selectedPosition = previouslySelected;

                            dialog.dismiss();
                        }
                    });

                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // If no item was ever chosen, OK leaves the text unchanged and does
                            // not call the listener.
                            if (selectedPosition != null) {
                                refreshText();
                                SingleSpinner.this.itemsListener.onItemSelected(selectedPosition);
                                dialog.dismiss();
                            }
                        }
                    });

                    builder.show();
                }
            });
        }
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setOnItemsSelectedListener(OnItemSelectedListener onItemsSelectedListener) {
        this.itemsListener = onItemsSelectedListener;
    }

    /**
     * Unlike confirming in the dialog, this updates only the shown text and does not call the
     * listener.
     */
    public void setSelected(Integer position) {
        this.selectedPosition = position;
        refreshText();
    }

    /**
     * The shown text is the label of the item whose index matches the selection. If there is no
     * adapter, no selection, or an index outside the adapter, the text is empty. For example, with
     * 5 items a selection of 2 shows item 2, and a selection of 7 shows nothing.
     */
    private void refreshText() {
        String text = "";

        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (selectedPosition != null && selectedPosition == i) {
                    text = adapter.getItem(i).toString();
                    break;
                }
            }
        }

        this.setText(text);
    }

    /**
     * Receives the confirmed index after OK is pressed in the dialog.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
