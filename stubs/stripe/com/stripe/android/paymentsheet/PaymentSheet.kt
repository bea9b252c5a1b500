/*
 * Stand-in for Stripe's PaymentSheet (com.stripe:paymentsheet): the payment service cannot be had
 * here, so no payment can be made. Only what the app calls. Presenting the sheet shows nothing and
 * answers cancelled (unpaid); only a test can make it answer otherwise, by setting standInResult.
 */
package com.stripe.android.paymentsheet

import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

class PaymentSheet(fragment: Fragment, private val callback: PaymentSheetResultCallback) {

    /**
     * Answers on the main thread, after the caller returns, as the sheet's result would arrive.
     */
    @JvmOverloads
    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration? = null) {
        val result = standInResult
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(result) }
    }

    class Colors(
        val primary: Int,
        val surface: Int,
        val component: Int,
        val componentBorder: Int,
        val componentDivider: Int,
        val onComponent: Int,
        val onSurface: Int,
        val subtitle: Int,
        val placeholderText: Int,
        val appBarIcon: Int,
        val error: Int
    )

    class Appearance(val colorsLight: Colors? = null)

    class Configuration(
        val merchantDisplayName: String,
        val primaryButtonColor: ColorStateList? = null,
        val appearance: Appearance = Appearance(),
        val billingDetailsCollectionConfiguration: BillingDetailsCollectionConfiguration =
            BillingDetailsCollectionConfiguration()
    )

    class BillingDetailsCollectionConfiguration(
        val address: AddressCollectionMode = AddressCollectionMode.Automatic
    ) {
        enum class AddressCollectionMode {
            Automatic,
            Never,
            Full
        }
    }

    companion object {
        /** What presenting the sheet answers: cancelled (unpaid) unless a test sets it. */
        @JvmStatic
        @Volatile
        var standInResult: PaymentSheetResult = PaymentSheetResult.Canceled
    }
}
