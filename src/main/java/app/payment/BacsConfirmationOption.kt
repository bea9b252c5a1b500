/*
 * Bundles the Stripe parameters that create a BACS payment method with optional per-method
 * options, so the pair can be passed between Android components as a Parcelable. It writes both
 * values in a fixed order, and the nested creator reads them back in that same order.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.PaymentMethodOptionsParams

data class BacsConfirmationOption(
  val createParams: PaymentMethodCreateParams,
  val optionsParams: PaymentMethodOptionsParams?
) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The write order must match the read order in createFromParcel; options may be written as
    // null.
    dest.writeParcelable(createParams, flags)
    dest.writeParcelable(optionsParams, flags)
  }

  class ParcelCreator : Parcelable.Creator<BacsConfirmationOption> {
    /**
     * createParams is asserted non-null to match the constructor, while optionsParams stays
     * nullable.
     */
    override fun createFromParcel(parcel: Parcel) = BacsConfirmationOption(
      parcel.readParcelable<PaymentMethodCreateParams>(BacsConfirmationOption::class.java.classLoader)!!,
      parcel.readParcelable(BacsConfirmationOption::class.java.classLoader)
    )

    override fun newArray(size: Int): Array<BacsConfirmationOption?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<BacsConfirmationOption> = ParcelCreator()
  }

}
