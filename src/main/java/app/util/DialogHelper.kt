/*
 * Shows a confirmation AlertDialog and turns its outcome into a single call on a ResultCallback;
 * confirm, showConfirm, showConfirmation and showConfirmDialog all forward to showDialog
 * unchanged.
 */
package app.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.chat.ui.Localiser
import app.defaults.Level
import app.feature2.ResultCallback

/**
 * A yes/no dialog. The callback gets onSuccess(true) for yes only, and onFailure(null) for no or
 * when the dialog is dismissed. The button labels are the level's "global.labels.yes"/"no" strings,
 * or Android's OK/Cancel when the level has none.
 */
object DialogHelper {

    fun showDialog(context: Context?, level: Level?, title: String?, message: String?, callback: ResultCallback<*>?) {
        // With no context nothing is shown and the callback is never called.
        if (context == null) return
        val localiser = level?.let { Localiser(context, it) }
        // A missing level, a missing string or an empty one all fall back to the platform label,
        // since orEmpty turns null into an empty string first.
        val yes = localiser?.getString2("global.labels.yes").orEmpty().ifEmpty { context.getString(android.R.string.ok) }
        val no = localiser?.getString2("global.labels.no").orEmpty().ifEmpty { context.getString(android.R.string.cancel) }
        // Set by either button before the dialog closes, so the dismiss listener, which also fires
        // after a button press, reports only a back press or an outside tap.
        var answered = false
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(yes) { _, _ ->
                answered = true
                answer(callback, true)
            }
            .setNegativeButton(no) { _, _ ->
                answered = true
                callback?.onFailure(null)
            }
            .setOnDismissListener { if (!answered) callback?.onFailure(null) }
            .show()
    }

    fun confirm(context: Context?, level: Level?, title: String?, message: String?, callback: ResultCallback<*>?) =
        showDialog(context, level, title, message, callback)

    fun showConfirm(context: Context?, level: Level?, title: String?, message: String?, callback: ResultCallback<*>?) =
        showDialog(context, level, title, message, callback)

    fun showConfirmation(context: Context?, level: Level?, title: String?, message: String?, callback: ResultCallback<*>?) =
        showDialog(context, level, title, message, callback)

    fun showConfirmDialog(context: Context?, level: Level?, title: String?, message: String?, callback: ResultCallback<*>?) =
        showDialog(context, level, title, message, callback)

    /**
     * The cast lets a Boolean reach onSuccess of a star-projected callback; because generics are
     * erased, it succeeds for any ResultCallback, and the receiver gets a Boolean whatever its
     * type argument.
     */
    @Suppress("UNCHECKED_CAST")
    private fun answer(callback: ResultCallback<*>?, value: Boolean) {
        (callback as? ResultCallback<Any?>)?.onSuccess(value)
    }
}
