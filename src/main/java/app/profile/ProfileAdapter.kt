/*
 * Builds the rows of a profile screen for a RecyclerView and groups them under spacer headers. The
 * row list comes from additionalUserFieldGroups, queried with user, which supplies the row count,
 * the row at each position and the section index used as the header id. onCreateViewHolder picks a
 * layout and holder class from the row's type, and bindItem fills that holder by casting on the
 * same type, so the two methods must map each type the same way. Tapping a row launches a screen,
 * opens a web page or posts an event on EventHub; document rows download a file once and then open
 * it as a PDF. Two fields are shared across holders: upgradableTicketTypes, written during binding
 * and read by the upgrade button, and medalsDialog, the last medals dialog shown.
 */
package app.profile

import app.model.Badge
import app.model.BadgeList
import app.model.ProfileField
import app.model.SectionList6
import app.model.TicketTypeList
import app.model.Speaker

import app.feature2.FeatureRepository
import app.feature2.ListCallback
import app.feature2.ResultCallback
import app.feature2.UserService

import app.network.ApiClient
import utils.BundleUtils
import app.util.DialogHelper
import app.utils.FileUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.ToastUtils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import views.ViewUtils

import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer

import io.aida.plato.R
import io.aida.plato.activities.event_registration.EventRegistrationFormModalActivity
import io.aida.plato.activities.my_calendar.MyCalendarModalActivity
import io.aida.plato.activities.profile.ActivityLogModalActivity
import io.aida.plato.activities.profile.EditProfileModalActivity
import io.aida.plato.activities.profile.InterestSelectionModalActivity
import io.aida.plato.activities.profile.MyBookmarksModalActivity
import io.aida.plato.activities.profile.MyBriefcaseModalActivity
import io.aida.plato.activities.profile.MyConnectionsModalActivity
import io.aida.plato.activities.profile.MyNotesModalActivity
import io.aida.plato.activities.profile.MyQrCodeModalActivity
import io.aida.plato.activities.profile.SettingsModalActivity
import io.aida.plato.activities.splash.FirstTimeDownloadActivity
import io.sentry.Sentry

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays

import app.dialog.LevelCarrier
import app.dialog.LevelRef
import app.dialog.LevelWrapper
import app.defaults.AppConfig
import app.defaults.Level
import app.levels.LevelHolder
import app.profile2.ItemAdapter
import app.profile2.MedalsAdapter
import app.bus.EventHub
import headers.HeaderProvider
import app.image.ImageLoader

/**
 * activity is the context for inflating views, starting screens and showing toasts, and level is
 * passed into every launched screen and posted event. childFragmentManager hosts the medals and
 * badges dialogs. user is passed with additionalUserFieldGroups on every lookup, so both decide
 * which rows exist.
 */
class ProfileAdapter(
        private val activity: Activity,
        private val additionalUserFieldGroups: SectionList6,
        private val level: Level,
        private val themer: Themer,
        private val localiser: Localiser,
        private val user: Speaker,
        private val childFragmentManager: FragmentManager): RecyclerView.Adapter<RecyclerView.ViewHolder>(), HeaderProvider<RecyclerView.ViewHolder> {

    private val dataLoader = UserService(activity, level)
    private val inflater = LayoutInflater.from(activity)
    /**
     * The organisation config is read once, when the adapter is built. The terms and privacy URLs
     * and the upgrade flag used later all come from this snapshot, so a config change reaches the
     * screen only with a new adapter.
     */
    private val appConfig = FeatureRepository(activity, level).getOrganisation().appConfig
    /**
     * Overwritten each time an upgrade row is bound. The upgrade button reads it when tapped, not
     * when bound, so it holds whatever the most recent upgrade bind stored.
     */
    private var upgradableTicketTypes = TicketTypeList()
    /**
     * Keeps the medals dialog that is showing, so another tap on "view all" can dismiss it before
     * a new one is created.
     */
    private var medalsDialog: ItemAdapter? = null

    /**
     * Base class for every row holder. It stores the bound row in item and installs one click
     * listener on the whole row that acts on the row's type.
     */
    abstract inner class BaseItemHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Stays null until bindItem assigns it. The click handlers use !!, so a tap on a holder
         * that was never bound throws.
         */
        var item: ProfileField? = null

        init {
            // Each check below is a separate if, not an else-if chain. A row whose type matches
            // none of them does nothing when tapped.
            itemView.setOnClickListener{
                val item = item!!
                val type = item.type()

                // Deactivation is not sent straight away. A confirm dialog is shown first, and the
                // request is sent only from DeactivateDialogCallback.
                if (type == ProfileFragment2.typeProfile) {
                    DialogHelper.confirm(activity,
                                   level,
                                   localiser.translate("profile.labels.deactivate"),
                                   localiser.translate("profile.message.deactivate_confirm"),
                                   DeactivateDialogCallback(this@ProfileAdapter)
                    )
                }

                if (type == ProfileFragment2.typeLogout) {
                    // Logging out does no work here. It only posts a LevelCarrier for the current
                    // level on the shared EventHub.
                    val event = LevelCarrier(level)
                    EventHub.instance().post(event)
                }

                if (type == ProfileFragment2.typeExitContainer) {
                    // Posts a LevelRef carrying the current level; this tap does nothing else.
                    val event = LevelRef(level)
                    EventHub.instance().post(event)
                }

                if (type == ProfileFragment2.typeLanguage) {
                    // The language row posts a LevelHolder with the current level instead of
                    // opening a screen.
                    val event = LevelHolder(level)
                    EventHub.instance().post(event)
                }

                if (type == ProfileFragment2.typeEdit) {
                    val intent = Intent(activity, EditProfileModalActivity::class.java)
                    IntentBuilder(intent).withLevel(level).build()
                    activity.startActivity(intent)
                }

                if (type == ProfileFragment2.typeInterests) {
                    val intent = Intent(activity, InterestSelectionModalActivity::class.java)
                    // launched_from_startup is set to false to tell the interest screen it was
                    // opened from the profile.
                    IntentBuilder(intent).withLevel(level).putBoolean("launched_from_startup", false).build()
                    activity.startActivity(intent)
                }
                if (type == ProfileFragment2.typeBriefcase) {
                    val intent = Intent(activity, MyBriefcaseModalActivity::class.java)
                    IntentBuilder(intent).withLevel(level).build()
                    activity.startActivity(intent)
                }
                if (type == ProfileFragment2.typeContacts) {
                    val intent = Intent(activity, MyConnectionsModalActivity::class.java)
                    IntentBuilder(intent).withLevel(level).build()
                    activity.startActivity(intent)
                }

                if (type == ProfileFragment2.typeAchievements) {
                    val intent = Intent(activity, ActivityLogModalActivity::class.java)
                    IntentBuilder(intent).withLevel(level).build()
                    activity.startActivity(intent)
                }

                if (type == ProfileFragment2.typeSessions) {
                    val intent = Intent(activity, MyCalendarModalActivity::class.java)
                    // The calendar screen is opened with both my_calendar_mode and compressed_mode
                    // set to true.
                    IntentBuilder(intent).withLevel(level).putBoolean("my_calendar_mode", true).putBoolean("compressed_mode", true).build()
                    activity.startActivity(intent)
                }

                if (type == ProfileFragment2.typeTickets) {
                    val intent = Intent(activity, MyQrCodeModalActivity::class.java)
                    // The QR code screen is asked to hide its toolbar through the hide_toolbar
                    // extra.
                    IntentBuilder(intent).putBoolean("hide_toolbar", true).withLevel(level).build()
                    activity.startActivity(intent)
                }

                if (type == ProfileFragment2.typeSettings) {
                    val intent = Intent(activity, SettingsModalActivity::class.java)
                    IntentBuilder(intent).withLevel(level).build()
                    activity.startActivity(intent)
                }

                if (type == ProfileFragment2.typeBookmarks) {
                    val intent = Intent(activity, MyBookmarksModalActivity::class.java)
                    IntentBuilder(intent).withLevel(level).build()
                    activity.startActivity(intent)
                }

                if (type == ProfileFragment2.typeNotes) {
                    val intent = Intent(activity, MyNotesModalActivity::class.java)
                    IntentBuilder(intent).withLevel(level).build()
                    activity.startActivity(intent)
                }

                if (type == ProfileFragment2.typeTerms) {
                    // Terms and privacy hand their config URL to an ACTION_VIEW intent, and the
                    // system picks the app that opens it.
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.termsUrl))
                    activity.startActivity(browserIntent)
                }
                if (type == ProfileFragment2.typePrivacy) {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.privacyUrl))
                    activity.startActivity(browserIntent)
                }
            }
        }

        /**
         * Receives the confirm dialog's result. onFailure does nothing, so a failed dialog leaves
         * the profile as it was.
         */
        inner class DeactivateDialogCallback(private val adapter: ProfileAdapter): ResultCallback<Any?>() {
            override fun onFailure(errors: List<*>?) {
            }

            override fun onSuccess(obj: Any?) {
                onConfirmed(obj as Boolean?)
            }

            fun onConfirmed(result: Boolean?) {
                // Sends the deactivation request. Only a successful reply reaches
                // DownloadCallback, which restarts the app.
                UserService(adapter.activity, adapter.level).deactivateAccount(
                        DownloadCallback(adapter)
                )
            }

            /**
             * Handles the reply to the deactivation request. Failures do nothing; on success the
             * app is restarted at its first download screen.
             */
            inner class DownloadCallback(private val adapter: ProfileAdapter): ListCallback<Any?>() {
                override fun onFailure(code: Int, errors: List<*>?) {
                }

                override fun onSuccess(
                        downloaded: Int,
                        total: Any?
                ) {
                    onDownloadStarted(downloaded, total as Void?)
                }

                fun onDownloadStarted(downloaded: Int, total: Void?) {
                    val activity: Activity = adapter.activity
                    val intent = Intent(activity, FirstTimeDownloadActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK ends every activity in the current task,
                    // so Back cannot return to the profile of the deactivated account.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    // The restarted flow uses AppConfig.defaultLevel() rather than this adapter's
                    // level.
                    IntentBuilder(intent).withLevel(AppConfig.defaultLevel()).build()
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Rows with the same section index report the same header id. For example, positions 0 to 3 in
     * section 0 share header id 0, and position 4 in section 1 gets header id 1.
     */
    override fun getHeaderId(position: Int): Long {
        return additionalUserFieldGroups.indexOfSection(position, user).toLong()
    }

    override fun getItemCount(): Int {
        return additionalUserFieldGroups.countFor(user)
    }

    /**
     * The view type is the row's own type() value, which onCreateViewHolder maps to a layout. The
     * !! throws if findItemAt returns null for a position below the count.
     */
    override fun getItemViewType(position: Int): Int {
        val item = additionalUserFieldGroups.findItemAt(position, user)
        return item!!.type()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only returns BaseItemHolder subclasses.
        bindItem(holder as BaseItemHolder, position)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateHeaderViewHolder only builds SpacerHolder, so this cast matches it.
        bindHeader(holder as SpacerHolder, position)
    }

    /**
     * Headers need nothing per position, because SpacerHolder sets its colour once when it is
     * created.
     */
    fun bindHeader(headerViewHolder: SpacerHolder, position: Int) {

    }

    /**
     * Checks the row type in a fixed order, and each matching branch returns at its end. Any type
     * that matches no branch falls through to DetailHolder. Every cast here must match the holder
     * onCreateViewHolder built for that type. For example, typeTickets is inflated as
     * IconItemHolder and also cast to IconItemHolder here.
     */
    fun bindItem(holder: BaseItemHolder, position: Int) {

        val primaryFieldGroupElement = additionalUserFieldGroups.findItemAt(position,user)
        // Assigned before anything else, so a recycled holder's click handlers act on this row and
        // not on the row it showed before.
        holder.item = primaryFieldGroupElement

        // view type 6 is a document attachment row
        if (primaryFieldGroupElement!!.type() == 6) {
            val viewHolder = holder as DocumentHolder
            viewHolder.item = primaryFieldGroupElement
            viewHolder.getNameView().text = primaryFieldGroupElement.title()
            // The progress layout is hidden on every bind, because a recycled holder may still
            // show it from an earlier download.
            viewHolder.getProgressView().visibility = View.GONE
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(
            activity,
                                   R.drawable.app_ic_file,
                                   themer.primaryColor()
                    )
            )
            return
        }
        // Every icon row below sets the row title and an icon tinted with the theme's primary
        // colour. Only the logout and profile rows use the alert colour.
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeTickets) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(
            activity,
                                   R.drawable.app_ic_ticket,
                                   themer.primaryColor()
                    )
            )
            return
        }
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeUpgrade) {
            val viewHolder = holder as UpgradeHolder
            // Stores this row's ticket types in the adapter-wide field that the upgrade button
            // reads when tapped.
            upgradableTicketTypes = primaryFieldGroupElement.ticketTypes
            viewHolder.getTitle().text = user.ticket?.ticket?.name
            // The title uses safe calls, but user.ticket!! here means an upgrade row requires a
            // non-null ticket or this line throws.
            AddonsLayout.render(activity, themer, user.ticket!!.addons, viewHolder.getLayout())

            // Both conditions must hold. With two upgradable ticket types but upgradeTicketEnabled
            // false, the button is hidden, and with the flag on but no types it is hidden too.
            if (upgradableTicketTypes.size > 0 && appConfig.upgradeTicketEnabled) {
                viewHolder.getButton().visibility =  View.VISIBLE
            } else {
                viewHolder.getButton().visibility =  View.GONE
            }
            return
        }
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeSessions) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(
            activity,
                                   R.drawable.app_ic_attendees,
                                   themer.primaryColor()
                    )
            )
            return
        }
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeAchievements) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(
                            activity, R.drawable.app_ic_trophy, themer.primaryColor()
                    )
            )
            return
        }
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeEdit) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(
            activity,
                                   R.drawable.app_ic_user_pen,
                                   themer.primaryColor()
                    )
            )
            return
        }
        if (primaryFieldGroupElement.type() == ProfileFragment2.typeInterests) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_interest_code,
                                   themer.primaryColor()))
            return
        }
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeBriefcase) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_briefcase,
                                   themer.primaryColor()
                    )
            )
            return
        }

        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeContacts) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_push_pin,
                                   themer.primaryColor()
                    )
            )
            return
        }
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeBookmarks) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_pin,
                                   themer.primaryColor()
                    )
            )
            return
        }
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeNotes) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_editor,
                                   themer.primaryColor()
                    )
            )
            return
        }
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeLanguage) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_language,
                                   themer.primaryColor()
                    )
            )
            return
        }
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeSettings) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_settings,
                                   themer.primaryColor()
                    )
            )
            return
        }
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeTerms) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_terms_conditions,
                                   themer.primaryColor()
                    )
            )
            return
        }
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typePrivacy) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_privacy,
                                   themer.primaryColor()
                    )
            )
            return
        }
        // Logout and profile are tinted with alertColor, which matches the alert-coloured title
        // that IconItemHolder gives them when dividerHidden is true.
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeLogout) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_log_out,
                                   themer.alertColor()
                    )
            )
            return
        }

        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeProfile) {
            val viewHolder = holder as IconItemHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            viewHolder.getIcon().setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_profile_avatar,
                                   themer.alertColor()
                    )
            )
            return
        }
        // This row is created as TitleHolder, which shows only a title, so no icon is set.
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeExitContainer) {
            val viewHolder = holder as TitleHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            return
        }

        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeBadge) {
            val viewHolder = holder as ButtonListHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            // Each bind creates a new horizontal layout manager and adapter and replaces the ones
            // the recycled holder had. The badge strip always shows this user's badges.
            val horizontalLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            var adapter = BadgeAdapter(activity, user.badges, level)
            viewHolder.getRecycler().layoutManager = horizontalLayoutManager
            viewHolder.getRecycler().adapter = adapter
            return
        }

        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeGameMedals) {
            val viewHolder = holder as MedalsHolder
            viewHolder.getTitle().text = primaryFieldGroupElement.title()
            val horizontalLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // Works the same way as the badge strip, using MedalsAdapter and user.userMedals.
            var adapter = MedalsAdapter(activity, user.userMedals, level)
            viewHolder.getRecycler().layoutManager = horizontalLayoutManager
            viewHolder.getRecycler().adapter = adapter
            return
        }

        // The sign-out row uses LoginButtonHolder, which sets up its own button when created, so
        // nothing is bound here.
        if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeSignOut) {
            return
        }
        // Any other type is treated as an additional user field. The title comes from the row, and
        // the subtitle is the user's value for the row's id.
        val viewHolder = holder as DetailHolder
        viewHolder.getTitle().text = primaryFieldGroupElement.title()
        viewHolder.getSubtitle().text = user.getAdditionalFieldValue(primaryFieldGroupElement.id)
    }

    /**
     * Every header uses the same spacer layout, so one holder type serves all sections.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup): SpacerHolder {
        val view = inflater.inflate(R.layout.view_holder_text_spacer, parent, false)
        return SpacerHolder(view)
    }

    /**
     * Maps each row type to a layout and holder class; the mapping must mirror the casts in
     * bindItem. Types with no match, including every plain user field, get the detail layout.
     */
    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): BaseItemHolder {

        if (viewType == 6) {
            val view = inflater.inflate(R.layout.view_holder_attachment_file, parent, false)
            return DocumentHolder(view)
        }
        // This group and the next share the same top-icon layout with dividerHidden false, so they
        // end up with the same holder setup.
        if (
                viewType == ProfileFragment2.typeTickets ||
                viewType ==  ProfileFragment2.typeSessions ||
                viewType ==  ProfileFragment2.typeAchievements ||
                viewType ==  ProfileFragment2.typeLanguage ||
                viewType ==  ProfileFragment2.typeSettings ||
                viewType ==  ProfileFragment2.typeTerms ||
                viewType ==  ProfileFragment2.typePrivacy
        ) {
            val view = inflater.inflate(R.layout.view_holder_top_icon, parent, false)
            return IconItemHolder(view, false)
        }
        if (
            viewType ==  ProfileFragment2.typeEdit ||
            viewType ==  ProfileFragment2.typeInterests ||
            viewType ==  ProfileFragment2.typeContacts ||
            viewType ==  ProfileFragment2.typeBookmarks ||
            viewType ==  ProfileFragment2.typeNotes ||
            viewType ==  ProfileFragment2.typeBriefcase
        ) {
            val view = inflater.inflate(R.layout.view_holder_top_icon, parent, false)
            return IconItemHolder(view, false)
        }
        if (viewType ==  ProfileFragment2.typeUpgrade) {
            val view = inflater.inflate(R.layout.view_holder_text_upgrade, parent, false)
            return UpgradeHolder(view)
        }
        // dividerHidden true makes IconItemHolder colour the title with the alert colour and hide
        // the arrow.
        if (viewType ==  ProfileFragment2.typeLogout || viewType ==  ProfileFragment2.typeProfile) {
            val view = inflater.inflate(R.layout.view_holder_top_icon, parent, false)
            return IconItemHolder(view, true)
        }
        if (viewType ==  ProfileFragment2.typeExitContainer) {
            val view = inflater.inflate(R.layout.view_holder_text, parent, false)
            return TitleHolder(view)
        }
        if (viewType ==  ProfileFragment2.typeBadge) {
            val view = inflater.inflate(R.layout.view_holder_button_list, parent, false)
            return ButtonListHolder(view)
        }
        if (viewType ==  ProfileFragment2.typeGameMedals) {
            val view = inflater.inflate(R.layout.view_holder_medals_list, parent, false)
            return MedalsHolder(view)
        }
        if (viewType ==  ProfileFragment2.typeSignOut) {
            val view = inflater.inflate(R.layout.view_holder_login_button, parent, false)
            return LoginButtonHolder(view)
        }
        val view = inflater.inflate(R.layout.view_holder_sidebar_setting_detail, parent, false)
        return DetailHolder(view)
    }

    /**
     * Row that shows the user's ticket name and add-ons, plus a button that opens the upgrade
     * form.
     */
    inner class UpgradeHolder(itemView: View): BaseItemHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(R.id.icon2)
        private val title: TextView = itemView.findViewById(R.id.level_name)
        private val button: Button = itemView.findViewById(R.id.upgrade_button)
        private val layout: ConstraintLayout = itemView.findViewById(R.id.layout)

        init {
            // The ticket types are sent as their string form under upgradable_ticket_types, read
            // from the adapter field when the button is tapped. The type check repeats the
            // bind-time condition before the form is launched.
            button.setOnClickListener {
                val primaryFieldGroupElement = item!!
                if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeUpgrade) {
                    val intent = Intent(activity, EventRegistrationFormModalActivity::class.java)
                    IntentBuilder(intent)
                            .withLevel(level)
                            .putString("title", localiser.translate("profile.labels.upgrade_ticket"))
                            .putBoolean("is_upgrade_flow", true)
                            .putString("upgradable_ticket_types", upgradableTicketTypes.toString())
                            .build()
                    activity.startActivity(intent)
                }
            }
            // Theming runs once per holder, when it is created. Later binds change only the text,
            // the add-ons and the button's visibility.
            applyTheme()
        }

        fun getLayout(): ConstraintLayout {
            return layout
        }

        fun getButton(): Button {
            return button
        }

        fun getTitle(): TextView {
            return title
        }

        override fun applyTheme() {
            themer.themeViews(itemView, ViewUtils.listOf(title), ViewUtils.emptyList())
            themer.themeButtons(ViewUtils.listOf(button))
            imageView.setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                                   R.drawable.app_ic_gift,
                                   themer.secondaryColor()
                    )
            )

            // Gives the gift icon a rounded background that uses the secondary colour, filled with
            // that colour at 0.05 alpha.
            themer.applyRoundedBackground(themer.secondaryColor(),
                             ViewUtils.listOf(imageView),
                             ImageUtils.Colors.withAlpha(themer.secondaryColor(), 0.05f),
                             floatArrayOf(64f, 64f, 64f, 64f, 64f, 64f, 64f, 64f),
                             4)
        }
    }

    /**
     * Extends BaseViewHolder rather than BaseItemHolder, so header rows have no item and no click
     * handling.
     */
    inner class SpacerHolder(itemView: View) : BaseViewHolder(itemView) {

        private val spacer: View = itemView.findViewById(R.id.spacer)

        init {
            applyBackground()
        }

        fun applyBackground() {
            // The spacer is filled with the separator colour at 0.3 alpha.
            spacer.setBackgroundColor(ImageUtils.Colors.withAlpha(themer.separatorColor(), 0.3f))
        }
    }

    /**
     * dividerHidden is fixed at creation. onCreateViewHolder passes true only for logout and
     * profile rows.
     */
    inner class IconItemHolder(itemView: View, private val dividerHidden: Boolean = false) : BaseItemHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.title)
        private val iconView: ImageView = itemView.findViewById(R.id.icon2)
        private val arrowView: ImageView = itemView.findViewById(R.id.arrow_right)

        init {
            applyTheme()
        }

        fun getIcon(): ImageView {
            return iconView
        }

        fun getTitle(): TextView {
            return title
        }

        override fun applyTheme() {
            themer.themeViews(itemView, Arrays.asList(title), ArrayList())
            // The arrow is made visible first and hidden again only when dividerHidden is true.
            arrowView.visibility = View.VISIBLE
            if (dividerHidden) {
                // This runs after themeViews, so the alert colour replaces whatever text colour
                // the theming gave the title.
                title.setTextColor(themer.alertColor())
                arrowView.visibility = View.GONE
            }

            arrowView.setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                    R.drawable.app_ic_next,
                    themer.secondaryColor()
            ))
        }
    }

    inner class DetailHolder(itemView: View) : BaseItemHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.title)
        private val subtitle: TextView = itemView.findViewById(R.id.subtitle)

        init {
            applyTheme()
        }

        fun getSubtitle(): TextView {
            return subtitle
        }

        fun getTitle(): TextView {
            return title
        }

        override fun applyTheme() {
            themer.themeViews(itemView, Arrays.asList(title, subtitle), ArrayList())
        }
    }

    /**
     * The holder's own button handles login by posting LevelWrapper. The row-wide listener from
     * BaseItemHolder is still attached, but none of its branches handles typeSignOut.
     */
    inner class LoginButtonHolder(itemView: View) : BaseItemHolder(itemView) {

        private val button: Button = itemView.findViewById(R.id.login_button)

        init {
            button.setOnClickListener{
                onLoginClick()
            }
            applyTheme()
        }

        private fun onLoginClick() {
            val event = LevelWrapper(level)
            EventHub.instance().post(event)
        }

        override fun applyTheme() {
            themer.themeButtons(ViewUtils.listOf(button))
            // The button label is set once, from the localiser, when the holder is created.
            button.text = localiser.translate("login.action")
        }
    }

    inner class TitleHolder(itemView: View) : BaseItemHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.title)

        fun getTitle(): TextView {
            return title
        }

        /**
         * title is declared above this block. Kotlin runs property initialisers and init blocks in
         * source order, so title is assigned before applyTheme reads it.
         */
        init {
            applyTheme()
        }

        override fun applyTheme() {
            themer.themeViews(itemView, Arrays.asList(title), ArrayList())
            // Runs after themeViews so the primary colour replaces the themed text colour.
            title.setTextColor(themer.primaryColor())
        }
    }

    inner class MedalsHolder(itemView: View) : BaseItemHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.medals_title)
        private val recycler: RecyclerView = itemView.findViewById(R.id.medals_recycler)
        private val button: View = itemView.findViewById(R.id.view_all)

        init {
            // Dismisses any medals dialog still showing, then creates a new one. The dialog gets
            // the level and the string form of user under "other_user" and is shown in the child
            // fragment manager.
            button.setOnClickListener{
                val primaryFieldGroupElement = item!!
                if (primaryFieldGroupElement.type() ==  ProfileFragment2.typeGameMedals) {
                    medalsDialog?.dismiss()
                    medalsDialog = ItemAdapter()
                    var bundle = Bundle()
                    BundleUtils.putLevel(bundle, level)
                    bundle.putString("other_user", user.toString())
                    medalsDialog?.setArguments(bundle)
                    medalsDialog?.show(childFragmentManager, "List Game Medals")
                }
            }
            applyTheme()
        }

        fun getTitle(): TextView {
            return title
        }

        fun getRecycler(): RecyclerView {
            return recycler
        }

        override fun applyTheme() {
            themer.themeViews(itemView, ViewUtils.listOf(title), ArrayList())
        }
    }

    inner class ButtonListHolder(itemView: View) : BaseItemHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.title)
        private val recycler: RecyclerView = itemView.findViewById(R.id.recycler)
        private val button: View = itemView.findViewById(R.id.badges_view_all)

        /**
         * The "view all" button opens the badges dialog. Unlike the medals holder, the dialog is
         * not kept in a field.
         */
        init {
            button.setOnClickListener{ v ->
                showBundleDialog(this@ProfileAdapter, v)
            }
            applyTheme()
        }

        /**
         * The bundle carries the level and the string form of user under "user". prepare() is
         * called after the arguments are set and before the dialog is shown.
         */
        private fun showBundleDialog(adapter: ProfileAdapter, view: View) {
            val dialog = ProfileModalDialog()
            val bundle = Bundle()
            BundleUtils.putLevel(bundle, adapter.level)
            bundle.putString("user", adapter.user.toString())
            dialog.setArguments(bundle)
            dialog.prepare()
            dialog.show(adapter.childFragmentManager, "bundle")
        }

        fun getTitle(): TextView {
            return title
        }

        fun getRecycler(): RecyclerView {
            return recycler
        }

        override fun applyTheme() {
            themer.themeViews(itemView, ViewUtils.listOf(title), ArrayList())
        }
    }

    /**
     * Row for a file attached to a user field. A tap opens the local copy if there is one, and
     * otherwise downloads it first.
     */
    inner class DocumentHolder(view: View) : BaseItemHolder(view) {

        private val nameView = itemView.findViewById<TextView>(R.id.title)
        private var imageView = itemView.findViewById<ImageView>(R.id.icon2)
        private val image = itemView.findViewById<ImageView>(R.id.arrow_right)
        private val progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)
        private val progressView = itemView.findViewById<View>(R.id.progress_layout)
        private val card = itemView.findViewById<View>(R.id.card_view)

        init {
            // This replaces the type-dispatch listener set by BaseItemHolder. The base class's
            // init runs first, so this later call wins, and row taps go only to onDocumentClick.
            itemView.setOnClickListener{ v ->
                onDocumentClick(this@ProfileAdapter, this, v)
            }
            applyTheme()
        }

        /**
         * Used as the download's progress callback; it prints the progress to standard output as
         * "progress/max", for example "512/2048".
         */
        fun logProgress(progress: Long, max: Long) {
            println("${progress.toString()}/${max.toString()}")
        }

        /**
         * Success needs no exception, a file and that file existing. Any other outcome goes to
         * Sentry, and the progress layout is hidden on every outcome so the row can be tapped again.
         */
        fun onDownloaded(holder: DocumentHolder, e: Exception?, file: File?) {
            holder.progressView.visibility = View.GONE
            if ((e == null) && file != null && file.exists()) {
                holder.openPdf(file)
            } else {
                e?.let { Sentry.captureException(it) }
            }
        }

        /**
         * The local file is named after the row title inside the level's documents folder, so two
         * rows with the same title point to the same file. If the folder cannot be allocated, the
         * user sees a toast and nothing else happens.
         */
        private fun onDocumentClick(adapter: ProfileAdapter, holder: DocumentHolder, v: View) {
            val pdf: File = try {
                val parentDir = FileUtils.documentsDir(adapter.activity, adapter.level)
                File(parentDir, holder.item!!.title())
            } catch (ex: IOException) {
                ToastUtils.show(adapter.activity, adapter.localiser.translate("global.message.unable_to_allocate_space"))
                return
            }

            // show pdf
            if (pdf.exists()) {
                holder.openPdf(pdf)
            } else {
                // Shown while the download runs; hidden again in onDownloaded when it completes.
                holder.progressView.visibility = View.VISIBLE
                val downloader = ApiClient.create(adapter.activity, adapter.level, null)
                // The download URL is the user's value for this field. The request drives the
                // row's progress bar, saves to the same path checked above, and calls onDownloaded
                // when it finishes, so the next tap finds the file and opens it straight away.
                downloader.url(adapter.user.getAdditionalFieldValue(holder.item!!.id))
                        .progress(holder.progressBar)
                        .onProgress(::logProgress)
                        .saveTo(pdf)
                        .onComplete(
                                { e, file ->
                                    onDownloaded(holder, e, file)
                                }
                        )
            }
        }

        /**
         * Turns the file into a content URI through FileProvider, with the package name as the
         * authority. FileProvider.getUriForFile throws IllegalArgumentException when the file lies
         * outside the provider's configured paths. FLAG_GRANT_READ_URI_PERMISSION lets the viewer
         * read the file, and FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack.
         */
        private fun openPdf(pdf: File?) {
            if (pdf != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                val apkURI = FileProvider.getUriForFile(
                        activity, activity.packageName, pdf
                )
                intent.setDataAndType(apkURI, "application/pdf")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                try {
                    activity.startActivity(intent)
                } catch (exception: ActivityNotFoundException) {
                    // When no app can view PDFs, the user sees a toast and is sent to the store
                    // listing.
                    ToastUtils.show(activity, localiser.translate("additionalUserField.message.install_pdf_viewer"))
                    openPdfStore()
                }
            }
        }

        /**
         * Opens a store listing through a market: URI. If no app can handle that URI, the
         * exception is ignored and the tap ends with the toast already shown.
         */
        private fun openPdfStore() {
            val storeURI = Uri.parse("market://details?id=com.google.android.apps.pdfviewer")
            val intent = Intent(Intent.ACTION_VIEW, storeURI)
            try {
                activity.startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
            }
        }


        fun getIcon(): ImageView {
            return imageView
        }

        fun getProgressView(): View {
            return progressView
        }

        fun getNameView(): TextView {
            return nameView
        }

        /**
         * The card and name are themed, and the arrow is tinted with the primary colour.
         */
        override fun applyTheme() {
            themer.themeViews(card, Arrays.asList(nameView), ArrayList())
            image.setImageBitmap(
                    ImageUtils.tintedBitmap(activity,
                            R.drawable.app_ic_next,
                            themer.primaryColor()
                    )
            )
        }
    }

    /**
     * The level parameter hides the outer adapter's level, and this themer is a new Themer built
     * from context and level rather than the outer one.
     */
    inner class BadgeAdapter(context: Context, private val badges: BadgeList, private val level: Level): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val inflater = LayoutInflater.from(context)
        private val themer = Themer(context, level)

        override fun getItemCount(): Int {
            return badges.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindBadge(holder as BadgeHolder, position)
        }

        /**
         * Each badge is stored on its holder, and its image is loaded from badge.imageUrl into the
         * holder's icon. The cast to Badge throws if the list holds anything else at that
         * position.
         */
        fun bindBadge(holder: BadgeHolder, position: Int) {
            val badge = badges.get(position) as Badge
            holder.setBadge(badge)
            ImageLoader.loadImage(
                    holder.getImage(),
                    badge.imageUrl
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgeHolder {
            val view = inflater.inflate(R.layout.view_holder_badge, parent, false)
            return BadgeHolder(view)
        }

        /**
         * Badge cell whose card is themed once, when the holder is created.
         */
        inner class BadgeHolder(private val view: View) : BaseViewHolder(view) {

            private val image = view.findViewById<ImageView>(R.id.icon2)
            private var badge: Badge? = null

            init {
                loadImage()
            }

            fun getImage(): ImageView {
                return image
            }

            fun setBadge(badge: Badge) {
                this.badge = badge
            }

            /**
             * Despite its name, this method only applies card theming. The badge image itself is
             * loaded in bindBadge.
             */
            fun loadImage() {
                themer.themeCard(view)
            }
        }
    }
}
