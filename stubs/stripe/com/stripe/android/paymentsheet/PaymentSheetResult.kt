/*
 * Stand-in for Stripe's PaymentSheetResult (com.stripe:paymentsheet): the payment service cannot be
 * had here, so the stand-in sheet answers Canceled. Only the results the app reads.
 */
package com.stripe.android.paymentsheet

sealed class PaymentSheetResult {

    object Completed : PaymentSheetResult()

    object Canceled : PaymentSheetResult()

    class Failed(val error: Throwable) : PaymentSheetResult()
}
