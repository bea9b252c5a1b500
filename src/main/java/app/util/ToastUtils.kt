/*
 * Shows short and long toasts through two paths: showToast uses the short duration and showError
 * the long one. Every other entry forwards to one of them, the two Context extensions included, so
 * warnings last as long as errors, and success, info and plain messages are short.
 */
package app.util

import android.content.Context
import android.widget.Toast

/**
 * Short toasts. A null context (a detached fragment's activity) shows nothing, and a null or empty
 * message shows nothing.
 */
object ToastUtils {

    fun show(context: Context?, message: String?) = showToast(context, message)

    fun showToast(context: Context?, message: String?) {
        if (context == null || message.isNullOrEmpty()) return
        // The passed context is used only when it gives no application context.
        Toast.makeText(context.applicationContext ?: context, message, Toast.LENGTH_SHORT).show()
    }

    fun showError(context: Context?, message: String?) {
        if (context == null || message.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext ?: context, message, Toast.LENGTH_LONG).show()
    }

    fun showSuccess(context: Context?, message: String?) = showToast(context, message)

    /**
     * Warnings take the long duration, the same as errors.
     */
    fun showWarning(context: Context?, message: String?) = showError(context, message)

    fun showInfo(context: Context?, message: String?) = showToast(context, message)

    fun showMessage(context: Context?, message: String?) = showToast(context, message)

    fun success(context: Context?, message: String?) = showSuccess(context, message)

    fun error(context: Context?, message: String?) = showError(context, message)
}

/**
 * An extension on a nullable Context, so it can be called on a null receiver and then shows
 * nothing.
 */
fun Context?.showErrorToast(message: String?) = ToastUtils.showError(this, message)

fun Context?.showWarningToast(message: String?) = ToastUtils.showWarning(this, message)
