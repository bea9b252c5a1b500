package app.access

import app.feature2.ResultCallback
import app.model.DiscountCode
import app.util.ToastUtils
import org.json.JSONObject

/** Takes the access code the code dialog redeemed and lists the ticket types it unlocks. */
class AccessCodeListener(private val fragment: RegistrationFragment) : ResultCallback<Any?>() {

    override fun onResult(result: Any?) {
        if (!fragment.isAttached() || result == null) return
        fragment.accessCode = DiscountCode(JSONObject(result.toString()))
        fragment.setupTicketTypes()
    }

    override fun onError(errors: List<String>?) {
        if (!fragment.isAttached()) return
        val key = errors?.firstOrNull() ?: "register.message.invalid_access_code"
        ToastUtils.showError(fragment.activity, fragment.getLocaliser().text(key))
    }
}
