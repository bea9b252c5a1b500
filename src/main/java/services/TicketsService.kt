package services

import android.content.Context
import android.net.Uri
import android.util.Log
import app.defaults.Level
import app.feature2.ListCallback
import app.feature2.UserService
import app.model.Organisation
import app.network.ApiCallback
import app.network.ApiClient

/**
 * Checks the codes a registrant types against the server: a promo code for the chosen ticket type
 * (organisations/ORG/promo_codes/CODE) and an access code that unlocks hidden ticket types
 * (organisations/ORG/access_codes/CODE). Either answers the code's JSON, or an error code (404 when
 * the server does not know the code, 400 when the promo code does not apply to the ticket type).
 */
class TicketsService(private val organisation: Organisation, private val context: Context, private val level: Level) {

    fun applyPromo(code: String, ticketTypeId: String, callback: ListCallback<String>) {
        send(request().get(level.buildJsonUrl("promo_codes/" + Uri.encode(code))).param("ticket_type_id", ticketTypeId), callback)
    }

    fun redeemAccessCode(code: String, callback: ListCallback<String>) {
        send(request().get(level.buildJsonUrl("access_codes/" + Uri.encode(code))), callback)
    }

    private fun request(): ApiClient.Builder =
        ApiClient.create(context, level, UserService(context, level).currentUser())

    private fun send(builder: ApiClient.Builder, callback: ListCallback<String>) {
        builder.build().start().enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                callback.onSuccess(200, result)
            }

            override fun onError(code: Int, message: String) {
                Log.w("TicketsService", "Code refused: $code")
                callback.onError(code, UserService.errorsOf(message))
            }
        })
    }
}
