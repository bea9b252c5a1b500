/*
 * Shows a month spinner and a year spinner side by side in an alert dialog. The dialog must be
 * made with newInstance, which puts the starting month and year into the fragment's arguments;
 * onCreateDialog reads them back to set up both pickers. setListener supplies the callback that OK
 * calls.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import java.text.DateFormatSymbols

/**
 * Picks a month (0 to 11) and a year. The listener gets the year first, then the month.
 */
class MonthYearPickerDialog : DialogFragment() {

    /**
     * Kept only in memory; while it is null, OK closes the dialog without reporting anything.
     */
    private var listener: ((Int, Int) -> Unit)? = null

    fun setListener(listener: (Int, Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment was created without arguments, that is, not through newInstance.
        val args = requireArguments()
        val monthPicker = NumberPicker(requireContext())
        monthPicker.minValue = 0
        monthPicker.maxValue = 11
        // copyOf(12) keeps exactly twelve names, so there is one label for each value from 0 to
        // 11; any null name is shown as an empty label.
        monthPicker.displayedValues = DateFormatSymbols.getInstance().shortMonths.copyOf(12).map { it ?: "" }.toTypedArray()
        monthPicker.value = args.getInt(MONTH)
        val yearPicker = NumberPicker(requireContext())
        val year = args.getInt(YEAR)
        // The year range is centred on the starting year Y, running from Y minus 10 to Y plus 10.
        yearPicker.minValue = year - YEARS_AROUND
        yearPicker.maxValue = year + YEARS_AROUND
        yearPicker.value = year
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.HORIZONTAL
        layout.addView(monthPicker)
        layout.addView(yearPicker)
        return AlertDialog.Builder(requireContext())
            .setView(layout)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.invoke(yearPicker.value, monthPicker.value) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val MONTH = "month"
        private const val YEAR = "year"
        private const val YEARS_AROUND = 10

        fun newInstance(month: Int, year: Int): MonthYearPickerDialog {
            val dialog = MonthYearPickerDialog()
            val args = Bundle()
            args.putInt(MONTH, month)
            args.putInt(YEAR, year)
            dialog.arguments = args
            return dialog
        }
    }
}
