/*
 * Runs a two-step email sign-in with a one-time code. In step 0 the user enters an email, which is
 * validated and sent to UserService.sendOtp; in step 1 a PIN field takes the code, which
 * verifyOtpCode checks against the stored email. The one action button picks its handler from the
 * step field. Each request disables the button until its callback either moves the screen on or
 * re-enables it with a toast. onInit sets the lateinit binding and service, so it must run before
 * the theming and listener hooks touch them.
 */
package io.aida.plato.activities.login.email_otp

import android.content.Intent
import android.net.Uri
import android.view.View
import app.defaults.AppConfig
import io.aida.plato.activities.login.LoginActivity
import app.dialog.SupportDialog
import app.feature2.ListCallback
import app.feature2.UserService
import app.image.ImageLoader
import app.levels.StartupRouter
import app.model.Community
import app.model.User2
import app.ui.binding.PinEntryBinding
import app.util.IntentBuilder
import app.util.StringUtils
import app.util.showErrorToast
import app.util.showWarningToast
import views.ViewUtils
import io.aida.plato.activities.event_registration.EventRegistrationFormModalActivity

class EmailOtpLoginActivity : LoginActivity() {

    /**
     * Address the code was sent to, set only in showOtpForm; verifyOtp sends this value, not
     * whatever the input field holds now.
     */
    private var email: String = ""
    /**
     * 0 means email entry and 1 means code entry; showEmailForm and showOtpForm write it, and
     * onContinueClicked and onApplyTheme read it.
     */
    private var step: Int = 0
    private lateinit var userService: UserService
    private lateinit var binding: PinEntryBinding

    // The event's login settings (its app_config and branding).
    private val settings: Community
        get() = community()

    /**
     * Routes the button press by step; any value other than 0 or 1 does nothing.
     */
    private fun onContinueClicked() {
        if (step == 0) requestOtp()
        if (step == 1) verifyOtp()
    }

    /**
     * Returns to email entry and clears the PIN, but keeps the typed email; the skip row is only
     * ever shown here, never hidden.
     */
    private fun showEmailForm() {
        step = 0
        binding.secondButton.alpha = 1.0F
        binding.secondButton.isEnabled = true
        binding.title.visibility = View.VISIBLE
        binding.input.visibility = View.VISIBLE
        binding.helper.visibility = View.GONE
        binding.pinView.visibility = View.GONE
        binding.pinView.setText("")
        if (settings.loginFeatures.isSkipAllowed()) {
            binding.bottomRow.visibility = View.VISIBLE
        }
        binding.secondButton.setText(localiser.getString2("login.labels.continue"))
    }

    /**
     * Called only after a successful send, so email always holds an address the server accepted.
     */
    private fun showOtpForm(_email: String) {
        step = 1
        binding.secondButton.alpha = 1.0F
        binding.secondButton.isEnabled = true
        binding.title.visibility = View.GONE
        binding.input.visibility = View.GONE
        binding.helper.visibility = View.VISIBLE
        binding.pinView.visibility = View.VISIBLE
        binding.bottomRow.visibility = View.GONE
        binding.secondButton.setText(localiser.getString2("login.action"))
        email = _email
        binding.pinView.requestFocus()
    }

    private fun requestOtp() {
        val _email = binding.input.text.toString().trim()
        // Blank or malformed input shows a warning and makes no network call.
        if (_email.isEmpty() || !StringUtils.isValidEmail(_email)) {
            showWarningToast(localiser.getString2("login.message.email_error"))
            return
        }

        // Dimmed and disabled while the request is in flight to block repeat sends; on success
        // showOtpForm restores it, and on error the callback restores it.
        binding.secondButton.alpha = 0.5F
        binding.secondButton.isEnabled = false

        userService.sendOtp(_email,
            object : ListCallback<Boolean>() {
                override fun onSuccess(code: Int, data: Boolean) {
                    showOtpForm(_email)
                }
                override fun onError(code: Int, errors: List<String>?) {
                    binding.secondButton.alpha = 1.0F
                    binding.secondButton.isEnabled = true
                    // 403 shows the locked message; every other code shows the generic send error.
                    if (code == 403) {
                        showErrorToast(localiser.getString2("login.message.full_locked"))
                    } else {
                        showErrorToast(localiser.getString2("email_otp.message.error"))
                    }
                }
            })
    }

    private fun verifyOtp() {
        val otp = binding.pinView.text.toString()
        // Only the emptiness check trims, so "   " is rejected, while " 123" is sent exactly as
        // typed.
        if (otp.trim().isEmpty()) {
            showWarningToast(localiser.getString2("confirm_email.message.validation"))
            return
        }

        binding.secondButton.alpha = 0.5F
        binding.secondButton.isEnabled = false

        userService.verifyOtpCode(otp, email,
            object : ListCallback<User2>() {
                override fun onSuccess(code: Int, data: User2) {
                    // The returned user is not used here; success goes straight to onLoginSuccess.
                    onLoginSuccess()
                }
                override fun onError(code: Int, errors: List<String>?) {
                    binding.secondButton.alpha = 1.0F
                    binding.secondButton.isEnabled = true
                    // Checks run in order: 403 means locked, and a null or empty error list gets
                    // the generic message.
                    if (code == 403) {
                        showErrorToast(localiser.getString2("confirm_email.message.locked"))
                        return
                    } else if (errors == null || errors.isEmpty()) {
                        showErrorToast(localiser.getString2("confirm_email.message.error"))
                        return
                    }
                    // Among single errors, only the login-limit key is special: it shows access
                    // denied and resets to email entry. Any other single error falls through to
                    // the generic toast.
                    if (errors.size == 1) {
                        if (errors[0] == "users.message.login_limit_exceeded") {
                            StartupRouter.showAccessDenied(this@EmailOtpLoginActivity, level,true)
                            showEmailForm()
                            return
                        }
                    } else if (errors.size == 2 && errors[0] == "remaining_attempts") {
                        // The second element is parsed and incremented, so "2" becomes 3 and is
                        // appended to the message, while "3" becomes 4, which exceeds 3 and falls
                        // through to the generic toast. A non-numeric value makes toInt throw.
                        val attemptsMade = (errors[1]).toInt() + 1
                        if (attemptsMade <= 3) {
                            showErrorToast(localiser.getString2("confirm_email.message.error") + " "
                                    + localiser.getString2("confirm_email.message.attempts_remaining")
                                    + " " + attemptsMade)
                            return
                        }
                    }
                    showErrorToast(localiser.getString2("confirm_email.message.error"))
                }
            })
    }

    override fun onInit() {
        // Must be set first, because every other method reads binding.
        binding = PinEntryBinding.inflate(layoutInflater)
        applyInsets(binding.root)
        setContentView(binding.root)
        title = "Login with Email and OTP"
        userService = UserService(this, level)

        // extras is force-unwrapped, so a launch without extras throws; the prefilled email itself
        // is optional.
        extras!!.getString("email")?.let {
            binding.input.setText(it)
        }
        binding.footerRow.visibility = if (settings.isRegistrationEnabled()) View.VISIBLE else View.GONE
        binding.bottomRow.visibility = if (settings.loginFeatures.isSkipAllowed()) View.VISIBLE else View.GONE
        // The branding logo is loaded only for a non-default level that has a logoUrl.
        if(level != AppConfig.defaultLevel() ) {
            settings.branding.logoUrl?.let {
                ImageLoader.load(binding.icon, it)
            }
        }
    }


    override fun onApplyTheme() {
        themer.styleScreen(binding.contentLayout,
            ViewUtils.listOfViews(arrayOf(binding.errorText, binding.timer,binding.submitButton)), ViewUtils.defaultMargin())
        themer.setInputStyle(ViewUtils.wrapView(binding.input))
        themer.setButtonStyle(ViewUtils.wrapView(binding.secondButton))
        themer.setCardStyle(
            binding.card,
            ViewUtils.listOfViews(arrayOf(
                binding.input,
                binding.title,
                binding.helper,
                binding.subtitle,
                binding.caption,
                binding.confirmButton
            )), ViewUtils.wrapView(binding.resend))


        binding.errorText.setTextColor(themer.primaryTextColor)
        binding.timer.setTextColor(themer.primaryTextColor)
        binding.resend.setTextColor(themer.primaryTextColor)
        binding.separatorTop.setBackgroundColor(themer.dividerColor)
        binding.pinView.setCursorColor(themer.accentColor)
        binding.pinView.setLineColor(themer.accentColor)
        binding.pinView.setTextColor(themer.accentColor)

        // Re-labels the button for the current step, so re-theming while in code entry keeps the
        // login label.
        if (step == 0) {
            binding.secondButton.setText(localiser.getString2("login.labels.continue"))
        } else {
            binding.secondButton.setText(localiser.getString2("login.action"))
        }
        binding.subtitle.setText(localiser.getString2("login.action"))
        binding.title.setText(localiser.getString2("login.labels.email"))
        binding.helper.setText(localiser.getString2("email_otp.message.otp_sent"))
        // Views are reused under unrelated names: errorText shows terms, timer shows privacy,
        // resend shows register, confirmButton shows skip and submitButton shows support. The
        // listeners follow the same mapping.
        binding.errorText.setText(localiser.getString2("login.labels.terms"))
        binding.timer.setText(localiser.getString2("login.labels.privacy"))
        binding.caption.setText(localiser.getString2("login.message.not_registered"))
        binding.resend.setText(localiser.getString2("register.action"))
        binding.confirmButton.setText(localiser.getString2("login.labels.skip"))
        binding.submitButton.setText(localiser.getString2("login.labels.contact_support"))
    }

    override fun onBindListeners() {
        binding.secondButton.setOnClickListener { onContinueClicked() }
        binding.errorText.setOnClickListener {
            // Opens the configured terms URL with whatever app handles ACTION_VIEW for it.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(settings.loginFeatures.termsUrl))
            startActivity(intent)
        }
        binding.timer.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(settings.loginFeatures.privacyUrl))
            startActivity(intent)
        }
        binding.footerRow.setOnClickListener {
            val intent = Intent(this, EventRegistrationFormModalActivity::class.java)
            IntentBuilder(intent)
                .level(level)
                .extra("title", settings.registrationTitle())
                .build()
            startActivity(intent)
            // Registration replaces this screen rather than stacking on top of it.
            finish()
        }
        // Skip takes the same success path as a verified code, with no OTP check.
        binding.confirmButton.setOnClickListener { onLoginSuccess() }
        binding.submitButton.setOnClickListener { SupportDialog.show(this, level) }
        // The support button's visibility is decided here from the login features, not in onInit.
        if(!settings.loginFeatures.isContactSupportEnabled()){
            binding.submitButton.visibility = View.GONE
        }else{
            binding.submitButton.visibility = View.VISIBLE
        }
    }
}
