package io.aida.plato.activities.agenda

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Any intent delivered here is ignored, whatever its action or extras.
 */
class SendSessionReminder : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Receives the reminder broadcast without acting on it.
    }
}
