package app.payments

import com.stripe.android.model.PaymentMethod

/**
 * True only for a USBankAccount type whose usBankAccount is null or whose f is null.
 */
fun PaymentMethod.getIsUnlinkedUsBankAccountPaymentMethod(): Boolean {
    return this.type == PaymentMethod.Type.USBankAccount &&
            this.usBankAccount?.f == null
}
