/*
 * Builds and shows a support contact dialog for a Level. It reads the community's app config for a
 * support email, phone number and link, colours the layout with the Themer's colours, and uses the
 * Localiser for the title and web label. A row whose value is null or empty is hidden. Tapping a
 * visible row opens the dialer, a browser or an email composer. The link travels in a one-element
 * array so that the tap handler can add a protocol in place.
 */
package app.dialog

import io.aida.plato.R

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.defaults.sendEmail
import app.feature2.FeatureRepository
import app.model.Community
import app.util.ImageUtils
import app.util.StringUtils

object SupportDialog {

    // --- Public Static Methods ---

    fun show(context: Context, level: Level) {

        // Get the feature snapshot.
        val repository = FeatureRepository(context, level)
        val community = repository.getCommunity()
        val themer = Themer(context, level)
        val localiser = Localiser(context, level)

        // Creates the dialog.
        val dialog = Dialog(context)
        // The views below are looked up in this layout, so the content view has to be set before
        // any findViewById call.
        dialog.setContentView(R.layout.dialog_support)

        // Get references to the items to be styled.
        val header = dialog.findViewById<View>(R.id.container_header)
        val emailContainer = dialog.findViewById<View>(R.id.container_email)
        val phoneContainer = dialog.findViewById<View>(R.id.container_phone)
        val websiteContainer = dialog.findViewById<View>(R.id.container_web)
        val emailIcon = dialog.findViewById<ImageView>(R.id.icon_email_container)
        val phoneIcon = dialog.findViewById<ImageView>(R.id.icon_phone_container)
        val websiteIcon = dialog.findViewById<ImageView>(R.id.icon_web_container)
        val title = dialog.findViewById<TextView>(R.id.modal_header_title)
        val email = dialog.findViewById<TextView>(R.id.email_textview)
        val phone = dialog.findViewById<TextView>(R.id.phone_textview)
        val website = dialog.findViewById<TextView>(R.id.web_textview)

        // Sets the styles.
        header.setBackgroundColor(themer.headerColor)
        // The title and all three value rows share one text colour.
        val list = arrayOf(title, email, phone, website)
        for (textView in list.asList()) {
            textView.setTextColor(themer.textColor)
        }
        // Each icon is its drawable tinted with the theme icon colour and set as a bitmap.
        phoneIcon.setImageBitmap(
            ImageUtils.tintedBitmap(
                context,
                R.drawable.icon_phone_rounded,
                themer.iconColor
            )
        )
        emailIcon.setImageBitmap(
            ImageUtils.tintedBitmap(
                context,
                R.drawable.icon_mail_outline_rounded,
                themer.iconColor
            )
        )
        websiteIcon.setImageBitmap(
            ImageUtils.tintedBitmap(
                context,
                R.drawable.icon_www_rounded,
                themer.iconColor
            )
        )

        // Translation.
        title.setText(localiser.getString2("global.labels.support"))
        // The web row shows this translated label rather than the link, while the email and phone
        // rows show the raw config values.
        website.setText(localiser.getString2("support_modal.labels.web"))

        // Gets the values from the configuration.
        val emailValue = community.getAppConfig().supportEmail
        // These values are read once, when the dialog opens, and the click listeners keep using
        // them.
        val phoneValue = community.getAppConfig().supportPhone
        // Kept in a one-element array so that openWebsite can rewrite the address in place. The
        // lambda captures this array, so a prefix added on the first tap is already there on later
        // taps.
        val websiteValue = arrayOf(community.getAppConfig().supportLink)

        // If there is no email, hides row.
        if (StringUtils.isNullOrEmpty(emailValue)) {
            // GONE removes the row from the layout, so no blank gap remains.
            emailContainer.visibility = View.GONE
        } else {
            email.text = emailValue
        }

        // If there is no phone number, hides row.
        if (StringUtils.isNullOrEmpty(phoneValue)) {
            phoneContainer.visibility = View.GONE
        } else {
            phone.text = phoneValue
        }

        // If there is no website address, hides row.
        if (StringUtils.isNullOrEmpty(websiteValue[0])) {
            // There is no else branch because the label set earlier stays in place of the link.
            websiteContainer.visibility = View.GONE
        }

        // Sets up the action for tapping the phone number.
        phoneContainer.setOnClickListener { view -> dial(phoneValue, context, view) }

        // Sets up the action for tapping the website.
        websiteContainer.setOnClickListener { view -> openWebsite(websiteValue, context, view) }

        // Sets up the action for tapping the email address.
        emailContainer.setOnClickListener { view -> sendEmail(emailValue, context, community, localiser, view) }

        // Show the dialog!
        dialog.show()
    }

    // --- Private Actions ---

    private fun dial(phone_: String, context: Context, view: View) {
        // The number goes into a tel: URI unchanged. ACTION_DIAL opens the dialer with the number
        // filled in but does not place the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone_"))
        context.startActivity(intent)
    }

    private fun openWebsite(website: Array<String>, context: Context, view: View) {
        // Checks the url starts with a protocol.
        if (!website[0].startsWith("http://") && !website[0].startsWith("https://")) {
            // Defaults to http.
            website[0] = "http://" + website[0]
        }
        // The VIEW intent for the web URI is handled by whichever app registered for it, usually a
        // browser.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(website[0]))
        context.startActivity(browserIntent)
    }

    private fun sendEmail(emailAddress: String, context: Context, community: Community, localiser: Localiser, view: View) {
        // The subject is the community's display name in brackets, then the localised subject
        // label. For a community named Club, it starts with "[Club] ".
        val subject = "[" + community.getDisplayName() + "] " + localiser.getString2("support_modal.labels.subject")
        // Calls the String extension from app.defaults with the address as receiver and no body
        // text.
        emailAddress.sendEmail(context, subject, "")
    }
}
