/*
 * Result callback that silently ignores both success and failure outcomes.
 */
package app.agenda

import app.feature2.ResultCallback

class EmptyCallbackFour : ResultCallback<Void?>() {
    @Override
    override fun onSuccess(result: Void?) {
    }

    @Override
    override fun onFailure(errMess: List<*>?) {
    }
}
