package app.payments

import com.stripe.android.model.PaymentMethod

/**
 * True only for a USBankAccount type whose usBankAccount is null or has no financialConnectionsAccount.
 */
fun PaymentMethod.getIsUnlinkedUsBankAccountPaymentMethod(): Boolean {
    return this.type == PaymentMethod.Type.USBankAccount &&
            this.usBankAccount?.financialConnectionsAccount == null
}
