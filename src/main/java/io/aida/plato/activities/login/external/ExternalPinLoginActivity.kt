/*
 * Signs a user in with an external id and a pin, with an optional skip straight to home.
 * onInitView inflates the view binding and reads the settings that decide whether the skip button
 * shows. applyTheme and setListeners then style, label and wire the views. The login button and
 * the keyboard's Done action both call login, which checks the two fields and hands them to
 * UserService; its callback either navigates home or shows an error.
 */
package io.aida.plato.activities.login.external

import app.util.ToastUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import io.aida.plato.activities.login.LoginActivity
import app.dialog.SupportDialog
import app.feature2.ListCallback
import app.feature2.UserService
import app.levels.StartupRouter
import app.model.User2
import app.ui.binding.ActivityExternalPinLoginBinding

class ExternalPinLoginActivity : LoginActivity() {

    private lateinit var userService: UserService
    /**
     * Assigned in onInitView; applyTheme, setListeners and login all read it, so calling any of
     * them before onInitView throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityExternalPinLoginBinding

    override fun onInitView() {
        binding = ActivityExternalPinLoginBinding.inflate(layoutInflater)
        applyInsets(binding.root)
        setContentView(binding.root)
        setTitle("Login with your Id and Pin")

        userService = UserService(this, level)

        // These settings are used here only for the skip switch; contact support visibility is
        // decided separately in setListeners from community().
        val community = level.createSettingsLoader(this).load()

        // Show the skip button only when skipping the login is allowed
        if (community.appConfig.isSkipLoginEnabled) {
            binding.skipButton.visibility = View.VISIBLE
        } else {
            binding.skipButton.visibility = View.GONE
        }
    }

    override fun applyTheme() {
        val buttons = listOf(binding.loginButton)
        themer.themeButtons(buttons)

        themer.themeContainer(
            binding.loginContainer,
            listOf(binding.externalId, binding.pin, binding.skipButton, binding.contactSupport),
            emptyList()
        )
        binding.externalId.hint = localiser.getString2("login.labels.external_id")
        binding.pin.hint = localiser.getString2("login.labels.pin")
        binding.loginButton.text = localiser.getString2("login.labels.login")
        binding.skipButton.text = localiser.getString2("login.labels.skip")
        binding.loggingInLabel.text = localiser.getString2("login.labels.logging_in")
        binding.contactSupport.text = localiser.getString2("login.labels.contact_support")
    }

    override fun setListeners() {
        binding.loginButton.setOnClickListener { v -> login() }
        binding.pin.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login()
                }
                // Returning false marks the action as not consumed, so the platform's default Done
                // handling still runs after login is started.
                return false
            }
        })
        // Swaps the progress label to the skipping message and shows the spinner, so the screen
        // reads as busy while navigateHome runs.
        binding.skipButton.setOnClickListener { v ->
            binding.loggingInLabel.text =
                localiser.getString2("login.labels.skipping_login")
            binding.progress.visibility = View.VISIBLE
            navigateHome()
        }
        binding.contactSupport.setOnClickListener { v -> SupportDialog.show(this, level) }

        if (!community().appConfig.isContactSupportEnabled) {
            binding.contactSupport.visibility = View.GONE
        } else {
            binding.contactSupport.visibility = View.VISIBLE
        }
    }

    private fun login() {

        val externalId: String = binding.externalId.text.toString()
        val pin: String = binding.pin.text.toString()

        // Trimming drops every character at or below the space character, so blank input counts as
        // empty; for example, an id of three spaces with pin 1234 falls to the validation toast
        // and no request is sent.
        if (!externalId.trim { it <= ' ' }.isEmpty() && !pin.trim { it <= ' ' }.isEmpty()) {
            binding.progress.visibility = View.VISIBLE
            userService.login(
                externalId,
                pin,
                object : ListCallback<User2>() {
                    override fun onError(errorCode: Int, errorMessages: List<String>?) {
                        binding.progress.visibility = View.GONE
                        // Only a list holding exactly the one login limit key routes to the access
                        // denied screen; that same key alongside any other message falls through
                        // to showLoginError.
                        if (errorMessages != null &&
                            errorMessages.size == 1 &&
                            errorMessages[0] == "users.message.login_limit_exceeded"
                        ) {
                            StartupRouter.showAccessDenied(this@ExternalPinLoginActivity, level, true)
                            return
                        }
                        showLoginError(errorCode)
                    }

                    override fun onSuccess(responseCode: Int, data: User2) {
                        navigateHome()
                    }
                })
        } else {
            ToastUtils.show(this, localiser.getString2("login.message.validation"))
        }
    }
}
