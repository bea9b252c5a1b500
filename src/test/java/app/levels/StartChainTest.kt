package app.levels

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import app.defaults.Level
import app.defaults.PermissionChecker
import app.run.AppDriver
import app.run.ServerStandIn
import app.run.StartActivitiesShadow
import app.ui.binding.ActivityExternalPinLoginBinding
import app.ui.binding.BottomSheetFormBinding
import app.ui.binding.EmailPinLoginBinding
import app.ui.binding.PinEntryBinding
import app.util.IntentBuilder
import io.aida.plato.activities.container.splash.PreSplashActivity
import io.aida.plato.activities.event_registration.EventAccessDeniedModalActivity
import io.aida.plato.activities.event_registration.EventHomeModalActivity
import io.aida.plato.activities.login.email_otp.EmailOtpLoginActivity
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity
import io.aida.plato.activities.login.external.ExternalLoginNoPassActivity
import io.aida.plato.activities.login.external.ExternalPinLoginActivity
import io.aida.plato.activities.navigation.BottomNavigationActivity
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import io.aida.plato.activities.splash.FirstTimeDownloadActivity
import io.aida.plato.activities.splash.LanguageSelectionModalActivity
import io.aida.plato.activities.splash.SplashActivity
import io.aida.plato.activities.splash.TOSActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import io.aida.plato.activities.profile.EditProfileModalActivity
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start chain's jobs, each from the launcher against the server's stand-in: every login kind (right and
 * wrong), terms, access denied, switching events, changing the language and opening a deep link. Each test
 * uses its own organisation, a variant of the shipped one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartActivitiesShadow::class])
class StartChainTest {

    /**
     * Sets a JVM-wide system property, so it must run before the app is launched in a test. The
     * value stays set for later tests until another call replaces it.
     */
    private fun useOrganisation(id: String) = System.setProperty("app.organisation.id", id)

    /**
     * Reads the field literally named binding from the activity's own class. getDeclaredField does
     * not search superclasses, so an inherited field throws NoSuchFieldException. The cast to the
     * reified T fails at once if the field holds another binding type.
     */
    private inline fun <reified T> binding(activity: Activity): T =
        activity.javaClass.getDeclaredField("binding").let { it.isAccessible = true; it.get(activity) as T }

    /**
     * The predicate accepts only BottomNavigationActivity, so tests use this both to move on and
     * as the check that home was reached.
     */
    private fun toHome(from: Activity) = AppDriver.follow(from) { it is BottomNavigationActivity }

    /** Logs in to demo-event, then starts the switch to the event [levelId] from its home; gives the switch's first screen. */
    private fun switchTo(levelId: String): Activity {
        useOrganisation("demo-event")
        val home = toHome(loginWithEmailPin("1234"))
        // The intent targets PreSplashActivity, and IntentBuilder adds the target level's extras,
        // so the switch runs the splash chain for the new event instead of starting from the
        // launcher.
        val intent = Intent(home, PreSplashActivity::class.java)
        IntentBuilder(intent).withLevel(Level.fromId(levelId)).addExtras()
        // Returns the first screen of the switch, not the end of it, so each caller decides how
        // far to follow: the OTP login for otp-event, or the retry view for no-such-event.
        return AppDriver.start(intent)
    }

    /**
     * The from default is evaluated only when the caller omits it, so a plain call launches the
     * app anew, while passing a screen continues from it. The login screen itself is returned,
     * because after the click the app may go home, to terms or to a profile form, or stay with an
     * error, and each test follows to what it expects.
     */
    private fun loginWithEmailPin(pin: String, from: Activity = AppDriver.launch()): Activity {
        val login = AppDriver.follow(from) { it is EmailPinLoginActivity }
        val views = binding<EmailPinLoginBinding>(login)
        views.emailInput.setText("ada@demo-event.example")
        views.pinInput.setText(pin)
        views.loginButton.performClick()
        // Settles after the click so the login request and any toast it raises finish before the
        // caller reads the toast or follows on.
        AppDriver.settle()
        return login
    }

    @Test
    fun emailPinLoginReachesHomeTabs() {
        useOrganisation("demo-event")
        val home = toHome(loginWithEmailPin("1234"))
        // The extra settling lets the tabs and the feed load before texts are collected;
        // containsAll ignores order and other texts.
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(home).containsAll(listOf("Home", "Agenda", "Timeline", "Opening keynote")))
    }

    /** The e-mail and PIN form shows no "Logging in" until Login is pressed. */
    @Test
    fun theLoginFormShowsNoProgressBeforeLoginIsPressed() {
        useOrganisation("demo-event")
        val login = AppDriver.follow(AppDriver.launch()) { it is EmailPinLoginActivity }
        // Checking that the button is shown first means the missing progress text below cannot
        // come from an empty screen.
        assertTrue(binding<EmailPinLoginBinding>(login).loginButton.isShown)
        // The collected texts are the failure message, so a failing run shows what was on screen.
        assertTrue(AppDriver.texts(login).toString(), "Logging in" !in AppDriver.texts(login))
    }

    @Test
    fun wrongPinShowsTheErrorAndStays() {
        useOrganisation("demo-event")
        val login = loginWithEmailPin("9999")
        // Only the latest toast is read, so this must be the one raised by the failed login.
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast())
        // Not finishing means the login screen stayed open after the refusal.
        assertTrue(!login.isFinishing)
    }

    @Test
    fun emailOtpLoginSendsACodeAndChecksIt() {
        useOrganisation("otp-event")
        val login = AppDriver.follow(AppDriver.launch()) { it is EmailOtpLoginActivity }
        val views = binding<PinEntryBinding>(login)
        views.input.setText("ada@demo-event.example")
        // secondButton serves both steps: here it sends a code to the e-mail, and later clicks
        // submit the entered code.
        views.secondButton.performClick()
        AppDriver.settle()
        // A fixed wrong code is tried first so the error toast can be checked before the real one.
        views.pinView.setText("000000")
        views.secondButton.performClick()
        AppDriver.settle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"))
        views.pinView.setText(server.data.resolve("otp/ada@demo-event.example.txt").readText().trim())
        views.secondButton.performClick()
        // No assertion follows; reaching home through toHome is the check that the right code
        // worked.
        toHome(login)
    }

    /** On a phone, the e-mail and code form shows each step's own fields: first the e-mail and Skip, then the code without Skip. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w411dp-h891dp")
    fun theEmailOtpFormShowsEachStepsFields() {
        useOrganisation("otp-event")
        val views = binding<PinEntryBinding>(AppDriver.follow(AppDriver.launch()) { it is EmailOtpLoginActivity })
        assertTrue(AppDriver.screenTexts(views.root).toString(), AppDriver.screenTexts(views.root).containsAll(listOf("Email", "Continue", "Skip")))
        views.input.setText("ada@demo-event.example")
        views.secondButton.performClick()
        AppDriver.settle()
        val shown = AppDriver.screenTexts(views.root)
        // After sending, the pin view must be on screen with the sent message, and both Skip and
        // the Email label must be gone, so a layout that keeps the first step visible fails.
        assertTrue(shown.toString(), AppDriver.onScreen(views.pinView) && "Otp sent" in shown && "Skip" !in shown && "Email" !in shown)
    }

    @Test
    fun externalIdAndPinLogin() {
        useOrganisation("external-pin-event")
        val login = AppDriver.follow(AppDriver.launch()) { it is ExternalPinLoginActivity }
        val views = binding<ActivityExternalPinLoginBinding>(login)
        views.externalId.setText("EXT-1001")
        views.pin.setText("0000")
        views.loginButton.performClick()
        AppDriver.settle()
        // With PIN 0000 the login must be refused with this toast; 1234 below must then be
        // accepted.
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast())
        views.pin.setText("1234")
        views.loginButton.performClick()
        toHome(login)
    }

    @Test
    fun externalIdAloneLogin() {
        useOrganisation("external-event")
        val login = AppDriver.follow(AppDriver.launch()) { it is ExternalLoginNoPassActivity }
        val views = binding<BottomSheetFormBinding>(login)
        views.externalIdInput.setText("EXT-0000")
        views.loginButton.performClick()
        AppDriver.settle()
        // Unlike the other refusals, this checks only that some toast appeared, not its text.
        assertTrue(ShadowToast.shownToastCount() > 0)
        views.externalIdInput.setText("EXT-1001")
        views.loginButton.performClick()
        toHome(login)
    }

    @Test
    fun termsAreShownOnceAndAcceptedBeforeHome() {
        useOrganisation("terms-event")
        val terms = AppDriver.follow(loginWithEmailPin("1234")) { it is TOSActivity }
        assertTrue(AppDriver.texts(terms).contains("Be kind."))
        // Clicks the last text on the terms screen, which this test takes as the accept control.
        AppDriver.click(terms, AppDriver.texts(terms).last())
        toHome(terms)
        // Acceptance is read back per level, for terms-event.
        assertTrue(PermissionChecker.hasAcceptedTerms(terms, Level.fromId("terms-event")))
    }

    /** Only mandatory profile fields hold a login back: an empty optional phone reaches home, an empty mandatory one asks for the profile. */
    @Test
    fun anEmptyProfileFieldHoldsTheLoginBackOnlyWhenMandatory() {
        useOrganisation("optional-phone-event")
        toHome(loginWithEmailPin("1234"))
        // Both variants run in one test: the second login launches the app again under the
        // mandatory-phone organisation, so the same PIN now stops at the profile form.
        useOrganisation("mandatory-phone-event")
        AppDriver.follow(loginWithEmailPin("1234")) { it is EditProfileModalActivity }
    }

    /** An event in ticketing mode that names no login screen: its home's login signs a person in, and each start then takes them home. */
    @Test
    fun anEventWithoutItsOwnLoginScreenTakesTheSignedInPersonHome() {
        useOrganisation("no-login-screen-event")
        val eventHome = AppDriver.follow(AppDriver.launch(), 90) { it is EventHomeModalActivity }
        AppDriver.settle(20)
        // The login button is looked up by id in the event home's layout; clicking it opens the
        // form that loginWithEmailPin then fills, starting from this screen.
        eventHome.findViewById<android.view.View>(io.aida.plato.R.id.login_button).performClick()
        toHome(loginWithEmailPin("1234", eventHome))
        // Started again, the signed-in person goes straight home.
        toHome(AppDriver.launch())
    }

    @Test
    fun closedEventDeniesAccess() {
        useOrganisation("closed-event")
        // Reaching the access-denied modal is the whole check; closed-event differs from
        // demo-event only in is_app_enabled.
        AppDriver.follow(AppDriver.launch()) { it is EventAccessDeniedModalActivity }
    }

    @Test
    fun switchingToAnotherEventDownloadsItAndAsksForItsLogin() {
        val login = AppDriver.follow(switchTo("otp-event")) { it is EmailOtpLoginActivity }
        // Checking the level id on the login screen means an OTP login still belonging to the old
        // event would fail; the cast requires the activity to extend that BaseActivity.
        assertEquals("otp-event", (login as app.chat.ui.BaseActivity).getLevel().getId())
    }

    /** An event whose settings cannot be fetched offers a retry instead of crashing. */
    @Test
    fun switchingToAnEventThatCannotLoadOffersRetry() {
        val splash = switchTo("no-such-event")
        // no-such-event is not among the organisations created in start, so its settings cannot be
        // fetched and the splash must show its retry view.
        AppDriver.settle(10)
        assertTrue(splash.findViewById<android.view.View>(io.aida.plato.R.id.retry).isShown)
    }

    @Test
    fun anEventWithLanguagesAsksForOneThenReloads() {
        useOrganisation("language-event")
        val choice = AppDriver.follow(AppDriver.launch()) { it is LanguageSelectionModalActivity }
        AppDriver.settle(20)
        // Clicks by visible text; the name comes from the langs entry added to this variant, so
        // the two must match.
        AppDriver.click(choice, "Français")
        AppDriver.click(choice, "Apply")
        AppDriver.follow(choice) { it is EmailPinLoginActivity }
        // The saved choice is read for this level, and its code must be the one given in that
        // langs entry.
        assertEquals("fr", PermissionChecker.getSavedLanguage(choice, Level.fromId("language-event")))
    }

    @Test
    fun deepLinkOpensTheLinkedSession() {
        useOrganisation("demo-event")
        toHome(loginWithEmailPin("1234"))
        // The intent goes straight to SplashActivity with a link_url extra, after the person has
        // logged in once in this test.
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            .putExtra("link_url", "app://organisations/demo-event/feature_selections/fs-agenda/sessions/session-1")
        val item = AppDriver.follow(AppDriver.start(intent)) { it is FeatureItemModalActivity }
        AppDriver.settle(20)
        assertTrue(AppDriver.texts(item).contains("Opening keynote"))
    }

    companion object {
        private lateinit var server: ServerStandIn

        /**
         * Writes a copy of demo-event.json with every quoted "demo-event" replaced by the new id,
         * copies the organisation folder, and then edits old to new in the copied JSON. The old
         * text must match the copy exactly, spaces included. copyRecursively does not overwrite,
         * so it throws if the folder already exists; each id can be made only once per data
         * folder.
         */
        private fun variant(data: File, id: String, old: String, new: String) {
            val dir = data.resolve("organisations")
            dir.resolve("$id.json").writeText(dir.resolve("demo-event.json").readText().replace("\"demo-event\"", "\"$id\""))
            dir.resolve("demo-event").copyRecursively(dir.resolve(id))
            ServerStandIn.edit(data, "organisations/$id.json", old, new)
        }

        @BeforeClass @JvmStatic
        fun start() {
            server = ServerStandIn { data ->
                variant(data, "otp-event", "EmailPinLogin", "EmailOtpLogin")
                variant(data, "external-pin-event", "EmailPinLogin", "ExternalPinLogin")
                variant(data, "external-event", "EmailPinLogin", "ExternalLogin")
                variant(data, "terms-event", "\"support_email\"", "\"terms_of_service\": \"Be kind.\", \"support_email\"")
                variant(data, "language-event", "\"langs\": []", "\"langs\": [{\"code\": \"fr\", \"name\": \"Français\"}]")
                variant(data, "closed-event", "\"is_app_enabled\": true", "\"is_app_enabled\": false")
                variant(data, "no-login-screen-event", "\"login_type\": \"EmailPinLogin\"", "\"login_type\": \"\"")
                // This variant needs a second change, and variant applies only one, so it is
                // edited again directly.
                ServerStandIn.edit(data, "organisations/no-login-screen-event.json", "\"is_reg_enabled\": false", "\"is_reg_enabled\": true")
                variant(data, "optional-phone-event", "\"name\": \"company\",", "\"name\": \"phone\",")
                // This old text spans a line break and the indentation after it, so it matches
                // only if the copied JSON is laid out that way.
                variant(data, "mandatory-phone-event", "\"name\": \"company\",\n      \"mandatory\": false", "\"name\": \"phone\", \"mandatory\": true")
            }
        }

        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
