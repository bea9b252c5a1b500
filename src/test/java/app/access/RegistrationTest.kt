/*
 * Drives the registration flow end to end under Robolectric against one ServerStandIn started for
 * the whole class. Its data is edited first to turn registration on and to add a hidden crew
 * ticket, a mandatory Role choice, a CV file field, an access code and a promo code. Each test
 * opens the form through openForm, fills rows found by their label text and checks the toast, the
 * on-screen price or the orders file the server wrote. Because the server and its files outlive
 * each test, checks either compare the order count before and after or read the last order
 * written.
 */
package app.access

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.run.AppDriver
import app.run.HomeSteps
import app.run.ServerStandIn
import io.aida.plato.R
import io.aida.plato.activities.event_registration.EventHomeModalActivity
import io.aida.plato.activities.event_registration.EventRegistrationFormModalActivity
import org.json.JSONArray
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Registration for an event in ticketing mode, from the start: the event's home offers "Register", the form
 * takes the ticket, the fields and the terms, and the order reaches the server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    /**
     * Launches the app, follows it to the event home and taps Register, then returns the
     * registration form screen once it has settled.
     */
    private fun openForm(): Activity {
        val home = AppDriver.follow(AppDriver.launch(), 90) { it is EventHomeModalActivity }
        AppDriver.settle(20)
        home.findViewById<View>(R.id.register_button).performClick()
        // A tall screen, so the whole form is laid out at once.
        RuntimeEnvironment.setQualifiers("+h2000dp")
        val form = AppDriver.follow(home) { it is EventRegistrationFormModalActivity }
        AppDriver.settle(20)
        return form
    }

    /** The form row whose label starts with [label]. */
    private fun row(form: Activity, list: Int, label: String): View {
        val rows = form.findViewById<ViewGroup>(list)
        // The first row with any text starting with the label wins, so "First name" would also
        // match a longer label that begins the same way. No match makes first throw
        // NoSuchElementException, which fails the test.
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { row -> AppDriver.texts(row).any { it.startsWith(label) } }
    }

    private fun type(form: Activity, list: Int, label: String, text: String) =
        row(form, list, label).findViewById<EditText>(R.id.value).setText(text)

    /**
     * Taps the row's value to open its choice dialog, clicks the option at that zero-based
     * position in the latest alert dialog's list and confirms with the positive button.
     */
    private fun choose(form: Activity, list: Int, label: String, option: Int) {
        row(form, list, label).findViewById<View>(R.id.value).performClick()
        AppDriver.settle(2)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(dialog.listView).performItemClick(option)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.settle()
    }

    private fun acceptAndSubmit(form: Activity) {
        form.findViewById<View>(R.id.terms_switch).performClick()
        form.findViewById<View>(R.id.submit_button).performClick()
        AppDriver.settle(20)
    }

    /**
     * A missing orders file counts as no orders, so the count taken before the first submit can be
     * zero.
     */
    private fun orders(): JSONArray =
        server.data.resolve("organisations/demo-event/orders.json").takeIf { it.exists() }?.let { JSONArray(it.readText()) } ?: JSONArray()

    /**
     * The code dialog is a child fragment of the RegistrationFragment; requireView throws if the
     * dialog has not been shown yet.
     */
    private fun codeDialog(form: Activity): View {
        val registration = (form as FragmentActivity).supportFragmentManager.fragments.first { it is RegistrationFragment }
        return registration.childFragmentManager.fragments.first { it is TicketCodeDialog }.requireView()
    }

    @Test
    fun freeRegistrationReachesTheServerAndIsConfirmed() {
        val form = openForm()
        HomeSteps.click(row(form, R.id.ticket_types_list, "Free pass"), "Select")
        type(form, R.id.user_fields_recycler, "First name", "Grace")
        // Option 1 is the second Role option in the fixture, whose id is the "designer" checked
        // below.
        choose(form, R.id.user_fields_recycler, "Role", 1)
        acceptAndSubmit(form)
        // The newest order is the last entry, since the shared server keeps orders from earlier
        // tests.
        val order = orders().getJSONObject(orders().length() - 1)
        assertEquals("tt-free", order.getString("ticket_type_id"))
        assertEquals("Grace", order.getJSONObject("fields").getString("first_name"))
        assertEquals("designer", order.getJSONObject("fields").getString("additional_fields.auf-role"))
        AppDriver.settle(30)
        assertTrue(AppDriver.texts(form).contains("Success"))
    }

    @Test
    fun anEmptyRequiredFieldIsRefused() {
        // First name is never typed here, so the form must refuse the submit with a toast and
        // write no order.
        val before = orders().length()
        val form = openForm()
        HomeSteps.click(row(form, R.id.ticket_types_list, "Free pass"), "Select")
        choose(form, R.id.user_fields_recycler, "Role", 0)
        acceptAndSubmit(form)
        assertEquals("Reg filled correctly", ShadowToast.getTextOfLatestToast())
        assertEquals(before, orders().length())
    }

    @Test
    fun aPickedFileWaitsForTheRecaptchaCheckWhichGivesNoTokenHere() {
        val before = orders().length()
        val form = openForm()
        HomeSteps.click(row(form, R.id.ticket_types_list, "Free pass"), "Select")
        type(form, R.id.user_fields_recycler, "First name", "Grace")
        choose(form, R.id.user_fields_recycler, "Role", 0)
        // The CV field applies only to the free ticket in the fixture. Tapping it starts a picker,
        // whose result is fed back with a temporary file's Uri.
        row(form, R.id.user_fields_recycler, "CV").findViewById<View>(R.id.value).performClick()
        AppDriver.settle()
        val file = File.createTempFile("resume", ".pdf").apply { writeText("cv") }
        val picker = shadowOf(form).nextStartedActivityForResult
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        AppDriver.settle()
        acceptAndSubmit(form)
        // No reCAPTCHA token is available in this setup, so submitting ends in the error toast and
        // no new order.
        assertEquals("ERROR", ShadowToast.getTextOfLatestToast())
        assertEquals(before, orders().length())
        // The failed check hands the submit button back, so the person can try again.
        assertTrue(form.findViewById<View>(R.id.submit_button).isEnabled)
    }

    @Test
    fun anAccessCodeCheckedByTheServerUnlocksItsTicket() {
        val form = openForm()
        // The crew ticket is marked hidden in the fixture, so it is absent until a code unlocks
        // it.
        assertFalse(AppDriver.texts(form).contains("Crew pass"))
        // NOPE is not in access_codes.json and must be refused with a toast. CREW, which names the
        // crew ticket type, is then applied through a fresh dialog.
        for (code in listOf("NOPE", "CREW")) {
            form.findViewById<View>(R.id.access_code_layout).performClick()
            AppDriver.settle()
            val dialog = codeDialog(form)
            dialog.findViewById<EditText>(R.id.code_input).setText(code)
            dialog.findViewById<View>(R.id.apply_button).performClick()
            AppDriver.settle(20)
            if (code == "NOPE") assertEquals("Invalid access code", ShadowToast.getTextOfLatestToast())
        }
        assertTrue(AppDriver.texts(form).contains("Crew pass"))
    }

    @Test
    fun aPromoCodeFromTheServerTakesItsDiscountOffThePaidTicket() {
        val form = openForm()
        HomeSteps.click(row(form, R.id.ticket_types_list, "Patron pass"), "Select")
        // HALF is a 50 percent discount in promo_codes.json, which takes the $50 total to $25.
        assertEquals("$50", form.findViewById<TextView>(R.id.total_price_text).text.toString())
        form.findViewById<View>(R.id.have_promo_text).performClick()
        AppDriver.settle()
        val dialog = codeDialog(form)
        dialog.findViewById<EditText>(R.id.code_input).setText("HALF")
        dialog.findViewById<View>(R.id.apply_button).performClick()
        AppDriver.settle(20)
        assertEquals("$25", form.findViewById<TextView>(R.id.total_price_text).text.toString())
    }

    @Test
    fun aPaidTicketStaysUnpaidWhenThePaymentSheetIsNotCompleted() {
        // Paid tickets also need the billing rows filled. With the payment sheet never completed,
        // the stored order keeps its amount and status and no ticket holds its id. The submit
        // button is enabled again.
        val form = openForm()
        HomeSteps.click(row(form, R.id.ticket_types_list, "Patron pass"), "Select")
        type(form, R.id.user_fields_recycler, "First name", "Grace")
        choose(form, R.id.user_fields_recycler, "Role", 0)
        type(form, R.id.billing_fields_recycler, "Billing name", "Grace Hopper")
        type(form, R.id.billing_fields_recycler, "Billing email", "grace@demo-event.example")
        choose(form, R.id.billing_fields_recycler, "Billing country", 0)
        type(form, R.id.billing_fields_recycler, "Billing zip", "10001")
        acceptAndSubmit(form)
        val order = orders().getJSONObject(orders().length() - 1)
        assertEquals(5000, order.getInt("amount"))
        assertEquals(0, order.getInt("status"))
        val tickets = server.data.resolve("organisations/demo-event/tickets.json")
        assertFalse(tickets.exists() && tickets.readText().contains(order.getString("id")))
        assertTrue(form.findViewById<View>(R.id.submit_button).isEnabled)
    }

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic
        fun start() {
            // Each edit is given a file, a text to find and the text to put in its place. The
            // ticket_types replacement keeps the array's opening, so the crew pass is added ahead
            // of the existing ones.
            server = ServerStandIn { data ->
                val org = "organisations/demo-event.json"
                ServerStandIn.edit(data, org, "\"is_reg_enabled\": false", "\"is_reg_enabled\": true")
                ServerStandIn.edit(data, org, "\"ticket_types\": [", """"ticket_types": [
                    {"id": "tt-crew", "name": "Crew pass", "amount": 0, "is_enabled": true, "is_hidden": true},""")
                // The Role field is mandatory, offers two options and applies to all three ticket
                // types; the CV field applies to the free ticket only.
                ServerStandIn.edit(data, org, "\"additional_user_fields\": []", """"additional_user_fields": [
                    {"id": "auf-role", "name": "Role", "data_type": 1, "mandatory": true, "position": 5,
                     "additional_user_field_options": [{"id": "developer", "name": "Developer"}, {"id": "designer", "name": "Designer"}],
                     "ticket_types": [{"id": "tt-free"}, {"id": "tt-patron"}, {"id": "tt-crew"}]},
                    {"id": "auf-cv", "name": "CV", "data_type": 8, "position": 6, "ticket_types": [{"id": "tt-free"}]}]""")
                data.resolve("organisations/demo-event/access_codes.json")
                    .writeText("""[{"id": "CREW", "code": "CREW", "ticket_types": [{"id": "tt-crew"}]}]""")
                data.resolve("organisations/demo-event/promo_codes.json")
                    .writeText("""[{"id": "HALF", "code": "HALF", "discount_type": 0, "discount_percent": 50}]""")
            }
        }

        /**
         * Closes the server once, after the last test of the class.
         */
        @AfterClass @JvmStatic fun stop() = server.close()
    }
}
