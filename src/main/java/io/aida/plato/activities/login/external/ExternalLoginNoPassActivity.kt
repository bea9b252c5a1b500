/*
 * Provides a password-less login that takes only an external identifier, with optional skip and
 * contact-support actions. setupLayout creates the view binding and the UserService used by the
 * other methods, so it has to run before setupText and setupListeners. The login button and the
 * keyboard Done action both call validateAndLogin. It warns on blank input, or else calls
 * loginExternal and then either proceeds into the app or hides the loading overlay and shows the
 * access-denied screen or a generic error toast.
 */
package io.aida.plato.activities.login.external

import android.view.View
import android.widget.TextView
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import io.aida.plato.activities.login.LoginActivity
import app.dialog.SupportDialog
import app.feature2.ListCallback
import app.feature2.UserService
import app.levels.StartupRouter
import app.model.User2
import app.ui.binding.BottomSheetFormBinding
import app.util.ToastUtils

class ExternalLoginNoPassActivity : LoginActivity() {

    private lateinit var userService: UserService
    private lateinit var binding: BottomSheetFormBinding

    override fun setupLayout() {
        binding = BottomSheetFormBinding.inflate(layoutInflater)
        val rootView = binding.root
        applyInsets(rootView)
        setContentView(rootView)

        userService = UserService(this, level())

        val community = level().createSettingsLoader(this).community
        // Skip is visible only when the community's app config enables skipping login.
        binding.skipButton.visibility = if (community.appConfig.isSkipLoginEnabled) View.VISIBLE else View.GONE
    }

    override fun setupText() {
        themer().styleButtons(listOf(binding.loginButton))
        themer().styleInputs(binding.loginContainer, listOf(binding.externalIdInput), ArrayList())
        // The skip and support views are styled in a second call on the same container, separate
        // from the identifier input.
        themer().styleInputs(binding.loginContainer, listOf(binding.skipButton, binding.contactSupport), ArrayList())

        binding.externalIdInput.hint = localiser().getString2("login.labels.external_id")
        binding.loginButton.text = localiser().getString2("login.labels.login")

        binding.skipButton.hint = localiser().getString2("login.labels.skip")

        binding.contactSupport.text = localiser().getString2("login.labels.contact_support")
    }

    override fun setupListeners() {
        binding.loginButton.setOnClickListener { v -> validateAndLogin() }

        // Returning false lets the keyboard's default Done handling continue after
        // validateAndLogin is triggered.
        binding.externalIdInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndLogin()
                }
                return false
            }
        })

        // Skipping makes no request; it shows the overlay with the skipping message and proceeds
        // directly.
        binding.skipButton.setOnClickListener { v ->
            binding.loadingText.text = localiser().getString2("login.labels.skipping_login")
            binding.loadingContainer.visibility = View.VISIBLE
            proceedToApp()
        }

        binding.contactSupport.setOnClickListener { v -> SupportDialog.show(this, level()) }

        // The support listener is set regardless; visibility alone follows the contact-support
        // flag.
        if (!community().appConfig.isContactSupportEnabled) {
            binding.contactSupport.visibility = View.GONE
        } else {
            binding.contactSupport.visibility = View.VISIBLE
        }
    }

    private fun validateAndLogin() {
        // The identifier is checked in trimmed form but passed to loginExternal untrimmed, so "
        // abc " is accepted and sent with its spaces, while an all-space entry is rejected.
        val externalId = binding.externalIdInput.text.toString()

        if (externalId.trim { it <= ' ' }.isEmpty()) {
            ToastUtils.showWarning(this, localiser().getString2("login.external.message_validation"))
        } else {
            // The overlay stays visible through a successful login and is hidden only in onError.
            binding.loadingContainer.visibility = View.VISIBLE
            userService.loginExternal(externalId, object : ListCallback<User2>() {
                override fun onSuccess(statusCode: Int, response: User2) {
                    proceedToApp()
                }

                override fun onError(statusCode: Int, rawData: List<String>?) {
                    binding.loadingContainer.visibility = View.GONE
                    // The access-denied route needs a payload of exactly one element matching the
                    // limit key; anything else, including a null payload, takes the toast branch.
                    if (rawData != null && rawData.size == 1 && rawData[0] == "users.message.login_limit_exceeded") {
                        StartupRouter.showAccessDenied(this@ExternalLoginNoPassActivity, level(), true)
                    } else {
                        // Every other failure shows one fixed localized message, and the status
                        // code is not used, unlike the email and PIN screen.
                        ToastUtils.showError(
                            this@ExternalLoginNoPassActivity,
                            localiser().getString2("login.external.message_error")
                        )
                    }
                }
            })
        }
    }
}
