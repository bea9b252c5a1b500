/*
 * Parses the dialog's result as JSON into the fragment's promoCode, swaps the prompt for the
 * applied notice, and has the fragment recompute the amount due. Errors show a localised toast
 * instead.
 */
package app.access

import android.view.View
import app.feature2.ResultCallback
import app.model.DiscountCode
import app.util.ToastUtils
import io.aida.plato.R
import org.json.JSONObject

/** Takes the promo code the code dialog applied and updates the amount due. */
class PromoCodeListener(private val fragment: RegistrationFragment) : ResultCallback<Any?>() {

    override fun onResult(result: Any?) {
        if (!fragment.isAttached() || result == null) return
        fragment.promoCode = DiscountCode(JSONObject(result.toString()))
        val view = fragment.requireView()
        view.findViewById<View>(R.id.promo_applied_layout).visibility = View.VISIBLE
        view.findViewById<View>(R.id.have_promo_text).visibility = View.GONE
        fragment.updateAmountDue()
    }

    override fun onError(errors: List<String>?) {
        if (!fragment.isAttached()) return
        // Only the first error key is shown; with no keys, the generic invalid-promo key is used.
        val key = errors?.firstOrNull() ?: "ticket_purchase.message.error_invalid_promo_code"
        ToastUtils.showError(fragment.activity, fragment.getLocaliser().text(key))
    }
}
