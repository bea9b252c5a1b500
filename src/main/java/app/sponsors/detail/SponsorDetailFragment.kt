/*
 * Shows one sponsor's detail screen, with contact rows, an about text, a notes card and a bookmark
 * toggle. onCreate resolves the organisation and feature, and it builds the services only when the
 * feature exists. onInitView then looks for the sponsor in the locally loaded category list and
 * falls back to a network fetch through refresh. renderSponsor turns the current sponsor into
 * visible rows. applyTheme creates the bookmark bitmaps that renderSponsor and the bookmark
 * callbacks later swap in, so it must have run before either of them. Bookmark changes disable the
 * button until BookmarkAddCallback or BookmarkRemoveCallback re-enables it.
 */
package app.sponsors.detail

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.chat.ui.BaseLoadingFragment
import app.defaults.sendEmail
import app.feature2.BookmarkRepository
import app.feature2.EventsCallback
import app.feature2.FeatureRepository
import app.feature2.NotesService
import app.feature2.ResultCallback
import app.feature2.SponsorCategoriesFeature
import app.image.ImageLoader
import app.json.JsonParser
import app.model.Bookmark
import app.model.EntityKind
import app.model.Feature
import app.model.Feature2
import app.model.Organisation
import app.model.SpeakerList
import app.model.SponsorCategoryList
import app.ui.binding.SponsorDetailBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.StringUtils
import app.util.ToastUtils
import io.aida.plato.R
import io.aida.plato.activities.notes.NotesModalActivity
import markdown.toMarkdown2
import org.json.JSONObject

/**
 * View the details of sponsor
 */

class SponsorDetailFragment : BaseLoadingFragment<SponsorDetailBinding>() {

    /**
     * onCreate assigns this field, bookmarksService and feature only when the feature id resolves;
     * otherwise they stay uninitialized.
     */
    private lateinit var sponsorsService: SponsorCategoriesFeature
    private lateinit var organisation: Organisation
    /**
     * Both bookmark bitmaps are assigned only in applyTheme, tinted with the theme's text colour.
     */
    private lateinit var bookmarkIcon: Bitmap
    private lateinit var bookmarkFilledIcon: Bitmap
    private lateinit var bookmarksService: BookmarkRepository
    private lateinit var feature: Feature

    /**
     * Stays null until onInitView or refresh finds a sponsor; the click handlers that use !!
     * assume one has been loaded.
     */
    private var sponsor: Feature2? = null

    // The level the services and intents take as their idea id.
    private val ideaId get() = level

    /**
     * ACTION_DIAL opens the dialer with companyState filled in as the number, without placing the
     * call.
     */
    private fun dialPhone(view: View) {
        val uri = Uri.parse("tel:" + sponsor!!.companyState)
        requireActivity().startActivity(Intent(Intent.ACTION_DIAL, uri))
    }

    /**
     * An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the companyState number.
     */
    private fun sendSms(view: View) {
        val uri = Uri.parse("smsto:" + sponsor!!.companyState)
        requireActivity().startActivity(Intent(Intent.ACTION_SENDTO, uri))
    }

    /**
     * companyIndustry is the value shown in the email row, so it is what gets handed to sendEmail;
     * nothing happens when it is null.
     */
    private fun sendEmail(view: View) {
        val site = sponsor?.companyIndustry

        if (site != null) site.sendEmail(requireActivity())
    }

    private fun openWebsite(view: View) {
        val website = sponsor!!.companyWebsite

        val url = if (website != null && (website.startsWith("http://") || website.startsWith("https://"))) {
            website
        } else {
            "http://$website"
        }

        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun openNotes(view: View) {
        val intent = Intent(activity, NotesModalActivity::class.java)
        // Builds the note's entity info from the sponsor's string form parsed as JSON, then sets
        // "name" to the same companyCity value used as the title.
        val entityInfo = JSONObject(sponsor.toString())
        entityInfo.put("name", sponsor?.companyCity)

        IntentBuilder(intent)
            .putSerializable("entity_kind", EntityKind.SPONSORS)
            .putString("entity_info", entityInfo.toString())
            .putString("feature_id", featureId)
            .putString("feature_type", feature.type)
            .putString("title", sponsor?.companyCity)
            .putIdeaId(ideaId)
            .build()

        activity?.startActivity(intent)
    }

    /**
     * The button is disabled, dimmed to half alpha and shown filled while the request runs; the
     * callback restores the enabled state and picks the final icon. A stored bookmark is removed,
     * otherwise one is added.
     */
    private fun toggleBookmark(view: View) {
        val sponsorId = sponsor?.id ?: return
        val bookmark = bookmarksService.getBookmark(sponsorId)

        binding.bookmarkButton.isEnabled = false
        binding.bookmarkButton.alpha = 0.5f
        binding.bookmarkButton.setImageBitmap(bookmarkFilledIcon)

        if (bookmark != null) {
            bookmarksService.removeBookmark(feature, bookmark, BookmarkRemoveCallback())
        } else  {
            bookmarksService.addBookmark(feature, sponsorId, BookmarkAddCallback())
        }
    }

    /**
     * Each optional row, with its divider, is hidden when its field is blank, so only filled
     * contact details appear.
     */
    private fun renderSponsor() {
        binding.sponsorName.text = sponsor!!.companyCity
        
        // The cover is shown only when companyLogo holds at least one value.
        if (sponsor!!.companyLogo.values.size > 0) {
            binding.sponsorCover.visibility = View.VISIBLE
            binding.sponsorCover.setCover(sponsor!!.companyLogo)
        } else {
            binding.sponsorCover.visibility = View.GONE
        }

        ImageLoader.load(binding.sponsorLogo, sponsor!!.companyLocation, sponsor!!.companyCity)

        if (StringUtils.isBlank(sponsor!!.companyIndustry)) {
            binding.emailContainer.visibility = View.GONE
            binding.emailDivider.visibility = View.GONE
        } else {
            binding.emailContainer.visibility = View.VISIBLE
            binding.emailDivider.visibility = View.VISIBLE
            binding.emailText.text = sponsor!!.companyIndustry
        }

        if (StringUtils.isBlank(sponsor!!.companyState)) {
            binding.phoneContainer.visibility = View.GONE
            binding.phoneDivider.visibility = View.GONE
        } else {
            binding.phoneContainer.visibility = View.VISIBLE
            binding.phoneDivider.visibility = View.VISIBLE
            binding.phoneText.text = sponsor!!.companyState
        }

        if (StringUtils.isBlank(sponsor!!.companyWebsite)) {
            binding.websiteContainer.visibility = View.GONE
            binding.websiteDivider.visibility = View.GONE
        } else {
            binding.websiteContainer.visibility = View.VISIBLE
            binding.websiteDivider.visibility = View.VISIBLE
            binding.websiteText.text = sponsor!!.companyWebsite
        }

        // companyName is rendered as markdown in the about section.
        if (StringUtils.isNotBlank(sponsor!!.companyName)) {
            binding.aboutContainer.visibility = View.VISIBLE
            binding.aboutText.text = sponsor!!.companyName.toMarkdown2(
                    requireActivity(),
                    ideaId,
                    themer,
                    localiser
            )
        } else {
            binding.aboutContainer.visibility = View.GONE
        }

        // The icon reflects the locally stored bookmark, looked up by sponsor id.
        sponsor?.id?.let { sponsorId ->
            val bookmark = bookmarksService.getBookmark(sponsorId)

            if (bookmark != null) {
                binding.bookmarkButton.setImageBitmap(bookmarkFilledIcon)
            } else {
                binding.bookmarkButton.setImageBitmap(bookmarkIcon)
            }
        }

        // The organisation's event config decides whether the bookmark and notes features appear
        // at all.
        if (this.organisation.eventAppConfig.isBookmarkingEnabled) {
            binding.bookmarkContainer.visibility = View.VISIBLE
        } else {
            binding.bookmarkContainer.visibility = View.GONE
        }

        if (this.organisation.eventAppConfig.isNotesEnabled) {
            binding.notesCard.visibility = View.VISIBLE
            
            sponsor?.id?.let { sponsorId ->
                val noteService = NotesService(requireActivity(), ideaId)
                val note = noteService.find(sponsorId)
                // A null or empty note text falls back to the localised hint.
                binding.notesText.text = if (note?.text.isNullOrEmpty()) {
                    localiser.getString("notes.message.hint")
                } else {
                    note?.text
                }

                val attachments = note?.attachments ?: listOf()

                // The attachment count fills the "count" placeholder, so three attachments pass
                // "3".
                if (attachments.isNotEmpty()) {
                    binding.notesAttachments.visibility = View.VISIBLE
                    binding.notesAttachments.text = localiser.getString("notes.labels.attachments", mapOf(
                            "count" to attachments.count().toString()))
                } else {
                    binding.notesAttachments.visibility = View.GONE
                }
            }
        } else {
            binding.notesCard.visibility = View.GONE
        }

        // Labels are set on every render, whatever the sponsor data.
        binding.aboutLabel.text = localiser.getString("global.labels.about")
        binding.emailLabel.text = localiser.getString("global.labels.email")
        binding.phoneLabel.text = localiser.getString("global.labels.phone")
        binding.websiteLabel.text = localiser.getString("global.labels.web")
        binding.notesAction.text = localiser.getString("notes.action")
    }

    override fun inflateBinding(inflater: LayoutInflater): SponsorDetailBinding {
        return SponsorDetailBinding.inflate(inflater)
    }

    /**
     * Each click just delegates to the matching private handler.
     */
    override fun bindListeners() {
        binding.callButton.setOnClickListener { view ->
            dialPhone(view)
        }

        binding.smsButton.setOnClickListener { view ->
            sendSms(view)
        }

        binding.emailContainer.setOnClickListener { view ->
            sendEmail(view)
        }

        binding.websiteContainer.setOnClickListener { view ->
            openWebsite(view)
        }

        binding.notesCard.setOnClickListener { view ->
            openNotes(view)
        }

        binding.bookmarkButton.setOnClickListener { view ->
            toggleBookmark(view)
        }
    }

    override fun onInitView() {
        // Returns early when onCreate found no feature and finished the activity, since
        // sponsorsService was never assigned.
        if (!this::sponsorsService.isInitialized) return

        sponsorsService.loadAsync(object : EventsCallback<SponsorCategoryList>(this) {
            override fun onLoaded(success: Boolean, result: SponsorCategoryList) {
                val sponsors = arrayListOf<Feature2>()

                // Flattens all categories into one list; two categories of 2 and 3 sponsors give 5
                // entries searched for itemId.
                result.forEach { category ->
                    sponsors.addAll(category.sponsors)
                }
                val sponsorsList = SpeakerList(sponsors)
                val sponsor = sponsorsList.findById(itemId)

                // A sponsor missing from the loaded list triggers a fetch with the loading
                // overlay; revealContent still runs below in both cases.
                if (sponsor == null) {
                    refresh(true)
                } else{
                    this@SponsorDetailFragment.sponsor = sponsor
                    renderSponsor()
                }

                revealContent()
            }
        })
    }

    /**
     * Once content is visible, a silent refresh updates the sponsor without showing the loading
     * overlay.
     */
    override fun onContentShown() {
        refresh(false)
    }

    fun onDataChanged() {}

    override fun applyTheme() {
        themer.applyTheme(requireView())

        // These rows get the theme background colour so they match the cards they sit in.
        listOf<View>(
                binding.detailsContainer, binding.emailContainer, binding.phoneContainer,
                binding.aboutContainer, binding.websiteContainer
        ).forEach { view ->
            view.setBackgroundColor(themer.backgroundColor)
        }


        // Text inside the notes and content cards goes in as descendants, while the sponsor name
        // goes in as the header card's ideas list.
        themer.themeCard(
                cardView = binding.notesCard,
                descendants = listOf(binding.notesAction, binding.notesText, binding.notesAttachments),
                ideas = listOf()
        )

        themer.themeCard(
                cardView = binding.sponsorHeaderContainer,
                descendants = listOf(),
                ideas = listOf(binding.sponsorName)
        )

        themer.themeCard(
                cardView = binding.sponsorContentContainer,
                descendants = listOf(binding.emailText, binding.phoneText, binding.aboutLabel, binding.aboutText, binding.websiteText),
                ideas = listOf()
        )

        binding.notesAttachments.alpha = 0.7f
        binding.emailLabel.setTextColor(themer.textColor)
        binding.websiteLabel.setTextColor(themer.textColor)
        binding.phoneLabel.setTextColor(themer.textColor)
        binding.notesAction.setTextColor(themer.textColor)

        binding.callButton.setImageBitmap(ImageUtils.getTintedBitmap(requireActivity(), R.drawable.contact_phone, themer.textColor))
        binding.emailIcon.setImageBitmap(ImageUtils.getTintedBitmap(requireActivity(), R.drawable.contact_email, themer.textColor))
        binding.websiteIcon.setImageBitmap(ImageUtils.getTintedBitmap(requireActivity(), R.drawable.globe, themer.textColor))
        binding.smsButton.setImageBitmap(ImageUtils.getTintedBitmap(requireActivity(), R.drawable.message_icon, themer.textColor))

        // These bitmaps are created here rather than in renderSponsor, so they follow the current
        // theme colour.
        bookmarkIcon = ImageUtils.getTintedBitmap(requireContext(), R.drawable.ic_bookmark, themer.textColor)
        bookmarkFilledIcon = ImageUtils.getTintedBitmap(requireContext(), R.drawable.ic_bookmark_filled, themer.textColor)

        // Passes eight equal radii of 64 for the bookmark container, tinted with the text colour.
        themer.applyCornerRadius(
                themer.textColor,
                listOf(binding.bookmarkContainer),
                null,
                floatArrayOf(64f, 64f, 64f, 64f, 64f, 64f, 64f, 64f),
                8
        )

        binding.phoneDivider.setBackgroundColor(themer.accentColor)
        binding.emailDivider.setBackgroundColor(themer.accentColor)
        binding.websiteDivider.setBackgroundColor(themer.accentColor)
        binding.topDivider.setBackgroundColor(themer.accentColor)
        binding.bottomDivider.setBackgroundColor(themer.accentColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The organisation comes from FeatureRepository for this ideaId. If featureId is not among
        // its features, the hosting activity is finished and no services are created.
        this.organisation = FeatureRepository(requireActivity(), ideaId).organisation
        val feature = this.organisation.findFeatureById(featureId)

        if (feature != null) {
            this.sponsorsService = SponsorCategoriesFeature(requireActivity(), ideaId, featureId)
            this.bookmarksService = BookmarkRepository(requireActivity(), ideaId)
            this.feature = feature
        } else {
            activity?.finish()
        }
    }

    /**
     * With showLoading, main content and retry are hidden and the spinner is shown until the fetch
     * reports back. Without it, the current screen stays visible and failures are silently
     * ignored.
     */
    override fun refresh(showLoading: Boolean) {
        if (showLoading) {
            binding.mainContent.visibility = View.GONE
            retryOverlay.visibility = View.GONE
            loadingOverlay.visibility = View.VISIBLE
            progressWheel.spin()
        }

        sponsorsService.fetchById(itemId, object : ResultCallback<String>() {
            override fun onFailure(result: List<*>?) {
                // The retry overlay appears only for a visible load; isAttached keeps the callback
                // from touching views after the fragment is detached.
                if (isAttached() && showLoading) {
                    loadingOverlay.visibility = View.GONE
                    retryOverlay.visibility = View.VISIBLE
                }
            }

            override fun onSuccess(result: String) {
                if (isAttached()) {
                    // The fetched JSON string replaces the current sponsor before rendering, so a
                    // later render shows the server copy.
                    sponsor = Feature2(JsonParser.parse(result))
                    renderSponsor()
                    revealContent()

                    // Only a visible load needs its overlay swapped back for the main content.
                    if (showLoading) {
                        loadingOverlay.visibility = View.GONE
                        binding.mainContent.visibility = View.VISIBLE
                    }
                }
            }
        })
    }
        
    /**
     * Handles the result of adding a bookmark. On failure it reverts the optimistically filled
     * icon to the outline and shows an error toast; on success it keeps the filled icon. Both
     * paths re-enable the button and restore full alpha.
     */
    inner class BookmarkAddCallback : ResultCallback<Bookmark>() {
        override fun onFailure(result: List<*>?) {
            if (isAttached()) {
                binding.bookmarkButton.setImageBitmap(bookmarkIcon)
                binding.bookmarkButton.isEnabled = true
                binding.bookmarkButton.alpha = 1f

                ToastUtils.showError(
                        context,
                        localiser.getString("global.message.error")
                )
            }
        }

        override fun onSuccess(result: Bookmark) {
            if (isAttached()) {
                binding.bookmarkButton.isEnabled = true
                binding.bookmarkButton.alpha = 1f
                binding.bookmarkButton.setImageBitmap(bookmarkFilledIcon)

                ToastUtils.showMessage(
                        context,
                        localiser.getString("my_bookmarks.message.added_to_bookmarks")
                )
            }
        }
    }

    /**
     * Handles the result of removing a bookmark. Success shows the outline icon and a removal
     * toast. Failure re-enables the button and shows an error, without changing the icon.
     */
    inner class BookmarkRemoveCallback : ResultCallback<Bookmark>() {
        override fun onFailure(result: List<*>?) {
            if (isAttached()) {
                binding.bookmarkButton.isEnabled = true
                binding.bookmarkButton.alpha = 1f

                ToastUtils.showError(
                        context,
                        localiser.getString("global.message.error")
                )
            }
        }

        override fun onSuccess(result: Bookmark) {
            if (isAttached()) {
                binding.bookmarkButton.isEnabled = true
                binding.bookmarkButton.alpha = 1f
                binding.bookmarkButton.setImageBitmap(bookmarkIcon)

                ToastUtils.showMessage(
                        context,
                        localiser.getString("my_bookmarks.message.removed_from_bookmarks")
                )
            }
        }
    }
}
