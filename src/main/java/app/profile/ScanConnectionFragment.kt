/*
 * Shows the current user's avatar and name, a QR image of the ticket code when a ticket exists,
 * and a scan button that opens ScanConnectionModalActivity. organisationService is built in
 * onCreate from the level, and renderScanInfo needs it when it reads the contacts flag. onInitView
 * renders this data and then reveals the content. setupViews applies the theme and the localised
 * labels, and setupListeners connects the button.
 */
package app.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.chat.ui.BaseBindingFragment
import app.feature2.FeatureRepository
import app.image.AvatarLoader
import app.qr.QrEncoder
import app.ui.binding.RowItemBinding
import app.util.IntentBuilder
import views.ViewUtils
import io.aida.plato.activities.networking.ScanConnectionModalActivity

class ScanConnectionFragment : BaseBindingFragment<RowItemBinding>() {

    private val imageLoader = AvatarLoader()
    private lateinit var organisationService: FeatureRepository

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        // This is lateinit, so reading it before onCreate throws
        // UninitializedPropertyAccessException.
        organisationService = level.createSettingsLoader(requireActivity())
    }

    override fun inflateBinding(inflater:LayoutInflater):RowItemBinding {
        return RowItemBinding.inflate(inflater)
    }

    override fun onInitView() {
        renderScanInfo()
        revealContent()
    }

    protected fun renderScanInfo() {
        // The !! throws NullPointerException when there is no current user.
        val user = userService.getCurrentUser()!!
        val ticket = user.ticket

        imageLoader.load(binding.avatar, user.photoUrl, user.displayName)

        binding.title.text = user.displayName

        // Without a ticket, the image view is left as it was and no QR code is made.
        if (ticket != null) {
            val code = ticket.ticketCode

            // Render the ticket code as a QR image
            val writer = QrEncoder.from(code)

            // The bitmap is always 1024 by 1024 pixels, whatever size the view has.
            val qrCode = writer.withSize(1024, 1024).toBitmap()

            binding.image!!.setImageBitmap(qrCode)
        }

        // The scan button appears only when contacts are enabled for the event. Both branches set
        // visibility so a repeat render can hide it again.
        if (organisationService.organisation.eventAppConfig.isContactsEnabled) {
            binding.actionButton.visibility = View.VISIBLE
        } else {
            binding.actionButton.visibility = View.GONE
        }
    }

    override fun setupViews() {
        themer.applyScreenStyle(requireView(), ViewUtils.asThemeTarget(binding.subtitle), ViewUtils.asThemeTarget(binding.title))

        themer.applyTo(ViewUtils.asThemeTarget(binding.actionButton))

        binding.actionButton.text = localiser.getString2("profile.labels.scan")

        binding.subtitle.text = localiser.getString2("profile.message.qr_scan")
    }

    override fun setupListeners() {
        binding.actionButton.setOnClickListener { view ->
            onScanClicked(view)
        }
    }

    private fun onScanClicked(view:View) {
        // The modal gets the level and the hide_toolbar and hide_status_bar extras, both set to
        // true, through IntentBuilder before it starts.
        val intent = Intent(activity, ScanConnectionModalActivity::class.java)
        IntentBuilder(intent)
                .withLevel(level)
                .putExtra("hide_toolbar", true)
                .putExtra("hide_status_bar", true)
                .build()

        requireActivity().startActivity(intent)
    }

    override fun onContentShown() {
    }

    override fun refresh() {
    }
}
