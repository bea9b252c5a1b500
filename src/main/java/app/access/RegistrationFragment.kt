/*
 * Runs event ticket registration and ticket upgrades on one screen. It loads the organisation and
 * lists public, access-code or upgradable ticket types; once a type is selected it builds the
 * add-on list, the user form and, for paid totals, the billing form. Prices are integer minor
 * units in totalAmount and payableAmount: add-on toggles and promo discounts change them, and
 * updateTotal displays them. Submitting validates the forms, may run a reCAPTCHA and file uploads,
 * then creates an order. Paid orders go through the Stripe PaymentSheet and free ones create a
 * ticket. Either way a five-second timer polls the order until the status panel shows success or
 * error.
 */
package app.access

import android.content.Intent
import io.aida.plato.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import builders.RequestBuilder
import app.bus.EventHub
import com.google.android.gms.safetynet.SafetyNet
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.suke.widget.SwitchButton
import app.defaults.AppConfig
import app.defaults.PermissionChecker
import app.defaults.sendEmail
import app.ui.binding.ReadMoreCardBinding
import app.ui.binding.RegistrationBinding
import app.ui.binding.TicketTypeCardBinding
import app.feature.NoContentView
import events.FilePickEvent
import events.ImagePickEvent
import app.form.AspectRatio
import app.form.FilePicker
import app.form.FormAdapter
import app.form.FormItem
import app.form.FormItemList
import app.form.PhotoPicker
import io.aida.plato.Plato
import io.aida.plato.activities.container.splash.PreSplashActivity
import io.aida.plato.components.fcm.RegistrationIntentService
import app.json.JsonBuilder
import app.json.JsonParser
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.list.AdapterBuilder
import app.list.ItemList
import markdown.toMarkdown2
import app.model.Addon
import app.model.AddonList
import app.model.DiscountCode
import app.model.CategoryList3
import app.model.Organisation
import app.model.Payment
import app.model.Ticket
import app.model.TicketTypeList
import app.model.User2
import app.model.FieldEntry
import app.model.ParticipantList
import app.profile.EditProfileFragment.FieldOrderComparator
import app.levels.StartupRouter
import network.Response
import org.json.JSONArray
import org.json.JSONObject
import payments.PaymentSetup
import app.profile.AddonsLayout
import app.qr.QrEncoder
import app.adapter.BindingSpec
import app.feature2.FeatureRepository
import app.feature2.ListCallback
import services.OrganisationsService
import services.TicketsService
import app.feature2.ResultCallback
import app.feature2.UserService
import app.tasks.BackgroundTask
import app.chat.ui.BaseBindingFragment
import utils.BundleUtils
import app.defaults.CommonUtils
import app.util.CountryRepository as Countries
import app.utils.FileUtils
import utils.HttpRequest
import app.util.IntentBuilder
import app.util.ToastUtils
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Hosts the registration flow on a RegistrationBinding. Its arguments must be present and are read
 * in onCreate: is_upgrade_flow switches the whole flow, and upgradable_ticket_types may seed the
 * upgrade list as a JSON array string.
 */
class RegistrationFragment : BaseBindingFragment<RegistrationBinding>() {

    /**
     * Assigned in onCreate from the service's current value and replaced by the refreshed copy in
     * loadData. applyTheme, ticket listing and the success routing all read it, so it must be
     * assigned before the view is themed.
     */
    private lateinit var organisation: Organisation
    private lateinit var organisationsService: OrganisationsService
    /**
     * Rebuilt by setupUserFields each time a ticket is chosen, because additional fields are
     * filtered by ticket type. Submit validation, file uploads and order creation all read it.
     */
    private var userFieldsList: FormItemList = FormItemList()
    /**
     * Built on the first call to showBillingFields and reused afterwards, so billing values
     * already typed survive add-on toggles and later billing refreshes.
     */
    private var billingFieldsList: FormItemList = FormItemList()
    /**
     * Adapter over userFieldsList; the picker callbacks notify it after writing a picked image
     * path or file name into a form item.
     */
    private var userFields: FormAdapter? = null
    private var billingFields: FormAdapter? = null
    /**
     * Many methods dereference this with !!, so they may only run after selectTicket has set it.
     */
    private var selectedTicketType: Ticket? = null
    private lateinit var paymentSheet: PaymentSheet
    /**
     * Assigned only for orders with a positive amount, just before the payment sheet is presented.
     */
    private lateinit var paymentIntentClientSecret: String
    /**
     * Order returned by createOrder. Its id goes into the status title, and its isPositive flag
     * chooses payment wording over registration wording in the status and success texts.
     */
    private var order: Payment? = null
    /**
     * Internal so that listener objects built with this fragment can reach it. While it is
     * non-null, updateAmountDue subtracts calculateDiscount, and its code is sent with the order.
     */
    internal var promoCode: DiscountCode? = null
    /**
     * While it is non-null, setupTicketTypes lists only the types it unlocks, and its code is sent
     * with the order.
     */
    internal var accessCode: DiscountCode? = null
    private var paymentHelper: TicketsService? = null
    private var noTicketsMessage: NoContentView? = null
    /**
     * Add-ons toggled on for the selected ticket. Their prices are already included in
     * totalAmount, and their ids are sent with the order.
     */
    private var selectedAddons: AddonList = AddonList()
    /**
     * Read once from the arguments in onCreate. It hides promo and access-code entry, skips the
     * user form, and makes displayed totals relative to the ticket the user already holds.
     */
    private var isUpgradeFlow = false
    /**
     * May be seeded from the arguments. refreshFormData replaces it only when the fetched list
     * differs or this one is empty.
     */
    private var upgradableTicketTypes: TicketTypeList = TicketTypeList()
    private lateinit var imagePickerHelper: PhotoPicker
    private lateinit var filePickerHelper: FilePicker
    /**
     * Form item that asked for an image or a file. The picker callbacks in onCreate write their
     * result into it.
     */
    private var selectedFormItem: FormItem? = null
    /**
     * Picked files keyed by form item key. If it is non-empty at submit, a captcha and uploads
     * must happen before the order is created.
     */
    private val uploadedFiles: HashMap<String, Uri> = HashMap()
    private var successIcon: Bitmap? = null
    private var errorIcon: Bitmap? = null
    /**
     * Set in uploadAll to the number of entries in the upload array.
     */
    private var fileCount = 0
    /**
     * Ticket price plus the prices of toggled add-ons, in minor units: 1250 means 12.50 in the
     * organisation's currency.
     */
    private var totalAmount = 0
    /**
     * totalAmount minus any promo discount, recomputed by updateAmountDue; selectTicket resets it
     * to the bare ticket price.
     */
    private var payableAmount = 0
    /**
     * Mirrors the terms switch; onSubmitClick refuses to submit until it is true.
     */
    private var termsAccepted = false
    private lateinit var currencySymbol: String
    private var promoDialog: TicketCodeDialog? = null
    /**
     * True from presenting the payment sheet until the sheet is cancelled or fails. While it is
     * set, onContentShown does not reload the upgrade options.
     */
    private var paymentPending = false
    /**
     * Timer and task of the current order poll. cancelPolling drops both, and startOrderPolling
     * cancels first, so this fragment drives at most one poll at a time.
     */
    private var pollTimer: Timer? = null
    private var pollTask: TimerTask? = null
    /**
     * Set when polling starts so that onContentShown can restart polling for order after the page
     * comes back; internal so other classes of the module can reach it.
     */
    internal var pendingConfirmation = false
    internal var pollAttempts = 0
    /**
     * Shorthand for the base fragment's themer, used for all colors, fonts and button styling
     * here.
     */
    private val theme get() = themer

    /**
     * Called on the main thread by EventBus while the fragment is registered, between
     * onViewCreated and onDestroyView. It remembers the requesting item so that the PhotoPicker
     * callback can store the picked image path in it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ImagePickEvent) {
        selectedFormItem = event.formItem()
        imagePickerHelper.showPicker(event.showCamera(), true, binding.bottomSheet)
    }

    /**
     * Same pattern for files. The FilePicker callback stores the file name in the remembered item
     * and records its Uri in uploadedFiles for the later upload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FilePickEvent) {
        selectedFormItem = event.formItem()
        filePickerHelper.pick(FilePicker.FileType.CUSTOM)
    }

    /**
     * Cancels the poll task and timer and clears both references. With nothing scheduled, the
     * null-safe calls simply skip.
     */
    internal fun cancelPolling() {
        pollTask?.cancel()
        pollTimer?.cancel()
        pollTimer = null
        pollTask = null
    }

    /**
     * For an order with zero amount it first creates the ticket at the default level, with the
     * user and ticket forms, and starts polling only after that succeeds; failure shows the error
     * state. Any other amount goes straight to polling. Both callbacks touch views only while the
     * fragment is still attached.
     */
    private fun placeOrder(user: User2?, payment: Payment) {
        // Check if ticket is free
        if (payment.amount == 0) {
            // Create ticket order
            userService.createTicket(user, AppConfig.defaultLevel(), payment, userFieldsList, selectedTicketType!!,
                object : ListCallback<Void?>() {
                    override fun onError(code: Int, errors: List<String>?) {
                        if (isAttached()) {
                            showErrorState(errors)
                        }
                    }

                    override fun onSuccess(code: Int, data: Void?) {
                        if (isAttached()) {
                            startOrderPolling(payment)
                        }
                    }
                })
            return
        }

        startOrderPolling(payment)
    }

    /**
     * Creates the order on the server from the user and billing forms, the selected ticket, add-on
     * ids and any promo or access code, flagged as upgrade or not. It then branches on the
     * returned amount: positive amounts open the Stripe payment sheet, and others continue through
     * placeOrder.
     */
    private fun submitRegistration() {
        val defaultLevel = AppConfig.defaultLevel()
        // user is the default level's user and goes into the order and ticket calls, while
        // currentUser is this fragment's user and serves only the upgrade check below.
        val user = UserService(requireActivity(), defaultLevel).currentUser()
        val currentUser = userService.currentUser()

        // Disable register
        disableSubmit()

        // Dont allow the user to re-purchase the same ticket if they already have it
        if (isUpgradeFlow) {
            val assignedTicketId = currentUser?.ticket?.ticket?.id
            // In the upgrade flow, choosing the ticket already held with no add-ons would buy
            // nothing. Submission stops here, with submit re-enabled and an error shown.
            if (assignedTicketId == selectedTicketType?.id && selectedAddons.size == 0) {
                enableSubmit()
                showErrorState(listOf("register.message.select_addon_for_upgrade"))
                return
            }
        }

        userService.createOrder(user, defaultLevel, userFieldsList, billingFieldsList, selectedTicketType!!,
                selectedAddons.map { addon -> addon.id }, promoCode?.code, accessCode?.code, isUpgradeFlow,
                object : ListCallback<JSONObject>() {
                    override fun onError(code: Int, errors: List<String>?) {
                        if (isAttached()) {
                            // Enable submit
                            enableSubmit()

                            // Check code
                            if (code == 401) {
                                ToastUtils.showWarning(activity,
                                        localiser.text("register.message.unauthorized"))
                                return
                            }

                            if (errors != null && errors.isNotEmpty()) {
                                // Show server error
                                ToastUtils.showError(requireActivity(),
                                        localiser.text(errors[0]))
                                return
                            }

                            ToastUtils.showError(requireActivity(),
                                    localiser.text("global.message.error"))
                        }
                    }

                    override fun onSuccess(code: Int, data: JSONObject) {
                        // Check if is attached
                        if (isAttached()) {
                            // Set order
                            order = Payment(JsonParser.getObject(data, "order")!!)

                            // Get order
                            val mOrder: Payment? = order

                            if (mOrder != null) {
                                // The returned amount decides the path: for example 2500 opens the
                                // payment sheet, while 0 continues to the free-ticket path below.
                                if (mOrder.amount > 0) {
                                    // Get client secret
                                    paymentIntentClientSecret = JsonParser.getString(data, "stripe_client_secret")!!

                                    // Pass the theme colors
                                    val colors = PaymentSheet.Colors(
                                            theme.buttonColor(),
                                            theme.backgroundColor(),
                                            theme.backgroundColor(),
                                            CommonUtils.withAlpha(theme.primaryColor(), 0.3f),
                                            CommonUtils.withAlpha(theme.primaryColor(), 0.3f),
                                            theme.primaryColor(),
                                            theme.primaryColor(),
                                            theme.primaryColor(),
                                            CommonUtils.withAlpha(theme.primaryColor(), 0.7f),
                                            theme.secondaryColor(),
                                            theme.alertColor())
                                    val appearance = PaymentSheet.Appearance(colors)
                                    // The merchant name is the app name, and the sheet never
                                    // collects a billing address, since the app's own billing form
                                    // gathers name, email, country and zip.
                                    val config = PaymentSheet.Configuration(
                                            merchantDisplayName = Plato.appName(requireActivity()),
                                            primaryButtonColor = ColorStateList.valueOf(theme.buttonColor()),
                                            appearance = appearance,
                                            billingDetailsCollectionConfiguration = PaymentSheet.BillingDetailsCollectionConfiguration(
                                                    address = PaymentSheet.BillingDetailsCollectionConfiguration.AddressCollectionMode.Never))
                                    // Show the payment sheet
                                    paymentPending = true

                                    // The outcome arrives later through the callback given to
                                    // PaymentSheet in onCreate, which is onPaymentSheetResult.
                                    paymentSheet.presentWithPaymentIntent(paymentIntentClientSecret, config)
                                    return
                                }
                                // Orders with no positive amount skip the sheet: ticket choice,
                                // promo and price are hidden, and placeOrder takes over.
                                showBillingOnly()
                                // Create ticket
                                placeOrder(user, mOrder)
                            }
                        }
                    }
                })
    }

    /**
     * Greys the submit button to half opacity and disables it; enableSubmit restores full opacity.
     */
    private fun disableSubmit() {
        binding.submitButton.isEnabled = false
        binding.submitButton.alpha = 0.5f
    }

    /**
     * Replaces the progress spinner with the error icon and titles the panel with the order id,
     * left blank when no order exists yet. The message uses the unsuccessful-payment text for
     * positive orders, else the first error key given, else a generic error.
     */
    internal fun showErrorState(list: List<String>?) {
        binding.statusProgress.visibility = View.GONE
        binding.statusLayout.visibility = View.VISIBLE
        binding.statusIcon.visibility = View.VISIBLE
        binding.statusIcon.setImageBitmap(errorIcon)
        binding.statusTitle.text = localiser.text("register.labels.transaction_id") + ": " + (order?.getId() ?: "")
        val mOrder = order
        if (mOrder != null && mOrder.isPositive) {
            //this was a payment
            binding.statusMessage.text = localiser.text("register.message.unsuccessful_payment") + "\n" + localiser.text("register.message.info")
        } else if (list != null && list.isNotEmpty()) {
            binding.statusMessage.text = localiser.text(list[0]) + "\n" + localiser.text("register.message.info")
        } else {
            binding.statusMessage.text = localiser.text("global.message.error")
        }
        binding.submitButton.text = localiser.text("register.labels.contact_support")
        enableSubmit()
        // This replaces the submit handler, so after an error the button emails the organisation's
        // support address with the organisation name in the subject instead of submitting.
        binding.submitButton.setOnClickListener {
            // Mail the organisation's support about the failed payment
            organisation.settings().supportEmail.sendEmail(requireContext(),
                    "[" + organisation.name + "] " + localiser.text("register.labels.payment_unsuccessful"), "")
        }
    }

    internal fun enableSubmit() {
        binding.submitButton.isEnabled = true
        binding.submitButton.alpha = 1f
    }

    /**
     * Hides the no-tickets message and fetches the upgradable ticket types. It rebuilds the ticket
     * list only when the local list is empty or differs from the fetched one, so an unchanged list
     * leaves the screen as it is; fetch errors just show a toast.
     */
    private fun refreshFormData() {
        noTicketsMessage?.hide()
        userService.fetchUpgradableTicketTypes(object : ResultCallback<Pair<TicketTypeList, *>>() {
            override fun onError(errors: List<String>?) {
                // Check if is attached
                if (isAttached()) {
                    // Error
                    ToastUtils.showError(context,
                            localiser.text("global.message.error"))
                }
            }

            override fun onSuccess(data: Pair<TicketTypeList, *>) {
                // Check if is attached
                if (isAttached() && (upgradableTicketTypes.isEmpty() || upgradableTicketTypes != data.first)) {
                    // Update upgradable ticket types
                    upgradableTicketTypes = data.first
                    updateTicketList()
                }
            }
        })
    }

    /**
     * Requires promoCode to be set. The base is the whole total for codes without ticket-type
     * limits, the selected ticket plus its selected add-ons when that type is listed, and zero
     * otherwise. Type 0 takes the smallest of base, percentage and maxDiscount: base 5000 at 20%
     * gives 1000, and a maxDiscount of 800 lowers it to 800. Other types take discountAmount
     * capped by the base, so 1500 against a base of 1000 yields 1000.
     */
    private fun calculateDiscount(): Int {
        val discountCode = promoCode!!
        // Codes limited to ticket types only discount the selected ticket and its addons
        val discountBase = if (discountCode.ticketTypes.isEmpty()) {
            totalAmount
        } else if (discountCode.ticketTypes.any { it.id == selectedTicketType!!.id }) {
            var amount = selectedTicketType!!.amount
            for (addon in selectedAddons) {
                amount += addon.price.toInt()
            }
            amount
        } else {
            0
        }

        // Percentage discount, capped by the base and the code's maximum
        if (discountCode.discountType == 0) {
            val amounts = mutableListOf(discountBase)
            // toInt truncates the percentage: 15% of 999 is 149.85, which becomes 149.
            amounts.add((discountCode.discountPercent.toDouble() / 100 * discountBase).toInt())
            if (discountCode.maxDiscount != null) {
                amounts.add(discountCode.maxDiscount!!)
            }
            return amounts.minOrNull() ?: 0
        }
        return Math.min(discountCode.discountAmount, discountBase)
    }

    /**
     * Canceled only re-enables submit, and Failed also shows the card-decline error. Completed
     * hides the forms and starts polling the order. paymentPending stays set on Completed, so
     * onContentShown does not reload the upgrade list while the order is being confirmed.
     */
    private fun onPaymentSheetResult(result: PaymentSheetResult) {
        when (result) {
            is PaymentSheetResult.Canceled -> {
                enableSubmit()
                paymentPending = false
            }
            is PaymentSheetResult.Failed -> {
                enableSubmit()
                showErrorState(listOf("register.message.unknown_card_decline"))
                paymentPending = false
            }
            is PaymentSheetResult.Completed -> {
                showBillingOnly()
                startOrderPolling(order)
            }
        }
    }

    /**
     * In the upgrade flow it shows a toast and loads the upgraded ticket through showSuccess.
     * Otherwise the status panel takes its text from two tests: a positive order gets payment
     * wording, and a waitlist ticket gets waitlist wording, which gives four combinations.
     */
    internal fun showSuccessState() {
        if (isUpgradeFlow) {
            ToastUtils.showSuccess(activity,
                    localiser.text("register.message.upgrade_success"))

            // Show the upgraded ticket
            showSuccess()
        } else {
            binding.statusLayout.visibility = View.VISIBLE
            binding.statusProgress.visibility = View.GONE
            binding.statusIcon.visibility = View.VISIBLE
            binding.statusIcon.setImageBitmap(successIcon)
            val mOrder = order

            if (mOrder != null && mOrder.isPositive) {
                if (selectedTicketType!!.isWaitlistEnabled) {
                    binding.statusTitle.text = localiser.text("register.message.paid_waitlist_success")
                    binding.statusMessage.text = localiser.text("register.labels.paid_waitlist_success_subtext")
                } else {
                    binding.statusTitle.text = localiser.text("register.message.payment_confirm_title")
                    binding.statusMessage.text = localiser.text("register.message.payment_confirm_message")
                }
            } else {
                if (selectedTicketType!!.isWaitlistEnabled) {
                    binding.statusTitle.text = localiser.text("register.message.waitlist_success")
                    binding.statusMessage.text = localiser.text("register.labels.waitlist_success_subtext")
                } else {
                    binding.statusTitle.text = localiser.text("register.message.success")
                    binding.statusMessage.text = ""
                }
            }
        }

        // Waitlist tickets and upgrades offer dismiss; plain registrations offer entering the
        // event.
        binding.submitButton.text = if (!isUpgradeFlow) {
            if (!selectedTicketType!!.isWaitlistEnabled) localiser.text("register.labels.enter_event") else localiser.text(
                    "global.labels.dismiss")
        } else {
            localiser.text("global.labels.dismiss")
        }
        enableSubmit()

        // Routes by case. Waitlist closes the activity. An upgrade requests a push token if none
        // is held, routes to the profile step and closes. A member who has already joined goes to
        // login, or, with login off, is marked joined and sent to the splash screen. A non-member
        // is sent to the login activity with the form's email.
        binding.submitButton.setOnClickListener {
            if (selectedTicketType?.isWaitlistEnabled == true) {
                activity?.finish()
            } else if (isUpgradeFlow) {
                if (!PermissionChecker.hasPushToken(requireActivity())) {
                    RegistrationIntentService.enqueue(
                            activity, Intent(activity,
                            RegistrationIntentService::class.java)
                    )
                }

                StartupRouter.routeStep(StartupRouter.profileStep, requireActivity(), level)
                activity?.finish()
            } else {
                if (organisationsService.hasJoined(organisation)) {
                    if (organisation.settings().isLoginEnabled()) {
                        StartupRouter.routeStep(StartupRouter.loginStep, requireActivity(), level)
                    } else {
                        // Start splash activity
                        PermissionChecker.markJoined(requireActivity(), level, true)
                        val organisationLevel = organisation.level()
                        val intent = Intent(context, PreSplashActivity::class.java)
                        IntentBuilder(intent).put("level", organisationLevel.organisationId).build()
                        requireActivity().startActivity(intent)
                    }
                } else {
                    if (organisation.settings().isLoginEnabled()) {
                        val loginType = organisation.settings().loginType
                        val intent = Intent(requireActivity(), AppConfig.loginActivity(organisation, loginType))
                        IntentBuilder(intent).putLevel(level).put("email", userFieldsList.getValueByKey("email")).build()
                        requireActivity().startActivity(intent)
                    }
                }
                activity?.finish()
            }
        }
    }

    /**
     * Refreshes the user so the panel shows the ticket now held, its add-ons and a 1024 by 1024 QR
     * code of its ticket code. The refreshed user must hold a ticket, since both reads use !!; a
     * refresh error leaves the status panel as it was.
     */
    private fun showSuccess() {
        // Get details
        userService.refreshUser(object : ResultCallback<User2>() {
            override fun onError(errors: List<String>?) {
            }

            override fun onSuccess(user: User2) {
                // Check if is attached
                if (isAttached()) {
                    // Hide loading
                    binding.statusLayout.visibility = View.GONE

                    // Show ticket
                    binding.upgradeSuccessLayout.visibility = View.VISIBLE
                    binding.upgradeSuccessIcon.visibility = View.VISIBLE
                    binding.upgradeSuccessIcon.setImageBitmap(successIcon)
                    val mOrder = order

                    if (mOrder != null && mOrder.isPositive) {
                        binding.upgradeSuccessTitle.text = localiser.text("register.message.payment_confirm_title")
                        binding.upgradeSuccessMessage.text = localiser.text("register.message.upgrade_success")
                    } else {
                        binding.upgradeSuccessTitle.text = localiser.text("register.message.upgrade_success")
                        binding.upgradeSuccessMessage.text = ""
                    }

                    // Set ticket name
                    binding.upgradeTicketName.text = user.ticket?.ticket?.name

                    // Update addons
                    AddonsLayout.render(requireActivity(), theme,
                            user.ticket!!.addons, binding.upgradeAddonsList)

                    // Create qr bitmap
                    val bitmap = QrEncoder.from(user.ticket!!.ticketCode)
                            .withSize(1024, 1024).bitmap()

                    // Set qr bitmap
                    binding.qrCodeImage.setImageBitmap(bitmap)
                }
            }
        })
    }

    /**
     * Requires a non-null ticket. It resets totalAmount and payableAmount to that ticket's price,
     * discarding earlier add-on sums, swaps the lists for the single-ticket and form layouts, and
     * shows billing and promo only when the price is above zero. updateTotal receives the
     * undiscounted total here.
     */
    private fun selectTicket(ticketType: Ticket?) {
        // Set data
        selectedTicketType = ticketType
        totalAmount = ticketType!!.amount
        payableAmount = selectedTicketType!!.amount

        // Hide lists
        binding.ticketTypesList.visibility = View.GONE
        binding.accessCodeLayout.visibility = View.GONE

        // Show single ticket
        binding.selectedTicketLayout.visibility = View.VISIBLE
        binding.formLayout.visibility = View.VISIBLE

        // Set the name
        binding.selectedTicketName.text = localiser.text(
                "register.labels.single_ticket") + " " + selectedTicketType!!.name

        // Check waitlist
        if (selectedTicketType!!.isWaitlistEnabled) {
            binding.waitlistLabel.visibility = View.VISIBLE
        } else {
            binding.waitlistLabel.visibility = View.GONE
        }

        // Show billing fields if needed
        if (totalAmount > 0) {
            showBillingFields()
        } else {
            binding.billingLayout.visibility = View.GONE
            binding.promoLayout.visibility = View.GONE
        }

        // Update totals
        updateTotal(totalAmount)
    }

    /**
     * Converts minor units to two decimals after the currency symbol, using the default locale's
     * separator: 1250 becomes 12.50 and 500 becomes 5.00.
     */
    private fun formatPrice(i: Int): String {
        val formatter: NumberFormat =
                DecimalFormat("0.00")
        return currencySymbol + formatter.format(
                i.toDouble() / 100
        )
    }

    /**
     * Builds the billing form on first use and attaches a fresh adapter over the same list on
     * every call. Promo entry is offered only outside upgrades.
     */
    private fun showBillingFields() {
        // Show layout
        binding.billingLayout.visibility = View.VISIBLE

        if (!isUpgradeFlow) {
            binding.promoLayout.visibility = View.VISIBLE
        }

        // Check if billing fields list was initialised
        if (billingFieldsList.isEmpty()) {
            billingFieldsList = buildBillingFields()
        }

        // Setup list
        billingFields = FormAdapter(this, childFragmentManager, billingFieldsList, level)
        billingFields!!.setViewType(0)
        binding.billingFieldsRecycler.layoutManager = LinearLayoutManager(activity)
        binding.billingFieldsRecycler.setHasFixedSize(true)
        binding.billingFieldsRecycler.adapter = wrapAdapter(billingFields!!)
    }

    /**
     * Resets the screen to ticket choice by hiding the chosen ticket, promo, form and status
     * layouts.
     */
    private fun updateTicketList() {
        // Show the list for tickets
        if (isUpgradeFlow) {
            binding.accessCodeLayout.visibility = View.GONE
        } else {
            binding.accessCodeLayout.visibility = View.VISIBLE
        }
        binding.selectedTicketLayout.visibility = View.GONE
        binding.promoLayout.visibility = View.GONE
        binding.formLayout.visibility = View.GONE
        binding.statusLayout.visibility = View.GONE
        binding.accessCodeLayout.visibility = View.GONE

        // Set ticket list
        val tickets = organisation.ticketTypes.publicTypes()

        val availableTickets = organisation.ticketTypes.availableTypes()
        // With at most one public type and none locked, the first available type is selected and
        // the form is built at once. If no type is available, nothing is selected and the list
        // stays hidden. Otherwise the card list is shown.
        if (tickets.size <= 1 && !tickets.hasLockedTypes()) {
            // A single ticket type is selected right away
            if (availableTickets.isNotEmpty()) {
                selectTicket(availableTickets[0])
                setupUserFields()
            }
        } else {
            binding.ticketTypesList.visibility = View.VISIBLE
            setupTicketTypes()
        }

        // Access codes can unlock further ticket types
        if (organisation.ticketTypes.hasAccessCodes() && !isUpgradeFlow) {
            binding.accessCodeLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Takes an amount in minor units. In upgrades the held ticket's price is subtracted first,
     * which needs a current user with a ticket. A new 3000 against a held 1000 leaves 2000, shown
     * as 20, and 1250 is shown as 12.50. Zero or negative results hide billing and show the free
     * label.
     */
    private fun updateTotal(i: Int) {
        // If upgrade, set the amount due as the difference between the updated ticket's price
        // and the value of the previous ticket
        var finalAmount = i
        if (isUpgradeFlow) {
            val user = userService.currentUser()!!
            finalAmount -= user.ticket!!.ticket!!.amount
        }

        // Calculate the total amount formatted
        val amount = finalAmount.toDouble() / 100

        if (amount > 0.0) {
            // Whole amounts are shown without decimals
            val price = if (amount % 1 == 0.0)
                amount.toInt().toString() else
                DecimalFormat("0.00").format(amount)

            // Show layout
            binding.billingLayout.visibility = View.VISIBLE
            binding.promoLayout.visibility = View.VISIBLE

            // Show price
            binding.totalPriceText.text = currencySymbol + price
            return
        }

        // Tickets are free
        binding.billingLayout.visibility = View.GONE
        binding.totalPriceText.text = "(" + localiser.text("register.labels.free") + ")"
    }

    /**
     * Used once an order exists: hides ticket choice, promo and price, so only the form and the
     * status panel remain.
     */
    private fun showBillingOnly() {
        // Hide ticket list
        binding.ticketTypesList.visibility = View.GONE
        binding.selectedTicketLayout.visibility = View.GONE
        binding.promoLayout.visibility = View.GONE

        // Show form layout
        binding.formLayout.visibility = View.VISIBLE

        // Hide price
        binding.totalPriceText.visibility = View.GONE
    }

    /**
     * Disables submit and lists the selected ticket's add-ons. Outside upgrades it rebuilds the
     * user form for this ticket and shows a no-details note when the form is empty. Upgrades hide
     * the user form entirely.
     */
    private fun setupUserFields() {
        // Disable submit
        disableSubmit()

        // Setup add ons
        updateAddons()

        // Leave here if we are upgrading
        if (isUpgradeFlow) {
            binding.userFieldsRecycler.visibility = View.GONE
            return
        }

        userFieldsList = buildUserFields()
        // Setup list
        userFields = FormAdapter(this, childFragmentManager, userFieldsList, level)
        userFields!!.setViewType(0)
        binding.userFieldsRecycler.layoutManager = LinearLayoutManager(activity)
        binding.userFieldsRecycler.setHasFixedSize(true)
        binding.userFieldsRecycler.adapter = wrapAdapter(userFields!!)

        // Check if we have user fields
        binding.noAdditionalDetailsText.visibility =
                if (userFieldsList.size == 0) View.VISIBLE else View.GONE
    }

    /**
     * Lists the selected ticket's add-ons through a binding spec. The second lambda styles each
     * created card once, and the last lambda binds an add-on to a card.
     */
    private fun updateAddons() {
        // Show add ons
        binding.addonsList.visibility = View.VISIBLE

        // Set data
        val listItems = ItemList.of(selectedTicketType!!.addons)

        // Setup add ons recycler
        binding.addonsList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        AdapterBuilder.Builder(this)
                .items(listItems)
                .spec(BindingSpec(requireActivity(), 0,
                        { viewGroup: ViewGroup, layoutInflater: LayoutInflater ->
                            ReadMoreCardBinding.inflate(layoutInflater, viewGroup, false)
                        },
                        { _: PageElementAdapter.PageViewHolder, binding: ReadMoreCardBinding, _: Int ->
                            theme.applyFonts(binding.root, listOf(binding.priceText, binding.descriptionText),
                                    listOf(binding.nameText))
                            binding.descriptionText.setReadMore(localiser.text("global.labels.read_more"),
                                    theme.buttonColor(), 2)
                        },
                        { _: Page, _: PageElementAdapter.PageViewHolder, _: PageElement -> },
                        { holder: PageElementAdapter.PageViewHolder, binding: ReadMoreCardBinding, ticketTypeAddon: Addon ->
                            bindAddon(holder, binding, ticketTypeAddon)
                        }))
                .attachTo(binding.addonsList)
    }

    /**
     * Stores the add-on on the holder and shows Free for unpaid add-ons or the formatted price.
     * The description appears only when it is not blank, and the toggle label follows the current
     * selection.
     */
    private fun bindAddon(holder: PageElementAdapter.PageViewHolder, binding: ReadMoreCardBinding, ticketTypeAddon: Addon) {
        holder.putExtra("ticket_type_addon", ticketTypeAddon)
        val price = if (!ticketTypeAddon.isPaid) localiser.text("register.labels.free")
        else formatPrice(ticketTypeAddon.price.toInt())
        binding.nameText.text = ticketTypeAddon.name
        binding.priceText.text = price
        if (!ticketTypeAddon.description.isBlank()) {
            binding.descriptionText.visibility = View.VISIBLE
            binding.descriptionText.text = ticketTypeAddon.description.toMarkdown2(requireActivity(), level,
                    theme, localiser)
        } else {
            binding.descriptionText.visibility = View.GONE
        }
        if (selectedAddons.contains(ticketTypeAddon)) {
            binding.toggleButton.setTextColor(theme.alertColor())
            binding.toggleButton.text = localiser.text("register.labels.remove")
        } else {
            binding.toggleButton.setTextColor(theme.buttonColor())
            binding.toggleButton.text = "+ " + localiser.text("register.labels.add")
        }
        // Toggling adds or subtracts the add-on's price before billing and the amount due are
        // recomputed. A 3000 ticket plus a 500 add-on makes the total 3500, and removing the
        // add-on brings it back to 3000.
        binding.toggleButton.setOnClickListener {
            // Toggle the addon and its price
            if (selectedAddons.contains(ticketTypeAddon)) {
                totalAmount -= ticketTypeAddon.price.toInt()
                selectedAddons.remove(ticketTypeAddon)
                binding.toggleButton.setTextColor(theme.buttonColor())
                binding.toggleButton.text = "+ " + localiser.text("register.labels.add")
            } else {
                totalAmount += ticketTypeAddon.price.toInt()
                selectedAddons.add(ticketTypeAddon)
                binding.toggleButton.setTextColor(theme.alertColor())
                binding.toggleButton.text = localiser.text("register.labels.remove")
            }
            onAddonsChanged()
        }
    }

    /**
     * Chooses the source list in this order: upgradable types in the upgrade flow, where an empty
     * list hides content and shows the no-tickets message; types unlocked by the access code when
     * one is set; otherwise all available types.
     */
    internal fun setupTicketTypes() {
        val listItems: ItemList
        if (isUpgradeFlow) {
            // Set empty message
            if (upgradableTicketTypes.isEmpty()) {
                theme.hideContent(binding.registrationContainer)
                binding.upgradeTicketsLayout.visibility = View.GONE
                noTicketsMessage?.show()
            } else {
                theme.showContent(binding.registrationContainer)
                binding.upgradeTicketsLayout.visibility = View.VISIBLE
                noTicketsMessage?.hide()
            }
            listItems = ItemList.of(upgradableTicketTypes)
        } else if (accessCode != null) {
            listItems = ItemList.of(organisation.ticketTypes.unlockedBy(accessCode!!))
        } else {
            listItems = ItemList.of(organisation.ticketTypes.availableTypes())
        }

        binding.ticketTypesList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        AdapterBuilder.Builder(this)
                .items(listItems)
                .spec(BindingSpec(requireActivity(), 0,
                        { viewGroup: ViewGroup, layoutInflater: LayoutInflater ->
                            TicketTypeCardBinding.inflate(layoutInflater, viewGroup, false)
                        },
                        { holder: PageElementAdapter.PageViewHolder, binding: TicketTypeCardBinding, _: Int ->
                            styleTicketType(holder, binding)
                        },
                        { _: Page, _: PageElementAdapter.PageViewHolder, _: PageElement -> },
                        { holder: PageElementAdapter.PageViewHolder, binding: TicketTypeCardBinding, ticketType: Ticket ->
                            bindTicketType(holder, binding, ticketType)
                        }))
                .attachTo(binding.ticketTypesList)
    }

    /**
     * Runs once for each created card. The select handler reads the ticket from the holder's extra
     * rather than from a captured value, so a recycled card selects whichever ticket
     * bindTicketType stored last.
     */
    private fun styleTicketType(holder: PageElementAdapter.PageViewHolder, binding: TicketTypeCardBinding) {
        theme.applyFonts(binding.ticketTypeCard,
                listOf(binding.priceText, binding.descriptionText, binding.soldOutText, binding.waitlistLabel),
                listOf(binding.nameText))
        binding.waitlistLabel.setBackgroundColor(CommonUtils.withAlpha(theme.primaryColor(), 0.1f))
        binding.waitlistLabel.text = localiser.text("register.labels.waitlist")
        theme.styleButtons(listOf(binding.selectButton))
        binding.accentBar.setBackgroundColor(theme.primaryColor())
        binding.selectButton.text = localiser.text("ticket_selection.labels.select")
        binding.soldOutText.text = localiser.text("register.labels.sold_out")
        binding.descriptionText.setReadMore(localiser.text("global.labels.read_more"), theme.buttonColor(), 4)
        binding.selectButton.setOnClickListener {
            selectTicket(holder.getExtra("ticket_type") as Ticket?)
            setupUserFields()
        }
    }

    /**
     * Stores the ticket on the holder for the select handler and fills the card. Types without an
     * amount show Free. In upgrades where the held ticket has a price, the full price is struck
     * through and the difference is shown: 5000 against a held 2000 shows 50.00 struck and 30.00.
     */
    private fun bindTicketType(holder: PageElementAdapter.PageViewHolder, binding: TicketTypeCardBinding, ticketType: Ticket) {
        holder.putExtra("ticket_type", ticketType)
        binding.nameText.text = ticketType.name
        if (ticketType.isWaitlistEnabled) {
            binding.waitlistLabel.visibility = View.VISIBLE
        } else {
            binding.waitlistLabel.visibility = View.GONE
        }
        if (!ticketType.hasAmount) {
            binding.priceText.text = localiser.text("register.labels.free")
        } else if (isUpgradeFlow) {
            // Upgrades show the original price struck through and the difference to pay
            if (userService.currentUser()!!.ticket!!.ticket!!.amount > 0) {
                val difference = ticketType.amount - userService.currentUser()!!.ticket!!.ticket!!.amount
                binding.originalPriceText.visibility = View.VISIBLE
                binding.originalPriceText.text = formatPrice(ticketType.amount)
                binding.originalPriceText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                binding.priceText.text = formatPrice(difference)
            } else {
                binding.priceText.text = formatPrice(ticketType.amount)
            }
        } else {
            binding.priceText.text = formatPrice(ticketType.amount)
        }
        if (!ticketType.description.isBlank()) {
            binding.descriptionText.visibility = View.VISIBLE
            binding.descriptionText.text = ticketType.description.toMarkdown2(requireActivity(), level,
                    theme, localiser)
        } else {
            binding.descriptionText.visibility = View.GONE
        }
        if (ticketType.isHighlighted()) {
            binding.ticketTypeCard.setBackgroundColor(CommonUtils.withAlpha(theme.highlightColor(), 0.1f))
        }
        // Submit follows each bound card: paid cards disable it and free ones enable it, so the
        // most recently bound card decides its state.
        if (ticketType.hasAmount) {
            disableSubmit()
        } else {
            enableSubmit()
        }
        // Types without available quantity show sold out and lose the select button.
        if (ticketType.hasAvailableQuantity) {
            binding.soldOutText.visibility = View.GONE
            binding.selectButton.visibility = View.VISIBLE
        } else {
            binding.soldOutText.visibility = View.VISIBLE
            binding.selectButton.visibility = View.GONE
        }
    }

    /**
     * After an add-on toggle, billing and promo are shown only while the total is above zero, then
     * the discounted amount due is recomputed.
     */
    private fun onAddonsChanged() {
        if (totalAmount > 0) {
            showBillingFields()
        } else {
            binding.billingLayout.visibility = View.GONE
            binding.promoLayout.visibility = View.GONE
        }
        updateAmountDue()
    }

    /**
     * Expects an array of objects, each mapping a field key to an object with upload_url and url.
     * Each key is prefixed with additional_fields. and must name an item in userFieldsList, since
     * uploadAll looks it up with !!. Uploads run off the main thread, and only full success
     * continues to submitRegistration; a failure re-enables submit with an error toast.
     */
    internal fun uploadAdditionalFiles(array: JSONArray) {
        val map = HashMap<String, Pair<String, String>>()

        // Parse array
        for (i in 0 until array.length()) {
            val fields = JsonParser.getObject(array, i)!!

            // Get keys
            val iterator = fields.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // Get file data
                val data = JsonParser.getObject(fields, key)!!
                val uploadUrl = JsonParser.getString(data, "upload_url")!!
                val url = JsonParser.getString(data, "url")!!
                // Put in map
                map["additional_fields.$key"] = Pair(uploadUrl, url)
            }
        }

        // Perform uploads in the background
        BackgroundTask.Builder<Boolean>()
                .task { uploadAll(array, map) }
                .callback(object : BackgroundTask.Callback<Boolean> {
                    override fun onFinished(success: Boolean) {
                        if (success) {
                            submitRegistration()
                            return
                        }
                        enableSubmit()
                        ToastUtils.showError(activity, "Error uploading files")
                    }
                })
                .build()
                .execute()
    }

    /**
     * Runs inside the background task. map performs every upload before reduce combines the
     * results, so one failure does not stop the remaining uploads. The result is true only when
     * every upload returned true.
     */
    private fun uploadAll(array: JSONArray, map: HashMap<String, Pair<String, String>>): Boolean {
        // Add file count
        fileCount = array.length()
        val results = map.keys.map { key ->
            val formItem = userFieldsList.findByKey(key)!!
            uploadFile(map[key]!!.first, map[key]!!.second, formItem)
        }
        return results.reduce { allUploaded, uploaded -> allUploaded && uploaded }
    }

    /**
     * Disables submit during the reCAPTCHA check. A successful token leads to requestUploadUrls
     * with the picked files and a CaptchaCallback for this fragment. A failed task or a missing
     * token re-enables submit with an error toast.
     */
    private fun verifyRecaptcha() {
        disableSubmit()
        SafetyNet.getClient(
                requireActivity()
        )
                .verifyWithRecaptcha(AppConfig.recaptchaKey())
                .addOnCompleteListener { taskResult ->
                    // A failed or cancelled check has no result to read
                    val tokenResult = if (taskResult.isSuccessful) taskResult.result.tokenResult else null
                    if (tokenResult != null) {
                        userService.requestUploadUrls(uploadedFiles, tokenResult, CaptchaCallback(this))
                        return@addOnCompleteListener
                    }
                    enableSubmit()
                    ToastUtils.showError(activity, "ERROR")
                }
    }

    /**
     * A null payment is ignored. Any previous poll is cancelled first, so two timers never run for
     * this fragment. Then pendingConfirmation is set and the status panel shows a spinner with
     * payment or registration wording.
     */
    private fun startOrderPolling(payment: Payment?) {
        if (payment != null) {
            // Start polling for the newly created order.
            cancelPolling()
            pendingConfirmation = true

            // Tell user we're confirming
            binding.statusLayout.visibility = View.VISIBLE
            binding.statusIcon.visibility = View.GONE
            binding.statusProgress.visibility = View.VISIBLE
            if (payment.isPositive) {
                binding.statusTitle.text = localiser.text("register.message.confirming_payment")
            } else {
                binding.statusTitle.text = localiser.text("register.message.confirming_registration")
            }

            // Check the order every five seconds
            pollTask = object : TimerTask() {
                override fun run() {
                    // A TimerTask runs on the timer's own thread, so each check is handed to the
                    // UI thread as an OrderStatusCheck.
                    requireActivity().runOnUiThread(OrderStatusCheck(this@RegistrationFragment, payment))
                }
            }
            // Delay 0 and period 5000 ms: the first check runs at once, then every five seconds
            // until cancelPolling.
            pollTimer = Timer().apply { schedule(pollTask!!, 0L, 5000L) }
        }
    }

    /**
     * Requires selectedTicketType, because additional fields are filtered by it and the !! throws
     * on null. Default and additional fields are wrapped as FieldEntry pairs, with exactly one
     * side set, sorted by FieldOrderComparator and turned into FormItems.
     */
    private fun buildUserFields(): FormItemList {
        val currentUser = userService.currentUser()
        val defaultLevel = AppConfig.defaultLevel()
        val defaultOrganisation = FeatureRepository(requireActivity(), defaultLevel).load()
        // A shared login prefills the form from the default level's user
        val sharedUser = if (defaultOrganisation.usesAppLogin(requireActivity())) {
            UserService(requireActivity(), AppConfig.defaultLevel()).currentUser()
        } else {
            null
        }
        // Prefill source: the fragment's own user if any, else that shared user.
        val user = currentUser ?: sharedUser

        val defaultFields = organisation.defaultUserFields
        val additionalFieldSet = organisation.additionalUserFields
        val ticketType = selectedTicketType
        val additionalFields = (if (ticketType != null) additionalFieldSet.filterByTicketType(ticketType) else null)!!

        val userFields = ParticipantList()
        for (field in defaultFields) {
            userFields.add(FieldEntry(field, null))
        }
        for (field in additionalFields) {
            userFields.add(FieldEntry(null, field))
        }

        val formItems = userFields.sortedWith(FieldOrderComparator()).map { userField ->
            val defaultField = userField.userField
            val additionalField = userField.profileField
            var value = ""
            // Default fields take values from the prefill user, with a missing value becoming
            // empty. Additional fields below read only from the fragment's own user.
            if (defaultField != null) {
                if (user != null) {
                    value = user.getFieldValue(defaultField) ?: ""
                }
                // The final argument is true for email or external-id fields when the default
                // organisation uses app login.
                FormItem(defaultField.name, defaultField.getLabel(localiser), defaultField.iconResId,
                        defaultField.isMandatory, 0, CategoryList3(), Long.MIN_VALUE, Long.MAX_VALUE, value,
                        FormItemList(), null, emptyList(), JSONObject(),
                        (defaultField.isEmail || defaultField.isExternalId) && defaultOrganisation.usesAppLogin(requireActivity()))
            } else {
                if (additionalField == null) {
                    // An entry with neither side set cannot become a form item, so building the
                    // form fails.
                    throw IllegalStateException("Both default and additional fields are blank in a UserField")
                }
                if (currentUser != null) {
                    value = currentUser.getAdditionalFieldValue(additionalField.id)
                }
                // Validation holds min_char_limit and max_char_limit only when configured, and
                // always holds only_numbers.
                val validation = JsonBuilder()
                if (additionalField.config.minCharLimit != null) {
                    validation.put("min_char_limit", additionalField.config.minCharLimit)
                }
                if (additionalField.config.maxCharLimit != null) {
                    validation.put("max_char_limit", additionalField.config.maxCharLimit)
                }
                validation.putBoolean("only_numbers", additionalField.config.isOnlyNumbers)
                FormItem(additionalField.getAdditionalFieldKey(), additionalField.displayName, additionalField.displayType,
                        additionalField.isMandatory, 0, additionalField.visibleOptions,
                        additionalField.config.min, additionalField.config.max, value,
                        FormItemList(), additionalField.dependencyKey, additionalField.dependencyValues.filterNotNull(), validation.build())
            }
        }
        return FormItemList(formItems)
    }

    /**
     * Returns four required items: billing name, billing email, country and zip.
     */
    private fun buildBillingFields(): FormItemList {
        // Preselect the network country when it is a known one
        val systemService = activity?.getSystemService("phone")
        val telephonyManager = systemService as? TelephonyManager
        // The network ISO code is uppercased, so gb becomes GB. A code missing from the country
        // list, or no telephony service, leaves the selection empty.
        var country = telephonyManager?.networkCountryIso?.uppercase(Locale.ROOT) ?: ""
        if (Countries.all().none { it.code() == country }) {
            country = ""
        }

        val billingName: String
        val billingEmail: String
        // Upgrades prefill name and email from the current user; new registrations start blank.
        if (isUpgradeFlow) {
            val user = userService.currentUser()
            billingName = user?.displayName.toString()
            billingEmail = user?.email.toString()
        } else {
            billingName = ""
            billingEmail = ""
        }

        val name = FormItem("billing_name", localiser.text("register.labels.billing_name"), FormItem.textType,
                true, 0, CategoryList3(), -1L, -1L, billingName)
        val email = FormItem("billing_email", localiser.text("register.labels.billing_email"), FormItem.multiSelectType,
                true, 0, CategoryList3(), -1L, -1L, billingEmail)
        val countryItem = FormItem("country", localiser.text("register.labels.billing_country"), FormItem.integerType,
                true, 0, Countries.countryOptions(), -1L, -1L, country)
        val zip = FormItem("zip", localiser.text("register.labels.billing_zip"), FormItem.textType,
                true, 0, CategoryList3(), -1L, -1L, "")
        return FormItemList(listOf(name, email, countryItem, zip))
    }

    /**
     * Checks in this order: required user fields and accepted terms, then minimum lengths (showing
     * the first short field's limit), email, phone, and required billing fields only while billing
     * is visible. With picked files it goes through the captcha and uploads; otherwise the order
     * is created directly.
     */
    private fun onSubmitClick(view: View?) {
        val missingUserFields = userFieldsList.getMissingRequiredItems(userFieldsList)
        val shortUserFields = userFieldsList.getTooShortItems(userFieldsList)
        val missingBillingFields = billingFieldsList.getMissingRequiredItems(billingFieldsList)

        // Validate phone and email fields
        var phoneValid = true
        var emailValid = true
        for (item in userFieldsList) {
            // Phone validity is checked on items of hiddenType and email validity on items of
            // multiSelectType. A single invalid item makes its flag false.
            if (item.type == FormItem.hiddenType) {
                phoneValid = phoneValid && item.isValidPhone
                continue
            }
            if (item.type == FormItem.multiSelectType) {
                emailValid = emailValid && item.isValidEmail
            }
        }

        if (missingUserFields.isEmpty() && termsAccepted) {
            if (shortUserFields.isNotEmpty()) {
                val minLength = shortUserFields[0].minCharLimit
                ToastUtils.showError(activity,
                        localiser.format("global.message.min_length", mapOf("minLimit" to minLength.toString())))
                return
            }
            if (!emailValid) {
                ToastUtils.showError(activity, localiser.text("global.message.invalid_email"))
                return
            }
            if (!phoneValid) {
                ToastUtils.showError(activity, localiser.text("global.message.invalid_phone"))
                return
            }
            if (binding.billingLayout.visibility == View.VISIBLE && missingBillingFields.isNotEmpty()) {
                ToastUtils.showError(activity, localiser.text("billing.message.validation"))
                return
            }
            // Files need a captcha before they can be uploaded
            if (uploadedFiles.isNotEmpty()) {
                verifyRecaptcha()
                return
            }
            submitRegistration()
            return
        }
        ToastUtils.showError(activity, localiser.text("register.message.reg_filled_correctly"))
    }

    /**
     * Dismisses any open code dialog and opens a new one marked is_promo true for this level. The
     * listener is attached right after showing.
     */
    private fun onPromoClick(view: View?) {
        // Close if needed
        promoDialog?.dismiss()

        // Prepare dialog
        promoDialog = TicketCodeDialog()

        // Set promo bundle
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putBoolean("is_promo", true)
        promoDialog?.arguments = bundle

        // Show dialog
        promoDialog?.show(childFragmentManager, "Apply Promo code")

        // Listen for the applied code
        promoDialog?.setListener(PromoCodeListener(this))
    }

    /**
     * Hides the applied-promo row, offers promo entry again and recomputes the amount due without
     * a discount.
     */
    private fun onPromoRemoved(view: View?) {
        // Hide promo
        binding.promoAppliedLayout.visibility = View.GONE
        binding.havePromoText.visibility = View.VISIBLE

        // Remove code
        promoCode = null

        // Update total
        updateAmountDue()
    }

    /**
     * Opens the same dialog with is_promo false and the selected ticket id, which is null before
     * any ticket is chosen.
     */
    private fun onAccessCodeClick(view: View?) {
        // Close if needed
        promoDialog?.dismiss()

        // Prepare dialog
        promoDialog = TicketCodeDialog()

        // Set access code bundle
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putBoolean("is_promo", false)
        bundle.putString("ticket_type_id", selectedTicketType?.id)
        promoDialog?.arguments = bundle

        // Show dialog
        promoDialog?.show(childFragmentManager, "Apply Access code")

        // Listen for the applied code
        promoDialog?.setListener(AccessCodeListener(this))
    }

    /**
     * Switching terms on enables submit and switching them off disables it, overriding any earlier
     * state.
     */
    private fun onSwitchChanged(button: View?, checked: Boolean) {
        // Terms must be accepted to submit
        termsAccepted = checked
        if (checked) {
            enableSubmit()
            return
        }
        disableSubmit()
    }

    /**
     * Sets the form item's value to the final url, reads the picked file from uploadedFiles by the
     * item's key, and sends it as the request body. It blocks on get() until the response arrives,
     * and uploadAll calls it inside the background task. Success means no exception and HTTP
     * status 200.
     */
    fun uploadFile(uploadUrl: String, url: String, formItem: FormItem): Boolean {
        formItem.value = url
        val file = FileUtils.fromUri(activity, uploadedFiles[formItem.key]!!)
        val response = (HttpRequest.create(requireActivity(), level, null).load(uploadUrl) as RequestBuilder)
                .setFileBody(file).asString().withResponse().get() as Response
        return response.exception() == null && response.headers().code() == 200
    }

    override fun inflateBinding(inflater: LayoutInflater): RegistrationBinding {
        return RegistrationBinding.inflate(inflater)
    }

    /**
     * Refreshes the organisation. An error closes the activity. No ticket types at all shows a
     * warning and closes. Otherwise the ticket list is built and the content is revealed.
     */
    override fun loadData() {
        organisationsService.refresh(object : ResultCallback<Organisation>() {
            override fun onError(errors: List<String>?) {
                if (isAttached()) {
                    activity?.finish()
                }
            }

            override fun onSuccess(data: Organisation) {
                if (isAttached()) {
                    organisation = data
                    if (organisation.ticketTypes.isEmpty()) {
                        ToastUtils.showWarning(activity, "The event registration is not yet available")
                        activity?.finish()
                    } else {
                        updateTicketList()
                        revealContent()
                    }
                }
            }
        })
    }

    /**
     * Stops polling while the page is hidden. pendingConfirmation stays set, so onContentShown
     * restarts the poll.
     */
    override fun onPageHidden() {
        cancelPolling()
        super.onPageHidden()
    }

    /**
     * Upgrade options reload only when upgrades are enabled, this is the upgrade flow, and no
     * payment sheet is pending. A confirmation still pending restarts polling for the stored
     * order.
     */
    override fun onContentShown() {
        // Reload the upgrade options unless a payment is in progress
        if (organisation.settings().upgradeTicketEnabled && isUpgradeFlow && !paymentPending) {
            binding.upgradeSuccessLayout.visibility = View.GONE
            refreshFormData()
        }
        // Resume checking a pending order
        if (pendingConfirmation) {
            startOrderPolling(order)
        }
    }

    override fun onInitView() {}

    /**
     * Tints the success and error icons used by the status panels, applies fonts, colors and
     * rounded backgrounds, and fills static labels. It reads organisation, so it depends on
     * onCreate having assigned it.
     */
    override fun applyTheme() {
        successIcon = CommonUtils.tintedBitmap(requireActivity(), R.drawable.ic_success, theme.successColor())
        errorIcon = CommonUtils.tintedBitmap(requireActivity(), R.drawable.ic_error, theme.alertColor())
        theme.applyFonts(binding.registrationContainer,
                listOf(binding.termsText, binding.noAdditionalDetailsText, binding.statusMessage,
                        binding.upgradeSuccessMessage, binding.upgradeTicketName, binding.havePromoText,
                        binding.promoAppliedText, binding.removePromoText, binding.waitlistLabel),
                listOf(binding.billingInfoTitle, binding.statusTitle, binding.upgradeSuccessTitle,
                        binding.totalPriceText, binding.registrationTitle, binding.selectedTicketName))
        theme.applyRoundedBackground(CommonUtils.withAlpha(theme.primaryColor(), 0.1f),
                listOf(binding.promoAppliedLayout), null,
                floatArrayOf(32f, 32f, 32f, 32f, 32f, 32f, 32f, 32f), 4)
        binding.ticketIcon.setImageBitmap(CommonUtils.tintedBitmap(requireActivity(), R.drawable.ic_ticket, theme.primaryColor()))
        binding.ticketHeader.setBackgroundColor(CommonUtils.withAlpha(theme.primaryColor(), 0.05f))
        theme.applyRoundedBackground(theme.primaryColor(), listOf(binding.ticketIcon),
                CommonUtils.withAlpha(theme.primaryColor(), 0.05f),
                floatArrayOf(64f, 64f, 64f, 64f, 64f, 64f, 64f, 64f), 4)
        theme.styleButtons(listOf(binding.submitButton))
        binding.waitlistLabel.setBackgroundColor(CommonUtils.withAlpha(theme.primaryColor(), 0.1f))
        binding.waitlistLabel.text = localiser.text("register.labels.waitlist")
        binding.accessCodeText.setTextColor(theme.buttonColor())
        binding.havePromoText.setTextColor(theme.buttonColor())
        binding.removePromoText.setTextColor(theme.alertColor())
        binding.primaryDivider.setBackgroundColor(theme.primaryColor())
        binding.secondaryDivider.setBackgroundColor(theme.primaryColor())
        binding.submitButton.text = localiser.text("login.labels.continue")
        binding.billingInfoTitle.text = localiser.text("register.labels.billing_info")
        binding.noAdditionalDetailsText.text = localiser.text("register.labels.no_additional_details")
        binding.accessCodeText.text = localiser.text("register.labels.access_code")
        binding.havePromoText.text = localiser.text("register.labels.have_promo")
        binding.promoAppliedText.text = localiser.text("register.labels.promo_applied")
        binding.removePromoText.text = localiser.text("register.labels.remove")

        // Terms and privacy links
        val textColor = String.format("#%06X", 0xFFFFFF and theme.textColor)
        // Builds one line of intro text followed by links to the organisation's terms and privacy
        // URLs.
        val terms = String.format("<div style=\"margin: 0px !important; padding: 0px !important; color: %s;\">%s <a style=\"margin: 0px; padding: 0px;\" href=\"%s\">%s</a> & <a style=\"margin: 0px; padding: 0px;\" href=\"%s\">%s</a></div>",
                textColor, localiser.text("login.message.tnc"), organisation.settings().termsUrl,
                localiser.text("login.labels.terms"), organisation.settings().privacyUrl,
                localiser.text("login.labels.privacy"))
        // The spanned text is trimmed of surrounding whitespace before display.
        val spanned = Html.fromHtml(terms.trim(), 63)
        binding.termsText.text = spanned.trim()
        // LinkMovementMethod makes the anchors in the terms text clickable.
        binding.termsText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Subtracts the promo discount from the total, hides billing when nothing is left to pay, and
     * displays the result: a total of 6000 with an 800 discount leaves 5200, shown as 52.
     */
    fun updateAmountDue() {
        val discount = if (promoCode != null) calculateDiscount() else 0
        payableAmount = totalAmount - discount
        binding.billingLayout.visibility = if (payableAmount <= 0) View.GONE else View.VISIBLE
        updateTotal(payableAmount)
    }

    /**
     * Binds the no-tickets view with its upgrade message and wires submit, promo add and remove,
     * access code and the terms switch to their handlers.
     */
    override fun setupListeners() {
        noTicketsMessage = NoContentView().also {
            it.bind(requireActivity(), requireView(), null,
                    localiser.text("register.message.no_tickets_to_upgrade"), theme, localiser)
        }
        binding.submitButton.setOnClickListener { onSubmitClick(it) }
        binding.havePromoText.setOnClickListener { onPromoClick(it) }
        binding.removePromoText.setOnClickListener { onPromoRemoved(it) }
        binding.accessCodeLayout.setOnClickListener { onAccessCodeClick(it) }
        binding.termsSwitch.setOnCheckedChangeListener { button, checked -> onSwitchChanged(button, checked) }
    }

    /**
     * Reads the flow flags, loads the cached organisation, currency symbol and ticket service, and
     * prepares payment and the pickers. The arguments must be present, or the !! throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments!!
        isUpgradeFlow = args.getBoolean("is_upgrade_flow", false)
        val upgradableTypes = args.getString("upgradable_ticket_types")
        if (upgradableTypes != null) {
            val array = JsonParser.parseArray(upgradableTypes)
            upgradableTicketTypes = TicketTypeList(array)
        }

        organisationsService = OrganisationsService(requireActivity(), level)
        organisation = organisationsService.current()
        currencySymbol = organisation.settings().currencySymbol
        paymentHelper = TicketsService(organisation, requireActivity(), level)
        // Created here during onCreate, because PaymentSheet registers an activity result callback
        // and must exist before the fragment starts. Results go to onPaymentSheetResult.
        paymentSheet = PaymentSheet(this) { result -> onPaymentSheetResult(result) }

        // Set up payments when the organisation has keys
        val publishableKey = organisation.stripeToken.publishableKey
        // Payments are initialised only when both the publishable key and the connected account id
        // are present.
        if (publishableKey != null) {
            val accountId = organisation.stripeToken.stripeUserId
            if (accountId != null) {
                PaymentSetup.init(requireContext(), publishableKey, accountId)
            }
        }

        // Image picker with a 16:9 aspect ratio. On success the first Uri's path is stored in the
        // remembered form item and the user form refreshes; with no remembered item an error toast
        // is shown.
        imagePickerHelper = PhotoPicker(level, requireActivity(), this, AspectRatio(16f, 9f), 1, null,
                object : ResultCallback<List<Uri>>() {
                    override fun onError(errors: List<String>?) {}

                    override fun onSuccess(data: List<Uri>) {
                        if (selectedFormItem != null) {
                            val formItem = selectedFormItem
                            if (formItem != null) {
                                val path = data[0].path!!
                                formItem.value = path
                            }
                            userFields?.notifyDataSetChanged()
                            return
                        }
                        ToastUtils.showError(activity,
                                localiser.text("global.message.image_setting_failure"))
                    }
                })

        // On success, while attached, the file name goes into the remembered form item and the Uri
        // is kept under that item's key for uploadFile.
        filePickerHelper = FilePicker(level, requireActivity(), this, null,
                object : ResultCallback<Uri>() {
                    override fun onError(errors: List<String>?) {}

                    override fun onSuccess(data: Uri) {
                        if (isAttached()) {
                            val formItem = selectedFormItem
                            if (formItem != null) {
                                val fileName = FileUtils.getFileName(activity, data)
                                formItem.value = fileName
                                // Remember the file for the upload
                                uploadedFiles[formItem.key] = data
                                userFields?.notifyDataSetChanged()
                            }
                        }
                    }
                })
    }

    /**
     * Unregisters from the event bus as the view goes away, matching the registration in
     * onViewCreated.
     */
    override fun onDestroyView() {
        EventHub.instance().unregister(this)
        super.onDestroyView()
    }

    /**
     * Registers with the event bus only once the view exists, since the pick handlers use the
     * binding's bottom sheet.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventHub.instance().register(this)
    }
}
