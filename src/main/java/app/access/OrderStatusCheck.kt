/*
 * Each run sends one request for the order and reads its integer "status". The attempt count lives
 * in the fragment's pollAttempts, so it carries over from one run to the next. finish is the only
 * place that resets that count, clears pendingConfirmation and stops polling.
 */
package app.access

import app.feature2.UserService
import app.json.JsonParser
import app.model.Payment
import app.network.ApiCallback
import app.network.ApiClient

/**
 * One check of a placed order (organisations/ORG/orders/ID.json): a positive status confirms it,
 * a negative one failed it; a pending order is checked again until the attempts run out.
 */
class OrderStatusCheck(private val fragment: RegistrationFragment, private val payment: Payment) : Runnable {

    override fun run() {
        if (!fragment.isAttached()) {
            fragment.cancelPolling()
            return
        }
        val activity = fragment.requireActivity()
        val level = fragment.getLevel()
        ApiClient.create(activity, level, UserService(activity, level).currentUser())
            .get(level.buildJsonUrl("orders/" + payment.getId()))
            .build().enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    // A missing or unreadable status counts as 0, so it is treated the same as a
                    // pending order.
                    val status = JsonParser.getIntOrNull(JsonParser.parseObject(result), "status") ?: 0
                    if (status != 0) finish(status > 0) else retry()
                }

                override fun onError(code: Int, message: String) {
                    retry()
                }
            })
    }

    private fun retry() {
        // Failed requests and pending answers both use up an attempt. With MAX_ATTEMPTS 24, the
        // 24th such result gives up and counts as a failure.
        fragment.pollAttempts++
        if (fragment.pollAttempts >= MAX_ATTEMPTS) finish(false)
    }

    private fun finish(confirmed: Boolean) {
        fragment.cancelPolling()
        fragment.pendingConfirmation = false
        fragment.pollAttempts = 0
        // Polling state is reset before this check, so a fragment that has been detached does not
        // stay pending or keep polling.
        if (!fragment.isAttached()) return
        if (confirmed) fragment.showSuccessState() else fragment.showErrorState(null)
    }

    private companion object {
        const val MAX_ATTEMPTS = 24
    }
}
