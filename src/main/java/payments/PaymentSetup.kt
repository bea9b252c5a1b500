package payments

import android.content.Context
import com.stripe.android.PaymentConfiguration

/**
 * Gives the payment library the organisation's publishable key and connected account before a
 * payment sheet is shown.
 */
object PaymentSetup {

    fun init(context: Context, publishableKey: String, accountId: String) {
        PaymentConfiguration.init(context, publishableKey, accountId)
    }
}
