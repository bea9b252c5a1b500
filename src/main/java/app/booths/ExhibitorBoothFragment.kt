/*
 * Shows an exhibitor's booth page, with the name, categories, logo, booth number and a card of
 * engagement counts, plus buttons that open other screens. onCreate reads the community and builds
 * the analytics service, or finishes the activity when featureId has no feature. onInitView then
 * loads the item collection and either binds the matching exhibitor or falls back to refresh,
 * which fetches that exhibitor by id. When the base class reports the content shown,
 * checkAndLoadAnalytics checks access and, for a member user, requests stats that StatsCallback
 * writes into the count fields and labels. Click handlers read the lateinit exhibitor directly, so
 * they depend on it having been bound first.
 */
package app.booths

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.chat.ui.BaseLoadingFragment
import app.feature2.EventsCallback
import app.feature2.ExhibitorAnalytics
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.feature2.UserService
import app.image.ImageLoader
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Community
import app.model.Exhibitor
import app.model.ItemCollection
import app.ui.binding.ExhibitorBoothBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ToastUtils
import io.aida.plato.R
import io.aida.plato.activities.chats.MyConversationsModalActivity
import io.aida.plato.activities.exhibitors.BoothAnalyticsModalActivity
import io.aida.plato.activities.exhibitors.ExhibitorModalActivity
import io.aida.plato.activities.navigation.FeatureModalActivity

/**
 * Typed over ExhibitorBoothBinding so the base fragment's binding property exposes this layout's
 * views, with inflateBinding supplying the instance.
 */
class ExhibitorBoothFragment : BaseLoadingFragment<ExhibitorBoothBinding>() {

    /**
     * Assigned in onCreate only after the feature lookup succeeds, and used to load the
     * collection, fetch one exhibitor, request stats and get the manage link.
     */
    private lateinit var exhibitorService: ExhibitorAnalytics
    private lateinit var organisation: Community
    /**
     * Set either from the loaded collection in onInitView or from fetched JSON in refresh;
     * applyTheme checks isInitialized, while click handlers and analytics read it directly.
     */
    private lateinit var exhibitor: Exhibitor
    /**
     * These counts are written only by StatsCallback.bindStats, and each is 0 when its key is
     * absent from the stats JSON.
     */
    private var ctaClicks: Int = 0
    private var views: Int = 0
    private var bookmarks: Int = 0
    private var chats: Int = 0
    private var meetings: Int = 0
    private var leads: Int = 0

    override fun inflateBinding(inflater: LayoutInflater): ExhibitorBoothBinding {
        return ExhibitorBoothBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Community comes from FeatureRepository for the current level, and featureId must name
        // one of its features.
        organisation = FeatureRepository(requireActivity(), level).getCommunity()
        val feature = organisation.findFeatureById(featureId)
        // Without a matching feature the activity is finished and exhibitorService is left
        // unassigned, so the return skips its construction.
        if (feature == null) {
            activity?.finish()
            return
        }
        exhibitorService = ExhibitorAnalytics(requireActivity(), level, featureId)
    }

    override fun onInitView() {
        exhibitorService.loadAsync(object : EventsCallback<ItemCollection>(this) {
            override fun onData(success: Boolean, data: ItemCollection) {
                // When itemId is missing from the loaded collection, refresh(true) fetches the
                // exhibitor directly and shows the loading overlay meanwhile.
                val exhibitor = data.findItem(itemId)
                if (exhibitor == null) {
                    refresh(true)
                } else {
                    this@ExhibitorBoothFragment.exhibitor = exhibitor
                    bindExhibitorDetails()
                }
                // Runs in both branches, so content is revealed even while refresh is still
                // fetching; refresh calls revealContent again on success.
                revealContent()
            }
        })
    }

    override fun onContentShown() {
        super.onContentShown()
        // The progress bar is hidden and tinted with the primary color at half alpha, and
        // checkAndLoadAnalytics makes it visible again.
        binding.analyticsProgress.visibility = View.GONE
        binding.analyticsProgress.indeterminateTintList = ColorStateList.valueOf(ImageUtils.withAlpha(themer.primaryColor(),
                .5f))
        checkAndLoadAnalytics()
    }

    /**
     * No lookups are needed here because every view is reached through binding.
     */
    override fun bindViews() {
    }

    override fun applyTheme() {
        themer.applyBackground(this.requireView())
        // exhibitorName is passed in the second list, apart from the secondary labels in the
        // first.
        themer.styleTexts(this.binding.detailsContainer, listOf(binding.categories, binding.boothNumber, binding.viewAsAttendeeLabel, binding.editLabel), listOf(binding.exhibitorName))
        // Categories are dimmed to half opacity under the name.
        binding.categories.alpha = (.5f)
        themer.styleTexts(this.binding.analyticsCard, listOf(binding.ctaClicksCount, binding.viewsCount, binding.chatsCount, binding.bookmarksCount, binding.meetingsCount, binding.leadsCount), emptyList())
        binding.viewsIcon.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_views, themer.primaryColor()))
        binding.chatsIcon.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_chats, themer.primaryColor()))
        binding.ctaClicksIcon.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_cta_clicks, themer.primaryColor()))
        binding.meetingsIcon.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_meetings, themer.primaryColor()))
        binding.bookmarksIcon.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_bookmarks, themer.primaryColor()))
        binding.leadsIcon.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_leads, themer.primaryColor()))
        binding.editArrow.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_arrow_right, themer.primaryColor()))
        binding.viewAsAttendeeArrow.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_arrow_right, themer.primaryColor()))
        // The lead scan button takes the primary, secondary and primary colors in that order of
        // arguments.
        themer.styleButtons(listOf(binding.leadScanButton), themer.primaryColor(), themer.secondaryColor(), themer.primaryColor())
        for (imageView in listOf(binding.ctaClicksArrow, binding.bookmarksArrow, binding.chatsArrow, binding.meetingsArrow, binding.leadsArrow)) {
            // A loaded exhibitor without analytics access gets a different icon on its analytics rows
            if (this::exhibitor.isInitialized && !exhibitor.isHybrid) {
                imageView.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_lock, themer.primaryColor()))
            } else {
                imageView.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_arrow_right, themer.primaryColor()))
            }
        }
        // Every divider, including those of the edit and attendee rows, gets the theme's divider
        // color.
        for (view in listOf(binding.ctaClicksDivider, binding.leadsDivider, binding.bookmarksDivider, binding.chatsDivider, binding.meetingsDivider, binding.editDivider, binding.viewAsAttendeeDivider)) {
            view.setBackgroundColor(themer.dividerColor())
        }
        // Labels come from localiser keys rather than fixed strings.
        binding.leadScanButton.text = localiser.getString("booth.labels.lead_scan")
        binding.editLabel.text = localiser.getString("booth.labels.edit")
        binding.viewAsAttendeeLabel.text = localiser.getString("booth.labels.view_as_attendee")
    }

    override fun setupListeners() {
        // The manage link is requested only after PermissionHelper grants access for this level,
        // and WebsiteCallback opens the returned URL in a browser.
        binding.editButton.setOnClickListener { PermissionHelper.runWithAccess(this.context, this.level) { this@ExhibitorBoothFragment.exhibitorService.getManageBoothsLink(exhibitor, WebsiteCallback(this@ExhibitorBoothFragment)) } }
        binding.viewAsAttendeeButton.setOnClickListener {
            val intent = Intent(activity, ExhibitorModalActivity::class.java)
            // The exhibitor is passed as its toString text together with its featureSelectionId,
            // with flags to hide the toolbar and the close control.
            IntentBuilder(intent).withLevel(level).putString("exhibitor", exhibitor.toString()).putString("feature_id", exhibitor.featureSelectionId).putBoolean("hide_toolbar", true).putBoolean(
                    "no_close", true).build()
            requireActivity().startActivity(intent)
        }
        // Analytics rows open only when exhibitor.isHybrid; otherwise a tap does nothing. The
        // "key" extra picks the metric, here cta_clicks.
        binding.ctaClicksRow.setOnClickListener { if (exhibitor.isHybrid) {
            val intent = Intent(activity, BoothAnalyticsModalActivity::class.java)
            IntentBuilder(intent).withLevel(level).putString("key", "cta_clicks").putString("exhibitor", exhibitor.toString()).putString("feature_id", exhibitor.featureSelectionId).build()
            requireActivity().startActivity(intent)
        } }
        binding.bookmarksRow.setOnClickListener { if (exhibitor.isHybrid) {
            val intent = Intent(activity, BoothAnalyticsModalActivity::class.java)
            IntentBuilder(intent).withLevel(level).putString("key", "bookmarks").putString("exhibitor", exhibitor.toString()).putString("feature_id", exhibitor.featureSelectionId).build()
            requireActivity().startActivity(intent)
        } }
        // Chats open the conversations screen with only the exhibitor, with no metric key and no
        // feature id.
        binding.chatsRow.setOnClickListener { if (exhibitor.isHybrid) {
            val intent = Intent(activity, MyConversationsModalActivity::class.java)
            IntentBuilder(intent).withLevel(level).putString("exhibitor", exhibitor.toString()).build()
            requireActivity().startActivity(intent)
        } }
        binding.meetingsRow.setOnClickListener { if (exhibitor.isHybrid) {
            val intent = Intent(activity, BoothAnalyticsModalActivity::class.java)
            IntentBuilder(intent).withLevel(level).putString("key", "meetings").putString("exhibitor", exhibitor.toString()).putString("feature_id", exhibitor.featureSelectionId).build()
            requireActivity().startActivity(intent)
        } }
        // The leads row is active only with lead scanning enabled and opens the contacts view
        // forced to MyContacts for this exhibitor id, with an empty title.
        binding.leadsRow.setOnClickListener { if (exhibitor.leadScanEnabled) {
            val intent = Intent(context, FeatureModalActivity::class.java)
            IntentBuilder(intent).withLevel(level).putString("feature_id", featureId).putString("config", JsonBuilder().put("force_feature_type", "MyContacts").put("exhibitor_id", exhibitor.id).put("title", "").build().toString()).build()
            requireActivity().startActivity(intent)
        } }
        // This handler has no gate of its own; bindExhibitorDetails decides whether the button is
        // visible. Lead scan is flagged both inside the config JSON and as a separate extra.
        binding.leadScanButton.setOnClickListener {
            val intent = Intent(context, FeatureModalActivity::class.java)
            IntentBuilder(intent).withLevel(level).putString("feature_id", featureId).putString(
                    "config",
                    JsonBuilder().put("force_feature_type", "MyContacts").put("exhibitor_id", exhibitor.id).put("title", "").putBoolean("is_lead_scan", true).build().toString()
            ).putBoolean("lead_scan", true).build()
            requireActivity().startActivity(intent)
        }
    }

    private fun bindExhibitorDetails() {
        binding.exhibitorName.text = exhibitor.name
        // With no categories the label is removed from the layout instead of being left empty.
        if (!exhibitor.categories.isEmpty()) {
            binding.categories.visibility = View.VISIBLE
            binding.categories.text = exhibitor.categoryTitles
        } else {
            binding.categories.visibility = View.GONE
        }
        ImageLoader.loadImage(binding.exhibitorLogo, exhibitor.companyEmail, exhibitor.name)
        // A null booth number hides the field, and any other value, even an empty string, is
        // shown.
        when (val boothNo = exhibitor.boothNo) {
            null -> binding.boothNumber.visibility = View.GONE
            else -> {
                binding.boothNumber.visibility = View.VISIBLE
                binding.boothNumber.text = boothNo
            }
        }
        // The leads row and divider are hidden first and shown again below only when lead scanning
        // is enabled, so a rebind after refresh resets them.
        for (view in listOf(binding.leadsRow, binding.leadsDivider)) {
            view.visibility = View.GONE
        }
        // The button needs both lead scanning enabled and the current user among the exhibitor's
        // users; for example, enabled but the user not contained gives GONE.
        if (exhibitor.leadScanEnabled) {
            if (exhibitor.containsUser(userService.getCurrentUser())) {
                binding.leadScanButton.visibility = View.VISIBLE
            } else {
                binding.leadScanButton.visibility = View.GONE
            }
        } else {
            binding.leadScanButton.visibility = View.GONE
        }
        if (exhibitor.leadScanEnabled) {
            binding.leadsDivider.visibility = View.VISIBLE
            binding.leadsRow.visibility = View.VISIBLE
        }
    }

    private fun checkAndLoadAnalytics() {
        // The spinner is shown before the access check, and bindStats hides it once the stats
        // arrive.
        binding.analyticsProgress.visibility = View.VISIBLE
        PermissionHelper.checkAccess(activity, level, {
            val user = UserService(requireActivity(), level).getCurrentUser()
            // Only a user contained in the exhibitor sees the card and triggers the stats request;
            // denied access hides the card through the second lambda.
            if (exhibitor.containsUser(user)) {
                binding.analyticsCard.visibility = View.VISIBLE
                exhibitorService.getAnalytics(exhibitor, StatsCallback(this))
            }
        }, { binding.analyticsCard.visibility = View.GONE })
    }

    /**
     * A nested class rather than an inner one, so it holds the fragment explicitly and writes its
     * private counts and binding through that reference.
     */
    class StatsCallback(private val fragment: ExhibitorBoothFragment) : ResultCallback<String>() {

        override fun onError(errors: List<String>?) {
            // Any stats error closes the whole screen and then shows a generic error toast.
            fragment.activity?.finish()
            ToastUtils.show(fragment.context, fragment.localiser.getString("global.message.error"))
        }

        override fun onSuccess(data: String) {
            bindStats(data)
        }

        private fun bindStats(data: String) {
            // Each metric is read with a default of 0, and bookmarks come from "likes", CTA clicks
            // from "cta". For example, {"views":12} gives "12 " plus the views label, and every
            // other count reads 0.
            val stats = JsonParser.parse(data)
            fragment.views = JsonParser.getInt(stats, "views", 0)
            fragment.binding.viewsCount.text = "${fragment.views} ${fragment.localiser.getString("booth.labels.views")}"
            fragment.ctaClicks = JsonParser.getInt(stats, "cta", 0)
            fragment.binding.ctaClicksCount.text = "${fragment.ctaClicks} ${fragment.localiser.getString("booth.labels.cta_clicks")}"
            fragment.bookmarks = JsonParser.getInt(stats, "likes", 0)
            fragment.binding.bookmarksCount.text = "${fragment.bookmarks} ${fragment.localiser.getString("booth.labels.bookmarks")}"
            fragment.chats = JsonParser.getInt(stats, "chats", 0)
            fragment.binding.chatsCount.text = "${fragment.chats} ${fragment.localiser.getString("booth.labels.chats")}"
            fragment.meetings = JsonParser.getInt(stats, "meetings", 0)
            fragment.binding.meetingsCount.text = "${fragment.meetings} ${fragment.localiser.getString("booth.labels.meetings")}"
            fragment.leads = JsonParser.getInt(stats, "leads", 0)
            fragment.binding.leadsCount.text = "${fragment.leads} ${fragment.localiser.getString("booth.labels.leads")}"
            // The spinner is hidden only after all six counts are bound.
            fragment.binding.analyticsProgress.visibility = View.GONE
        }
    }

    /**
     * Receives the manage-booths link as a string and opens it.
     */
    class WebsiteCallback(private val fragment: ExhibitorBoothFragment) : ResultCallback<String>() {

        override fun onError(errors: List<String>?) {
            ToastUtils.show(fragment.context, fragment.localiser.getString("global.message.error"))
        }

        override fun onSuccess(data: String) {
            openUrl(data)
        }

        private fun openUrl(url: String) {
            var idx = url
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                idx = "http://$idx"
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(idx))
            // An ACTION_VIEW intent for the URI lets the system choose the app that handles the
            // link.
            fragment.startActivity(intent)
        }
    }

    /**
     * With show true the root view is hidden and the loading overlay spins until the fetch
     * returns; with false the fetch runs silently.
     */
    override fun refresh(show: Boolean) {
        if (show) {
            binding.root.visibility = View.GONE
            loadingOverlay.visibility = View.VISIBLE
            progressWheel.spin()
        }

        exhibitorService.fetchById(itemId, object : ResultCallback<String>() {
            override fun onError(errors: List<String>?) {
                // On failure the overlay is removed and the root restored only if the fragment is
                // still attached and the overlay was shown.
                if (isAttached() && show) {
                    loadingOverlay.visibility = View.GONE
                    binding.root.visibility = View.VISIBLE
                }
            }

            override fun onSuccess(data: String) {
                val json = JsonParser.parse(data)
                // The fetched JSON replaces the exhibitor, the details are rebound and the content
                // is revealed again.
                exhibitor = Exhibitor(json)
                bindExhibitorDetails()
                revealContent()

                if (show) {
                    loadingOverlay.visibility = View.GONE
                }
            }
        })
    }
}
