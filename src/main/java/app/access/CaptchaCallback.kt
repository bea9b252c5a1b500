package app.access

import app.feature2.ListCallback
import app.util.ToastUtils
import org.json.JSONArray

/** Receives the upload urls granted after the captcha check and uploads the picked files. */
class CaptchaCallback(private val fragment: RegistrationFragment) : ListCallback<JSONArray>() {

    override fun onSuccess(code: Int, result: JSONArray) {
        if (fragment.isAttached()) fragment.uploadAdditionalFiles(result)
    }

    override fun onFailure(code: Int, errors: List<*>?) {
        if (!fragment.isAttached()) return
        ToastUtils.showError(fragment.activity, "Captcha verification failed")
        fragment.enableSubmit()
    }
}
