/*
 * Turns a configured feature into the screen that shows it: fragment() reads an optional JSON
 * options string and then the feature's type, and hands off to one private builder per type,
 * falling back to a generic screen when no type matches. Most builders create their fragment and
 * attach a Bundle from featureArguments carrying the level, feature_id and feature_type, adding
 * keys of their own where a screen needs more. icon() picks and tints the bitmap shown for a
 * feature, and createFeatureIntent opens a feature in a modal activity. The object keeps no state,
 * so calls may come in any order.
 */
package app.feature

import briridex.EventCalendarFragment
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import app.agenda.AgendaFragment
import app.access.RegistrationFragment
import app.album.FeatureFragment as GalleryFragment
import app.agenda.AgendaSettings
import app.booths.BoothListFragment
import app.calendar.CalendarFragment
import app.challenges.ChallengeListFragment2
import app.chat.ui.BaseFragment
import app.contacts.ContactsFragment
import app.chat.ui.Themer
import app.chats.ConversationsFragment
import app.defaults.Level
import app.home_screen.HomeScreenFragment
import app.home_screen.NotificationsFragment
import app.sponsors.detail.SponsorsFragment
import io.aida.plato.R
import leaderboard.LeaderboardFragment
import polls.PollsFragment
import app.jobs.JobsContainerFragment
import app.jobs.JobsFragment
import app.jobs.JobStatesFragment
import app.drameto.WorkerTargetsFragment
import app.networking.NetworkingFragment
import app.picker.SurveyListFragment
import app.profile2.ConnectsFragment
import app.timeline.TimelineFragment
import app.timeline.FeedFragment as ForumFragment
import app.webview.WebFragment
import app.workforce.prompts.ChatFragment as ChatbotFragment
import assessment.EngagementFragment
import faqs.FeatureFragment
import ui.adapters.CoverFeatureFragment as FeatureGroupFragment
import info.InfoFragment
import io.aida.plato.activities.navigation.FeatureModalActivity
import app.json.JsonParser
import lessons.LearningModuleFragment
import app.model.Feature
import app.events.EventsFragment as MyEventsFragment
import app.presentation.PresentationListFragment
import app.profile.ProfileFragment2
import utils.BundleUtils
import app.utils.FileUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import java.io.File
import showcase.ShowcaseFragment
import puzzle.PuzzleFragment
import speakers.SpeakersFragment
import fentalio.FentaLioFragment

/**
 * The Upgrade tab is the registration form in its upgrade flow.
 */
object FeatureScreenFactory {

    /**
     * Arguments are set before the fragment is handed to a FragmentManager; the Android framework
     * keeps them when it re-creates the fragment, so each screen gets its feature_id and level
     * from there rather than from constructor fields.
     */
    private fun myCalendarFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = CalendarFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    /**
     * exhibitorId may be null, which stores a null string under exhibitor_id; fragment() passes
     * null and false when the feature type itself is MyContacts, and values from the options only
     * when the options force the contacts screen.
     */
    private fun contactsFragment(level: Level, feature: Feature, exhibitorId: String?, isLeadScan: Boolean): BaseFragment {
        val fragment = ContactsFragment()
        val bundle = featureArguments(level, feature)
        bundle.putString("exhibitor_id", exhibitorId)
        bundle.putBoolean("is_lead_scan", isLeadScan)
        fragment.arguments = bundle
        return fragment
    }

    private fun notificationsFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = NotificationsFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun networkingFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = NetworkingFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun pollsFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = PollsFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun presentationsFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = PresentationListFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun profileFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = ProfileFragment2()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun puzzleFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = PuzzleFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun showcaseFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = ShowcaseFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun speakersFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = SpeakersFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun sponsorsFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = SponsorsFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun surveysFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = SurveyListFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun timelineFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = TimelineFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun upgradeFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = RegistrationFragment()
        val bundle = featureArguments(level, feature)
        // This flag is the only key added on top of the shared arguments from featureArguments.
        bundle.putBoolean("is_upgrade_flow", true)
        fragment.arguments = bundle
        return fragment
    }

    private fun fentaLioFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = FentaLioFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun webViewFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = WebFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun agendaFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = AgendaFragment()
        val bundle = featureArguments(level, feature)
        // The agenda screen gets one extra key, layout, read from the feature's settings through
        // AgendaSettings; every other key matches the shared set.
        bundle.putString("layout", AgendaSettings(feature.settings).layout)
        fragment.arguments = bundle
        return fragment
    }

    private fun assessmentsFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = EngagementFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    /**
     * Builds the arguments shared by most screens. For a feature with id f1 and type Agenda, the
     * bundle holds the level as written by BundleUtils.putLevel, plus feature_id f1 and
     * feature_type Agenda. Each call returns a new Bundle, so a builder can add its own keys
     * without touching another screen's arguments.
     */
    private fun featureArguments(level: Level, feature: Feature): Bundle {
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("feature_id", feature.id)
        bundle.putString("feature_type", feature.type)
        return bundle
    }

    // Unlike the other screens, the challenges list gets no feature type.
    private fun challengesFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = ChallengeListFragment2()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("feature_id", feature.id)
        fragment.arguments = bundle
        return fragment
    }

    private fun chatbotFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = ChatbotFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun chatsFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = ConversationsFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    /**
     * The color comes before the drawable id here, the reverse of the order
     * ImageUtils.tintedDrawable takes them, so swapping the two at a call site would pass a color
     * as a resource id.
     */
    private fun tintedIcon(context: Context, color: Int, drawableId: Int): Bitmap? {
        return ImageUtils.tintedDrawable(context, drawableId, color)
    }

    private fun connectFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = ConnectsFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun myEventsFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = MyEventsFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    // Fallback screen for feature types without a dedicated fragment.
    private fun defaultFragment(context: Context, level: Level, feature: Feature): BaseFragment {
        val fragment = DefaultFeatureFragment()
        val bundle = Bundle()
        // The default screen is colored with the app's default_feature_color resource rather than
        // the theme, and it gets item_id set to the feature id alongside feature_id, with no
        // feature_type.
        bundle.putInt("color", context.resources.getColor(R.color.default_feature_color))
        BundleUtils.putLevel(bundle, level)
        bundle.putString("feature_id", feature.id)
        bundle.putString("item_id", feature.id)
        fragment.arguments = bundle
        return fragment
    }

    private fun engagementFragment(level: Level, feature: Feature): BaseFragment {
        // Engagement features open app.teltevex.FeatureListFragment, while Assessments features
        // open the imported EngagementFragment, so the class names and the type names do not line
        // up.
        val fragment = app.teltevex.FeatureListFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun eventCalendarFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = EventCalendarFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun exhibitorsFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = BoothListFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun faqsFragment(level: Level, feature: Feature): BaseFragment {
        // FeatureFragment here is the one from the faqs package; the class of the same name in
        // app.album is imported as GalleryFragment.
        val fragment = FeatureFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun featureGroupFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = FeatureGroupFragment()
        val bundle = featureArguments(level, feature)
        // feature_group carries the text returned by the feature's toString(), so the group screen
        // depends on whatever that method produces for Feature.
        bundle.putString("feature_group", feature.toString())
        fragment.arguments = bundle
        return fragment
    }

    private fun forumFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = ForumFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun galleryFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = GalleryFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun homeScreenFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = HomeScreenFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun infoFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = InfoFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun leaderboardFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = LeaderboardFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    private fun learningModuleFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = LearningModuleFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    /**
     * Public, like the other workforce builders below, and also reached through focusFragment when
     * the layout focuses on targets.
     */
    fun targetsFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = WorkerTargetsFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    /**
     * This is the screen fragment() returns for a Workforce feature; focusFragment and
     * buildFragment give the other workforce screens.
     */
    fun workforceFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = JobsContainerFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    /**
     * Returns the bitmap drawn for a feature, tinted with color when one is passed and with
     * themer.iconColor otherwise. Custom icons come from files and built-in ones from drawable
     * resources; in both cases a missing icon falls back to the default drawable, which has its
     * own variant for the selected state. The result is nullable because the ImageUtils calls
     * return nullable bitmaps.
     */
    fun icon(
        context: Context,
        level: Level,
        themer: Themer,
        feature: Feature,
        selected: Boolean,
        color: Int? = null
    ): Bitmap? {
        val iconColor: Int
        if (color != null) {
            iconColor = color
        } else {
            iconColor = themer.iconColor
        }
        // The selected state is a separate file or resource, not a different tint: icon name
        // Agenda gives agenda, and agenda_selected when selected.
        var name = feature.icon.name.lowercase()
        if (selected) {
            name = name + "_selected"
        }
        val isCustom = feature.icon.isCustom
        // Fallback drawable when no matching icon exists
        val fallbackIcon = R.drawable.icon_default
        if (isCustom) {
            // The file is looked up by the bare lowercased name with no extension, inside the
            // feature icons folder for this level.
            val file = File(FileUtils.featureIconsDir(context, level), name)
            if (file.exists()) {
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                // With keepsOriginalColors the decoded bitmap is returned untouched; otherwise it
                // is tinted. decodeFile returns null for a file it cannot decode, which drops
                // through to the built-in fallback below.
                if (bitmap != null && feature.icon.keepsOriginalColors) {
                    return bitmap
                }
                if (bitmap != null) {
                    return ImageUtils.tint(context, bitmap, iconColor)
                }
            }
            // The custom file is absent or unreadable, so a built-in drawable is used instead, with a separate
            // one for the selected state.
            return tintedIcon(context, iconColor, if (selected) R.drawable.icon_default_selected else fallbackIcon)
        }
        // getIdentifier returns 0 when no drawable is named icon_ plus the name, for example
        // icon_agenda_selected, and a 0 then selects the default drawable.
        val identifier = context.resources.getIdentifier("icon_" + name, "drawable", context.packageName)
        return tintedIcon(
            context,
            iconColor,
            if (identifier == 0) (if (selected) R.drawable.icon_default_selected else fallbackIcon) else identifier
        )
    }

    /**
     * Same as icon() under another name; both give the same result for the same arguments.
     */
    fun createFeatureIcon(context: Context, level: Level, themer: Themer, feature: Feature, selected: Boolean, color: Int? = null): Bitmap? =
        icon(context, level, themer, feature, selected, color)

    fun workforceOverviewFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = JobStatesFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    /**
     * The worker's screen of a workforce feature: its targets and achievements when its layout
     * focuses on them, else the jobs by state.
     */
    fun focusFragment(level: Level, feature: Feature): BaseFragment =
        if (app.jobs.JobsSettings(feature.config).layoutName() == "layout_target_ach_focus") targetsFragment(level, feature)
        else workforceOverviewFragment(level, feature)

    /**
     * The customer's screen of a workforce feature.
     */
    fun buildFragment(level: Level, feature: Feature): BaseFragment {
        val fragment = JobsFragment()
        fragment.arguments = featureArguments(level, feature)
        return fragment
    }

    /**
     * Picks the screen for a feature. When options are present they are parsed as JSON, and they
     * can only force the MyContacts screen, with exhibitor_id and is_lead_scan taken from them;
     * any other force_feature_type value is ignored. Otherwise the feature's type is tested in a
     * fixed order, the first match returns, and a type that no branch names gets the default
     * screen.
     */
    fun fragment(context: Context, level: Level, feature: Feature, options: String?): BaseFragment {
        if (options != null) {
            val parser = JsonParser
            val json = parser.parse(options)
            val forcedType = parser.getString(json, "force_feature_type")
            val isLeadScan = parser.getBoolean(json, "is_lead_scan", false)
            // Example: options
            // {"force_feature_type":"MyContacts","exhibitor_id":"e1","is_lead_scan":true} on an
            // Info feature give a contacts screen with exhibitor_id e1 and is_lead_scan true, not
            // the Info screen. A missing is_lead_scan reads as false.
            if (forcedType != null && forcedType == "MyContacts") {
                return contactsFragment(level, feature, parser.getString(json, "exhibitor_id"), isLeadScan)
            }
        }
        if (feature.isType("Info")) {
            return infoFragment(level, feature)
        }
        if (feature.isType("Timeline")) {
            return timelineFragment(level, feature)
        }
        if (feature.isType("Faqs")) {
            return faqsFragment(level, feature)
        }
        if (feature.isType("Gallery")) {
            return galleryFragment(level, feature)
        }
        if (feature.isType("Sponsors")) {
            return sponsorsFragment(level, feature)
        }
        if (feature.isType("Exhibitors")) {
            return exhibitorsFragment(level, feature)
        }
        if (feature.isType("Polls")) {
            return pollsFragment(level, feature)
        }
        if (feature.isType("WebViews")) {
            return webViewFragment(level, feature)
        }
        if (feature.isType("Profile")) {
            return profileFragment(level, feature)
        }
        if (feature.isType("FeatureGroup")) {
            return featureGroupFragment(level, feature)
        }
        if (feature.isType("Chatbot")) {
            return chatbotFragment(level, feature)
        }
        if (feature.isType("Agenda")) {
            return agendaFragment(level, feature)
        }
        if (feature.isType("EventCalendar")) {
            return eventCalendarFragment(level, feature)
        }
        if (feature.isType("Connect")) {
            return connectFragment(level, feature)
        }
        if (feature.isType("Speakers")) {
            return speakersFragment(level, feature)
        }
        if (feature.isType("Assessments")) {
            return assessmentsFragment(level, feature)
        }
        if (feature.isType("Surveys")) {
            return surveysFragment(level, feature)
        }
        if (feature.isType("Leaderboard")) {
            return leaderboardFragment(level, feature)
        }
        if (feature.isType("Presentations")) {
            return presentationsFragment(level, feature)
        }
        if (feature.isType("LearningModule")) {
            return learningModuleFragment(level, feature)
        }
        // Workforce features open the jobs container here; the other workforce screens are not
        // chosen by fragment() and come from the public builders above.
        if (feature.isType("Workforce")) {
            return workforceFragment(level, feature)
        }
        if (feature.isType("Challenges")) {
            return challengesFragment(level, feature)
        }
        if (feature.isType("Forum")) {
            return forumFragment(level, feature)
        }
        if (feature.isType("Puzzle")) {
            return puzzleFragment(level, feature)
        }
        if (feature.isType("Showcase")) {
            return showcaseFragment(level, feature)
        }
        if (feature.isType("ContainerMyEvents")) {
            return myEventsFragment(level, feature)
        }
        if (feature.isType("MyNotifications")) {
            return notificationsFragment(level, feature)
        }
        if (feature.isType("MyContacts")) {
            // With no options forcing it, the contacts screen gets a null exhibitor_id and
            // is_lead_scan false.
            return contactsFragment(level, feature, null, false)
        }
        if (feature.isType("MyCalendar")) {
            return myCalendarFragment(level, feature)
        }
        if (feature.isType("Engagement")) {
            return engagementFragment(level, feature)
        }
        if (feature.isType("Chats")) {
            return chatsFragment(level, feature)
        }
        if (feature.isType("Networking")) {
            return networkingFragment(level, feature)
        }
        if (feature.isType("HomeScreen")) {
            return homeScreenFragment(level, feature)
        }
        if (feature.isType("FentaLio")) {
            return fentaLioFragment(level, feature)
        }
        if (feature.isType("Upgrade")) {
            return upgradeFragment(level, feature)
        }
        return defaultFragment(context, level, feature)
    }

    fun createFeatureIntent(context: Context, level: Level, feature: Feature): Intent {
        // Opens the feature in FeatureModalActivity instead of embedding it. The level and
        // feature_id, with no feature_type, go through an IntentBuilder that is given this Intent;
        // the value build() returns is not used, and this Intent is returned.
        val intent = Intent(context, FeatureModalActivity::class.java)
        IntentBuilder(intent).level(level).put("feature_id", feature.id).build()
        return intent
    }
}
