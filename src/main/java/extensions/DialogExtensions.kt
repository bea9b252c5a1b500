package extensions

import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Makes the dialog's window as wide as the screen and the given percentage of the screen's
 * height. Call it once the dialog's view exists.
 */
fun applyHeight(dialog: DialogFragment, percent: Int) {
    val window = dialog.dialog?.window ?: return
    val height = dialog.resources.displayMetrics.heightPixels * percent / 100
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
}
