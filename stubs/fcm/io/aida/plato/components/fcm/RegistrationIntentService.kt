// Stand-in for the app's push registration service: it would ask Firebase Cloud Messaging for this
// device's push token and send it to the server, but firebase-messaging is not served by the
// package registry, so there is no token to register and the work does nothing.
package io.aida.plato.components.fcm

import android.content.Context
import android.content.Intent

class RegistrationIntentService {

    companion object {
        /**
         * Queues the device's push registration (started once a language is chosen or a ticket is
         * bought, while the device has no push token).
         */
        @JvmStatic
        fun enqueue(context: Context?, intent: Intent) {
        }
    }
}
