/*
 * Shows a two-button login alert whose title, message and button texts come from a Localiser built
 * for the given Level. The confirm button runs the onLogin callback when one is supplied;
 * otherwise it posts a LevelWrapper holding the level on the default EventBus for any subscriber
 * to handle. The cancel button runs onCancel when one is supplied. AlertDialog closes itself after
 * either button is tapped.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.chat.ui.Localiser
import app.defaults.Level
import app.util.AccessCallback
import org.greenrobot.eventbus.EventBus

object LoginDialog {

    // --- Public Static Methods ---

    fun showLoginAlert(context : Context, level : Level, onLogin : AccessCallback?, onCancel : AccessCallback?) {
        val localiser = Localiser(context, level)

        // Prepares the login alert widget.
        val builder = AlertDialog.Builder(context)
            .setMessage(localiser.getString2("login.alert.message"))
            .setTitle(localiser.getString2("login.labels.login"))

        // Sets the parameters.
        builder.setPositiveButton(localiser.getString2("login.alert.btn")) { dialog : DialogInterface, which : Int ->
            onConfirm(onLogin, level, dialog, which)
        }
        builder.setNegativeButton(localiser.getString2("login.alert.cancel")) { dialog : DialogInterface, which : Int ->
            onCancel(onCancel, dialog, which)
        }

        // Creates and shows the alert.
        val dialog = builder.create()
        dialog.show()
    }

    // --- Private Actions ---

    private fun onConfirm(onLogin : AccessCallback?, level : Level, dialog : DialogInterface, which : Int) {
        // A supplied callback takes precedence, and the event is posted only when onLogin is null.
        if (onLogin != null) {
            onLogin.call()
        }
        else {
            val holder = LevelWrapper(level)
            val eventBus = EventBus.getDefault()

            // Only subscribers registered for LevelWrapper on the default bus receive this.
            eventBus.post(holder)
        }
    }

    private fun onCancel(onCancel : AccessCallback?, dialog : DialogInterface, which : Int) {
        // With no cancel callback, tapping cancel only closes the dialog.
        if (onCancel != null) {
            onCancel.call()
        }
    }
}
