/*
 * Provides a login screen that takes an email address and a PIN, with optional skip and
 * contact-support actions. setupLayout inflates the view binding and creates the UserService that
 * the other methods use, so it has to run before setupText and setupListeners; both fields are
 * lateinit and throw if read earlier. The login button and the keyboard Done action both lead to
 * validateAndLogin, which sends the credentials and then either calls proceedToApp or hides the
 * loading overlay and reports the failure.
 */
package io.aida.plato.activities.login.email_pin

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
import app.ui.binding.EmailPinLoginBinding
import app.util.StringUtils
import app.util.ToastUtils

class EmailPinLoginActivity : LoginActivity() {

    private lateinit var userService: UserService
    private lateinit var binding: EmailPinLoginBinding

    override fun setupLayout() {
        binding = EmailPinLoginBinding.inflate(layoutInflater)
        val rootView = binding.root
        applyInsets(rootView)
        setContentView(rootView)

        setTitle("Login with Email and Pin")

        userService = UserService(this, level())

        // The skip button is shown only when the community's app config enables skipping; the
        // community comes from a settings loader created here.
        val community = level().createSettingsLoader(this).community
        if (community.appConfig.isSkipLoginEnabled) {
            binding.skipButton.visibility = View.VISIBLE
        } else {
            binding.skipButton.visibility = View.GONE
        }
    }

    override fun setupText() {
        themer().styleButtons(listOf(binding.loginButton))
        themer().styleInputs(
            binding.loginContainer,
            listOf(binding.emailInput, binding.pinInput, binding.skipButton, binding.contactSupport),
            ArrayList()
        )

        binding.emailInput.hint = localiser().getString2("login.labels.email")
        binding.pinInput.hint = localiser().getString2("login.labels.pin")
        binding.loginButton.text = localiser().getString2("login.labels.login")
        binding.contactSupport.text = localiser().getString2("login.labels.contact_support")
        binding.skipButton.text = localiser().getString2("login.labels.skip")
        binding.loadingText.text = localiser().getString2("login.labels.logging_in")
    }

    override fun setupListeners() {
        binding.loginButton.setOnClickListener { v -> validateAndLogin() }

        // Returning false leaves the editor action unconsumed, so the keyboard's default Done
        // handling still runs after validateAndLogin is started.
        binding.pinInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndLogin()
                }
                return false
            }
        })

        // Skipping sends no request: it swaps the loading text to the skipping message, shows the
        // overlay and goes straight on.
        binding.skipButton.setOnClickListener { v ->
            binding.loadingText.text = localiser().getString2("login.labels.skipping_login")
            binding.loadingContainer.visibility = View.VISIBLE
            proceedToApp()
        }

        binding.contactSupport.setOnClickListener { v -> SupportDialog.show(this, level()) }

        // The support click listener is always attached, but the link is only visible when the
        // community config enables contact support.
        if (!community().appConfig.isContactSupportEnabled) {
            binding.contactSupport.visibility = View.GONE
        } else {
            binding.contactSupport.visibility = View.VISIBLE
        }
    }

    private fun validateAndLogin() {
        // The email is stripped of spaces and control characters, but the PIN is sent exactly as
        // typed and only has to be non-blank, so "  " is rejected while " 12 " passes and is sent
        // with its spaces.
        val email = binding.emailInput.text.toString().trim { it <= ' ' }
        val pin = binding.pinInput.text.toString()

        if (email.isNotEmpty() && pin.trim { it <= ' ' }.isNotEmpty() && StringUtils.isValidEmail(email)) {
            // The overlay is hidden again only on error; on success it stays up while proceedToApp
            // runs.
            binding.loadingContainer.visibility = View.VISIBLE
            userService.login(email, pin, object : ListCallback<User2>() {
                override fun onSuccess(statusCode: Int, response: User2) {
                    proceedToApp()
                }

                override fun onError(statusCode: Int, rawData: List<String>?) {
                    binding.loadingContainer.visibility = View.GONE

                    // Only an error payload of exactly one entry equal to the limit key opens the
                    // access-denied screen; a payload holding that key plus any other entry, or
                    // null, goes to showLoginError with the status code.
                    if (rawData != null && rawData.size == 1 && rawData[0] == "users.message.login_limit_exceeded") {
                        StartupRouter.showAccessDenied(this@EmailPinLoginActivity, level(), true)
                    } else {
                        showLoginError(statusCode)
                    }
                }
            })
        } else {
            ToastUtils.showWarning(this, localiser().getString2("login.message.validation"))
        }
    }
}
