/*
 * Takes a custom token, signs in with it through the fragment's firebaseAuth and, if sign-in
 * succeeds while the fragment is still attached, starts the fragment's live data setup. Each step
 * records a tracking event under the fragment's tag, so receiving the token, failing to get one,
 * and sign-in success or failure are all tracked.
 */
package app.agenda

import app.feature2.ResultCallback
import com.google.android.gms.tasks.Task

class FirebaseTokenCallback(private val fragment: SessionFragment): ResultCallback<String>() {

    @Override
    override fun onSuccess(firebaseToken: String) {
        fragment.posthogService.trackEvent(fragment.fragmentTag, "fire-token-init")
        fragment.firebaseAuth
            .signInWithCustomToken(firebaseToken)
            .addOnCompleteListener { task ->
                handleTokenResult(fragment, task)
            }
    }

    @Override
    override fun onFailure(errMess: List<*>?) {
        fragment.posthogService.trackEvent(fragment.fragmentTag, "new-token-fail")
    }

    private fun handleTokenResult(sessionFragment: SessionFragment, task: Task<*>) {
        // Sign-in completes asynchronously and the fragment may have detached meanwhile; then
        // nothing is tracked or started.
        if (!sessionFragment.isAttached) return
        if (task.isSuccessful) {
            sessionFragment.posthogService.trackEvent(sessionFragment.fragmentTag, "fire-token-success")
            sessionFragment.runSetupLiveData()
        } else {
            sessionFragment.posthogService.trackEvent(sessionFragment.fragmentTag, "fire-token-fail")
        }
    }
}
