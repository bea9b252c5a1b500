/*
 * Fills and wires one exhibitor detail view from an Exhibitor and a Feature. bind() styles the
 * cards, writes exhibitor fields into them and hides any card whose field is empty. It then
 * attaches click handlers that launch the dialer, an email chooser, a browser, the venue map or
 * the notes screen. The media area shows an iframe page in the WebView when companyAddress is set,
 * otherwise the logo cover, otherwise nothing. updateNotes() reads the notes setting and the saved
 * note for this exhibitor, and can be called again later to refresh the notes card.
 */
package app.exhibitor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import app.booths.ExhibitorFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.FeatureRepository
import app.feature2.NotesService
import app.model.EntityKind
import app.model.Exhibitor
import app.model.Feature
import app.model.Note
import app.ui.binding.MuteRowBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.StringUtils
import app.util.ThreadUtils
import io.aida.plato.R
import io.aida.plato.activities.notes.NotesModalActivity
import io.aida.plato.activities.venue_maps.VenueMapModalActivity
import markdown.toMarkdown2
import org.json.JSONObject

class ExhibitorDetailBinder(
    private val activity: Activity,
    private val fragment: ExhibitorFragment,
    private val level: Level,
    private val binding: MuteRowBinding,
    private val themer: Themer,
    private val localiser: Localiser,
    private val exhibitor: Exhibitor,
    private val feature: Feature
) {
    /**
     * Makes bind() run theming, population and listener setup once per instance, so later calls do
     * nothing.
     */
    private var initialized = false

    /**
     * Each handler is passed this binder and reads exhibitor, fragment, activity and feature
     * through it.
     */
    private fun bindClickListeners() {
        binding.phoneCard.setOnClickListener { onPhoneCardClick(this, it) }
        binding.emailCard.setOnClickListener { onEmailCardClick(this, it) }
        binding.webCard.setOnClickListener { onWebCardClick(this, it) }
        binding.locationCard.setOnClickListener { onLocationCardClick(this, it) }
        binding.notesCard.setOnClickListener { onNotesCardClick(this, it) }
    }

    private fun onPhoneCardClick(
        binder: ExhibitorDetailBinder,
        view: View
    ) {
        ThreadUtils.runInBackground { dialPhone(binder) }
    }

    /**
     * Opens the dialer prefilled with companyDescription as a tel: URI. populateViews hides
     * phoneCard only when that field is empty, so a whitespace-only value leaves the card visible
     * but a tap does nothing.
     */
    private fun dialPhone(binder: ExhibitorDetailBinder) {
        if (binder.exhibitor.companyDescription.isBlank()) {
            return
        }
        val dialIntent = Intent(Intent.ACTION_DIAL)
        dialIntent.data = Uri.parse("tel:" + binder.exhibitor.companyDescription)
        binder.fragment.startActivity(dialIntent)
    }

    private fun onEmailCardClick(
        binder: ExhibitorDetailBinder,
        view: View
    ) {
        ThreadUtils.runInBackground { sendEmail(binder) }
    }

    /**
     * Offers companyPhone as the EXTRA_EMAIL recipient through a system chooser. As with the phone
     * card, a whitespace-only value shows the card but returns here without starting anything.
     */
    private fun sendEmail(binder: ExhibitorDetailBinder) {
        if (binder.exhibitor.companyPhone.isBlank()) {
            return
        }
        val sendIntent: Intent = Intent(Intent.ACTION_SEND).also {
            it.type = "plain/text"
            IntentBuilder(it).putStringArray(Intent.EXTRA_EMAIL, arrayOf(binder.exhibitor.companyPhone)).build()
        }
        binder.fragment.startActivity(Intent.createChooser(sendIntent, "Send Email"))
    }

    private fun onWebCardClick(
        binder: ExhibitorDetailBinder,
        view: View
    ) {
        val location = if (!binder.exhibitor.companyLogoUrl.startsWith("http://") && !binder.exhibitor.companyLogoUrl.startsWith("https://")) {
            "http://" + binder.exhibitor.companyLogoUrl
        } else {
            binder.exhibitor.companyLogoUrl
        }
        val uri = Uri.parse(location)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        binder.fragment.startActivity(intent)
    }

    private fun onLocationCardClick(
        binder: ExhibitorDetailBinder,
        view: View
    ) {
        // The card is visible whenever location is non-null, but the map only opens when both
        // venueMapId and venueMapFeatureSelectionId are set; otherwise the tap is ignored.
        val location = binder.exhibitor.location
        if (location != null) {
            if (location.venueMapId != null && location.venueMapFeatureSelectionId != null) {
                val intent = Intent(activity, VenueMapModalActivity::class.java)
                IntentBuilder(intent)
                    .putLevel(level)
                    .putString("location", location.toString())
                    .putString("venue_map_id", location.venueMapId)
                    .putString("feature_id", location.venueMapFeatureSelectionId)
                    .build()
                binder.activity.startActivity(intent)
            }
        }
    }

    private fun onNotesCardClick(
        binder: ExhibitorDetailBinder,
        view: View
    ) {
        val intent = Intent(activity, NotesModalActivity::class.java)
        // Requires the exhibitor's toString() output to be a JSON object, since JSONObject throws
        // on anything else; name is then written over whatever that JSON held.
        val entityInfo = JSONObject(binder.exhibitor.toString())
        entityInfo.put("name", binder.exhibitor.name)
        IntentBuilder(intent)
            .putSerializable("entity_kind", EntityKind.EXHIBITORS)
            .putString("entity_info", entityInfo.toString())
            .putString("feature_id", binder.feature.id)
            .putString("feature_type", binder.feature.type)
            .putString("title", binder.exhibitor.name)
            .putLevel(binder.level)
            .build()
        binder.activity.startActivity(intent)
    }

    private fun populateViews() {
        // Each card either shows its field or is hidden with GONE. The pairs are address from
        // companyWebsite, email from companyPhone, phone from companyDescription, about from
        // companyName and web from companyLogoUrl.
        if (StringUtils.isNotEmpty(exhibitor.companyWebsite)) {
            binding.addressText.text = exhibitor.companyWebsite
        } else {
            binding.addressCard.visibility = View.GONE
        }
        if (StringUtils.isEmpty(exhibitor.companyPhone)) {
            binding.emailCard.visibility = View.GONE
        } else {
            binding.emailText.text = exhibitor.companyPhone
        }
        if (StringUtils.isEmpty(exhibitor.companyDescription)) {
            binding.phoneCard.visibility = View.GONE
        } else {
            binding.phoneText.text = exhibitor.companyDescription
        }
        if (StringUtils.isEmpty(exhibitor.companyName)) {
            binding.aboutCard.visibility = View.GONE
        } else {
            // The about text is rendered as markdown using the level, theme and localiser;
            // applyTheme has already put a read-more control on this view.
            binding.aboutText.text = exhibitor.companyName.toMarkdown2(activity, level, themer, localiser)
        }
        if (StringUtils.isEmpty(exhibitor.companyLogoUrl)) {
            binding.webCard.visibility = View.GONE
        } else {
            binding.webText.text = exhibitor.companyLogoUrl
        }
        if (exhibitor.location == null) {
            binding.locationCard.visibility = View.GONE
        } else {
            binding.locationText.text = exhibitor.location!!.title
        }
        // Both media views start hidden so that at most one branch below turns one on; if neither
        // applies, the whole mediaContainer is hidden.
        binding.embedWebView.visibility = View.GONE
        binding.coverView.visibility = View.GONE
        // A non-blank companyAddress is used as the iframe URL, filling the WebView, with
        // JavaScript and DOM storage on. Pinch zoom works but the on-screen zoom buttons are
        // hidden.
        if (!exhibitor.companyAddress.isBlank()) {
            binding.embedWebView.visibility = View.VISIBLE
            binding.embedWebView.settings.setJavaScriptEnabled(true)
            binding.embedWebView.settings.setDomStorageEnabled(true)
            binding.embedWebView.settings.setBuiltInZoomControls(true)
            binding.embedWebView.settings.setDisplayZoomControls(false)
            val sb = StringBuilder()
            sb.append("<html><body style=\"width:100vw;height:100vh;margin:0;padding:0;\"><iframe style=\"width:100vw;height:100vh;margin:0;padding:0;\" src=\"")
            // Quotes are escaped so the URL cannot break out of the src attribute
            sb.append(exhibitor.companyAddress.replace("\"", "&quot;"))
            sb.append("\" frameborder=\"0\" sandbox=\"allow-same-origin allow-forms allow-scripts\" allow=\"microphone; camera; autoplay; encrypted-media; picture-in-picture; fullscreen\"></iframe></body></html>")
            // The page is passed inline as base64 of UTF-8 HTML, so the only remote content is the
            // iframe src, and no "%" or "#" in its URL is read as a data URL escape.
            binding.embedWebView.loadData(
                Base64.encodeToString(sb.toString().toByteArray(Charsets.UTF_8), Base64.NO_PADDING),
                "text/html; charset=utf-8", "base64")
        } else {
            if (!exhibitor.logo.isEmpty()) {
                binding.coverView.visibility = View.VISIBLE
                binding.coverView.setCover(exhibitor.logo)
            } else {
                binding.mediaContainer.visibility = View.GONE
            }
        }
        // Fills the notes card as part of the first bind, so it needs no separate call.
        updateNotes()
    }

    /**
     * Sets only colours, icons and localised labels and reads no exhibitor data, so it can run
     * before populateViews.
     */
    private fun applyTheme() {
        themer.styleCard(
            binding.addressCard,
            listOf(binding.addressLabel, binding.addressText),
            emptyList()
        )
        themer.styleCard(
            binding.locationCard,
            listOf(binding.locationLabel, binding.locationText),
            emptyList()
        )
        themer.styleCard(
            binding.emailCard,
            listOf(binding.emailLabel, binding.emailText),
            emptyList()
        )
        themer.styleCard(
            binding.phoneCard,
            listOf(binding.phoneLabel, binding.phoneText),
            emptyList()
        )
        themer.styleCard(
            binding.aboutCard,
            listOf(binding.aboutText),
            emptyList()
        )
        themer.styleCard(
            binding.webCard,
            listOf(binding.webLabel, binding.webText),
            emptyList()
        )
        themer.styleCard(
            binding.notesCard,
            listOf(binding.notesLabel, binding.notesText, binding.notesAttachments),
            emptyList()
        )
        // The read-more label comes from global.labels.read_more in the accent colour, with 6
        // passed as the limit.
        binding.aboutText.setReadMore(
            localiser.getString("global.labels.read_more"),
            themer.accentColor(),
            6
        )
        // Each contact icon is its drawable tinted to the accent colour by ImageUtils.
        binding.phoneIcon.setImageBitmap(
            ImageUtils.getTintedBitmap(
                activity,
                R.drawable.ic_phone,
                themer.accentColor()
            )
        )
        binding.emailIcon.setImageBitmap(
            ImageUtils.getTintedBitmap(
                activity,
                R.drawable.ic_email,
                themer.accentColor()
            )
        )
        binding.webIcon.setImageBitmap(
            ImageUtils.getTintedBitmap(
                activity,
                R.drawable.ic_web,
                themer.accentColor()
            )
        )
        binding.locationIcon.setImageBitmap(
            ImageUtils.getTintedBitmap(
                activity,
                R.drawable.ic_location,
                themer.accentColor()
            )
        )
        // All five dividers use the same theme divider colour.
        binding.divider5.setBackgroundColor(themer.dividerColor())
        binding.divider4.setBackgroundColor(themer.dividerColor())
        binding.divider1.setBackgroundColor(themer.dividerColor())
        binding.divider2.setBackgroundColor(themer.dividerColor())
        binding.divider3.setBackgroundColor(themer.dividerColor())
        binding.addressLabel.text = localiser.getString("booth.labels.address")
        binding.emailLabel.text = localiser.getString("booth.labels.email")
        binding.phoneLabel.text = localiser.getString("booth.labels.phone")
        binding.webLabel.text = localiser.getString("booth.labels.web")
        binding.locationLabel.text = localiser.getString("booth.labels.location")
        binding.notesLabel.text = localiser.getString("notes.action")
    }

    /**
     * applyTheme runs before populateViews, which also calls updateNotes. Listeners are attached
     * last, after each card's visibility has been set.
     */
    fun bind() {
        if (!initialized) {
            initialized = true
            applyTheme()
            populateViews()
            bindClickListeners()
        }
    }

    /**
     * Loads the feature config on every call. When notes are disabled the card is hidden.
     * Otherwise it shows the saved note text or a hint, plus an attachment count line when the
     * note has attachments.
     */
    fun updateNotes() {
        val featureRepository = FeatureRepository(this.activity, this.level)
        if (featureRepository.load().eventAppConfig.isNotesEnabled()) {
            binding.notesCard.visibility = View.VISIBLE
            // The note is looked up by exhibitor id; when none is found it is null, which leads to
            // the hint text and no attachment line.
            val note = NotesService(this.activity, this.level).findById(this.exhibitor.id) as Note?
            val noteText = note?.text
            // Both a null and an empty note text count as no note and show the notes.message.hint
            // string.
            this.binding.notesText.text = if (noteText != null && noteText.length != 0) {
                note?.text
            } else {
                this.localiser.getString("notes.message.hint")
            }
            val attachments = note?.attachments ?: emptyList()
            if (!attachments.isNotEmpty()) {
                this.binding.notesAttachments.visibility = View.GONE
                return
            }
            val textView = this.binding.notesAttachments
            textView.visibility = View.VISIBLE
            // For example, a note with 3 attachments passes count "3" into the
            // notes.labels.attachments template.
            textView.text = this.localiser.getString("notes.labels.attachments", mapOf("count" to attachments.size.toString()))
            return
        }
        this.binding.notesCard.visibility = View.GONE
    }
}
