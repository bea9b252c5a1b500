/*
 * Stand-in for Stripe's PaymentSheetResultCallback (com.stripe:paymentsheet): the payment service
 * cannot be had here; the stand-in sheet hands its (cancelled) answer to this callback.
 */
package com.stripe.android.paymentsheet

fun interface PaymentSheetResultCallback {
    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult)
}
