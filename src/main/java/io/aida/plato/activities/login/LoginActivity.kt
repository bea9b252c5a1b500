package io.aida.plato.activities.login

import app.chat.ui.BaseActivity
import app.levels.StartupRouter
import app.model.Community
import app.util.ToastUtils

/**
 * The base of the login screens. A login that succeeds, or a skipped one, goes on through the
 * start steps (terms, profile, interests, then home); a refused one shows its error.
 *
 * The screens fill in the base's hooks under their own names: the view (onInitView, onInit), the
 * theme and texts (applyTheme, onApplyTheme) and the listeners (setListeners, onBindListeners).
 */
abstract class LoginActivity : BaseActivity() {

    protected open fun onInitView() {}
    protected open fun onInit() {}
    protected open fun onApplyTheme() {}
    protected open fun setListeners() {}
    protected open fun onBindListeners() {}

    override fun setupLayout() {
        onInitView()
        onInit()
    }

    override fun setupText() {
        applyTheme()
        onApplyTheme()
    }

    override fun setupListeners() {
        setListeners()
        onBindListeners()
    }

    protected fun community(): Community = getCommunity()

    /**
     * Leaves the login screen for the next start step.
     */
    protected fun proceedToApp() {
        StartupRouter.routeStep(StartupRouter.termsStep, this, level)
        finish()
    }

    protected fun navigateHome() = proceedToApp()

    protected fun onLoginSuccess() = proceedToApp()

    /**
     * A refused login: 401 is a wrong id, e-mail, PIN or code. Untranslated keys show as they are.
     */
    protected fun showLoginError(statusCode: Int) {
        val key = if (statusCode == 401) "users.message.invalid_credentials" else "global.message.error"
        ToastUtils.showError(this, localiser.getString2(key).ifEmpty { key })
    }
}
