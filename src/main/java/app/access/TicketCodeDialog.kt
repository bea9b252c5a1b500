/*
 * Shows a dialog that takes one code and sends it either as a promo code for a ticket type or as
 * an access code, depending on the "is_promo" argument. onCreate requires a "level" JSON argument
 * and builds the themer, localiser, organisation and tickets service from it. onViewCreated then
 * sizes, wires and themes the dialog and clears the input. Apply rejects blank input locally,
 * otherwise it calls TicketsService and reports the outcome to the listener set through
 * setListener before dismissing. Callbacks act only while the dialog still has an activity and a
 * view.
 */
package app.access

import app.model.Organisation
import app.feature2.ResultCallback
import app.feature2.ListCallback
import app.feature2.FeatureRepository
import services.TicketsService
import app.util.ToastUtils
import app.util.ImageUtils
import app.json.JsonParser
import app.defaults.Level
import app.chat.ui.Themer
import app.chat.ui.Localiser
import extensions.applyHeight
import app.ui.binding.TicketCodeBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

class TicketCodeDialog : DialogFragment() {

    /**
     * When this is null, results are dropped but the dialog still dismisses.
     */
    private var listener: ResultCallback<Any?>? = null
    /**
     * Defaults to true, so a missing "is_promo" argument gives promo mode.
     */
    private var isPromo = true
    private lateinit var ticketTypeId: String

    private lateinit var themer: Themer
    private lateinit var localiser: Localiser
    private lateinit var ticketsService: TicketsService

    private lateinit var binding: TicketCodeBinding
    private lateinit var level: Level
    private lateinit var organisation: Organisation

    fun setListener(listener: ResultCallback<Any?>?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every lateinit service is set only in this block, and a missing "level" argument throws
        // instead, so nothing later can meet an unset property.
        arguments?.getString("level")?.let {
            level = Level.factory.fromJson(JsonParser.parse(it))
            isPromo = arguments?.getBoolean("is_promo") ?: true
            // Kotlin's toString on a null String? yields the text "null", so a missing ticket type
            // id is sent as that text.
            ticketTypeId = arguments?.getString("ticket_type_id").toString()

            val activity = requireActivity()
            themer = Themer(activity, level)
            localiser = Localiser(activity, level)

            organisation = FeatureRepository(activity, level).loadOrganisation()
            ticketsService = TicketsService(organisation, activity, level)
        }
            ?: run { throw RuntimeException("Level should not be null") }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TicketCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyHeight(this, 90)
        initViews(view)
        bindClickListeners(view)
        bindThemeAndText(view)
        // The input is cleared each time the view is created, including when the dialog is
        // recreated.
        binding.codeInput.setText("")
    }

    /**
     * Guards the network callbacks so a response that arrives after the dialog has gone neither
     * calls the listener nor dismisses.
     */
    private fun isViewReady(): Boolean {
        return activity != null && view != null
    }

    private fun initViews(view: View) {}

    private fun bindClickListeners(view: View) {
        binding.applyButton.setOnClickListener { onApplyClicked(it) }
        binding.dismissButton.setOnClickListener { onCancelClicked(it) }
    }

    private fun bindThemeAndText(view: View) {
        themer.styleContainer(binding.container, emptyList(), listOf(binding.titleLabel))
        themer.styleInput(listOf(binding.codeInput))

        themer.styleAction(listOf(binding.applyButton))

        // The dismiss button uses the primary colour with accent tones, and its third colour is
        // the accent colour at alpha 0.3.
        themer.styleButtons(
            listOf(binding.dismissButton),
            themer.primaryColor(),
            themer.accentColor(),
            ImageUtils.withAlpha(
                themer.accentColor(),
                0.3f
            )
        )

        // Only the title and hint differ between modes, and both modes use the same button labels.
        if (isPromo) {
            binding.titleLabel.text = localiser.translate("register.labels.have_promo")
            binding.codeInput.hint = localiser.translate("register.labels.enter_promo")

            binding.applyButton.text = localiser.translate("settings.labels.apply")
            binding.dismissButton.text = localiser.translate("global.labels.dismiss")
        } else {
            binding.titleLabel.text = localiser.translate("register.labels.access_code")
            binding.codeInput.hint = localiser.translate("register.message.access_code")

            binding.applyButton.text = localiser.translate("settings.labels.apply")
            binding.dismissButton.text = localiser.translate("global.labels.dismiss")
        }
    }

    private fun onApplyClicked(view: View) {
        if (isPromo) {
            // The input is trimmed first, so whitespace-only input counts as blank and shows a
            // toast without any network call.
            val inputCode = binding.codeInput.text.toString().trim()

            if (!inputCode.isBlank()) {
                ticketsService.applyPromo(inputCode, ticketTypeId, object : ListCallback<String>() {
                    override fun onFailure(code: Int, result: List<*>?) {
                        if (isViewReady()) {
                            // A 400 response maps to the "not applicable" key and every other
                            // failure code maps to "invalid promo code"; these keys go to onError
                            // without translation.
                            if (code == 400) {
                                listener?.onError(listOf("register.message.promo_not_applicable"))
                                dismiss()
                                return
                            }

                            listener?.onError(listOf("ticket_purchase.message.error_invalid_promo_code"))
                            dismiss()
                        }
                    }

                    // The server's string data is passed to the listener unchanged.
                    override fun onSuccess(code: Int, data: String) {
                        if (isViewReady()) {
                            listener?.onResult(data)
                            dismiss()
                        }
                    }
                })
            } else {
                ToastUtils.show(
                    activity, localiser.translate("ticket_purchase.message.error_invalid_promo_code")
                )
            }
        } else {
            // The trimmed input is passed as is to redeemAccessCode.
            val email = binding.codeInput.text.toString().trim()

            if (!email.isBlank()) {
                ticketsService.redeemAccessCode(email, object : ListCallback<String>() {
                    override fun onFailure(code: Int, result: List<*>?) {
                        if (isViewReady()) {
                            // Unlike promo failures, the raw result list goes to onFailure and not
                            // a translation key to onError.
                            listener?.onFailure(result)
                            dismiss()
                        }
                    }

                    override fun onSuccess(code: Int, data: String) {
                        if (isViewReady()) {
                            listener?.onResult(data)
                            dismiss()
                        }
                    }
                })
            } else {
                ToastUtils.show(
                    activity, localiser.translate("register.message.invalid_access_code")
                )
            }
        }
    }

    /**
     * Cancelling closes the dialog without notifying the listener.
     */
    private fun onCancelClicked(view: View) {
        dismiss()
    }
}
