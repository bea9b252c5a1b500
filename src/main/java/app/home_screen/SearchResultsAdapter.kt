/*
 * Shows search results as a grouped RecyclerView list, one row per entry of SearchResults, where
 * each entry pairs a kind string with its data. The kind picks a view type number from 0 to 5.
 * That number picks the binding inflated in onCreateViewHolder, and the same kind picks the cast
 * and the bind call in onBindViewHolder, so the three when-blocks must stay in step. Through
 * HeaderProvider, rows of one kind share a header with a localised title. Tapping a user, session,
 * exhibitor or sponsor row records a SearchHistory entry and opens a modal activity; sessions,
 * exhibitors and sponsors go through PermissionHelper.runIfPermitted first, while recent-search
 * rows hand their text to the constructor's callback.
 */
package app.home_screen

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.defaults.SearchHistory
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.feature2.UserService
import app.image.AvatarLoader
import app.image.ImageLoader
import app.model.Community
import app.model.EventContent
import app.model.Exhibitor
import app.model.Feature
import app.model.Feature2
import app.model.FeatureList
import app.model.SearchResults
import app.model.Session
import app.model.User2
import app.ui.binding.AspectImageCardBinding
import app.ui.binding.AvatarCardBinding
import app.ui.binding.CardItemBinding2
import app.ui.binding.CardItemSecondaryBinding
import app.ui.binding.ExhibitorBinding
import app.ui.binding.FeaturesBinding
import app.ui.binding.HeaderBinding
import app.util.AccessCallback
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import views.ViewUtils
import io.aida.plato.R
import io.aida.plato.activities.agenda.SessionModalActivity
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.exhibitors.BoothAdminModalActivity
import io.aida.plato.activities.exhibitors.ExhibitorModalActivity
import io.aida.plato.activities.sponsors.SponsorModalActivity
import markdown.setSpacing
import ui.adapters.SubFeatureAdapter
import headers.HeaderProvider

/**
 * The level is handed to the theming, localising and repository helpers built in init and to each
 * intent the row holders launch. onRecentItemTapped receives the stored query text of a tapped
 * recent-search row.
 */
class SearchResultsAdapter(
    private val context: Context,
    private val fragment: SearchFragment,
    private val searchResults: SearchResults,
    private val level: Level,
    private val onRecentItemTapped: ResultCallback<String>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    HeaderProvider<SearchResultsAdapter.HeaderViewHolder> {
    private val inflater: LayoutInflater
    private val themeHelper: Themer
    private val localizer: Localiser
    private val dataSource: Community
    /**
     * Loads user avatars in UserViewHolder.bind; it is created once here, so every user row shares
     * this one loader.
     */
    private val selectionTracker: AvatarLoader
    /**
     * Tinted once and reused as the image of every recent-search row, so binding a recent row does
     * no bitmap work.
     */
    private val placeholderBitmap: Bitmap


    /**
     * themeHelper must be assigned before placeholderBitmap, because the tint reads
     * themeHelper.accentColor.
     */
    init {
        inflater = LayoutInflater.from(context)
        themeHelper = Themer(context, level)
        localizer = Localiser(context, level)
        dataSource = FeatureRepository(context, level).community
        selectionTracker = AvatarLoader()
        placeholderBitmap = ImageUtils.tintedBitmap(
            context,
            R.drawable.add_image,
            themeHelper.accentColor
        )
    }

    // Results of the same type share one header.
    override fun getHeaderId(position: Int): Long {
        // The header id is the kind string's hashCode widened to Long, so all users rows map to
        // one id. Two different kinds would share a header only if their strings' hashes collided.
        val result = searchResults.getItemAt(position)
        val resultType = result.first as String
        return resultType.hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return searchResults.totalItems()
    }

    /**
     * These numbers must match the cases in onCreateViewHolder. A kind outside the six listed
     * throws here, before any holder is created for that position.
     */
    override fun getItemViewType(position: Int): Int {
        val result = searchResults.getItemAt(position)
        val resultType = result.first as String
        return when (resultType) {
            EventContent.USERS_KIND -> 0
            EventContent.SESSIONS_KIND -> 1
            EventContent.EXHIBITORS_KIND -> 2
            EventContent.SPONSORS_KIND -> 3
            EventContent.FEATURES_KIND -> 4
            EventContent.RECENTS_KIND -> 5
            else -> throw RuntimeException("Unknown view type")
        }
    }

    /**
     * The title comes from a per-kind localiser key, and an unknown kind gets an empty title. Each
     * branch casts the holder's binding to HeaderBinding before setting it.
     */
    override fun onBindHeaderViewHolder(headerViewHolder: HeaderViewHolder, position: Int) {
        val result = searchResults.getItemAt(position)
        val resultType = result.first as String
        when (resultType) {
            EventContent.USERS_KIND -> (headerViewHolder.binding as HeaderBinding).title.setText(
                localizer.getString2("search.labels.users")
            )

            EventContent.SESSIONS_KIND -> (headerViewHolder.binding as HeaderBinding).title.setText(
                localizer.getString2("search.labels.sessions")
            )

            EventContent.EXHIBITORS_KIND -> (headerViewHolder.binding as HeaderBinding).title.setText(
                localizer.getString2("search.labels.exhibitors")
            )

            EventContent.SPONSORS_KIND -> (headerViewHolder.binding as HeaderBinding).title.setText(
                localizer.getString2("search.labels.sponsors")
            )

            EventContent.FEATURES_KIND -> (headerViewHolder.binding as HeaderBinding).title.setText(
                localizer.getString2("search.labels.features")
            )

            EventContent.RECENTS_KIND -> (headerViewHolder.binding as HeaderBinding).title.setText(
                localizer.getString2("search.labels.recent")
            )

            else -> (headerViewHolder.binding as HeaderBinding).title.setText("")
        }
    }

    /**
     * The holder was created from the view type derived from this same kind, so each holder cast
     * holds only while the three mappings agree. The data is then cast to that kind's model type.
     * An unknown kind falls through and binds nothing, though getItemViewType would already have
     * thrown for it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, p: Int) {
        val result = searchResults.getItemAt(p)
        val resultType = result.first as String
        val data = result.second
        when (resultType) {
            EventContent.USERS_KIND -> {
                val userHolder = holder as UserViewHolder
                userHolder.bind(data as User2)
            }

            EventContent.SESSIONS_KIND -> {
                val sessionHolder = holder as SessionViewHolder
                sessionHolder.bind(data as Session)
            }

            EventContent.EXHIBITORS_KIND -> {
                val exhibitorHolder = holder as ExhibitorViewHolder
                exhibitorHolder.bind(data as Exhibitor)
            }

            EventContent.SPONSORS_KIND -> {
                val sponsorHolder = holder as SponsorViewHolder
                sponsorHolder.bind(data as Feature2)
            }

            EventContent.FEATURES_KIND -> {
                val featuresHolder = holder as FeaturesViewHolder
                featuresHolder.bind(data as FeatureList)
            }

            EventContent.RECENTS_KIND -> {
                val recentHolder = holder as RecentViewHolder
                recentHolder.bind(data as String)
            }
        }
    }


    /**
     * Each view type maps to one binding layout: 0 avatar card, 1 card item, 2 exhibitor, 3
     * secondary card, 4 features grid, 5 image card. Bindings are inflated with attachToParent
     * false, so the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val userBinding = AvatarCardBinding.inflate(inflater, parent, false)
                return UserViewHolder(userBinding)
            }

            1 -> {
                val sessionBinding = CardItemBinding2.inflate(inflater, parent, false)
                return SessionViewHolder(sessionBinding)
            }

            2 -> {
                val exhibitorBinding = ExhibitorBinding.inflate(inflater, parent, false)
                return ExhibitorViewHolder(exhibitorBinding)
            }

            3 -> {
                val sponsorBinding = CardItemSecondaryBinding.inflate(inflater, parent, false)
                return SponsorViewHolder(sponsorBinding)
            }

            4 -> {
                val featuresBinding = FeaturesBinding.inflate(inflater, parent, false)
                return FeaturesViewHolder(featuresBinding)
            }

            5 -> {
                val recentBinding = AspectImageCardBinding.inflate(inflater, parent, false)
                return RecentViewHolder(recentBinding)
            }

            else -> throw RuntimeException("Unknown view type")
        }
    }

    override fun onCreateHeaderViewHolder(viewGroup: ViewGroup): HeaderViewHolder {
        val binding = HeaderBinding.inflate(inflater, viewGroup, false)
        return HeaderViewHolder(binding)
    }

    /**
     * Styling runs once when the header holder is created, not on each bind, so a recycled header
     * keeps its theme.
     */
    inner class HeaderViewHolder(binding: HeaderBinding) :
        BaseBindingViewHolder<HeaderBinding>(binding) {

        init {
            applyHeaderPadding()
        }

        fun applyHeaderPadding() {
            themeHelper.applyTheme(
                (binding as HeaderBinding).root,
                ViewUtils.none(),
                ViewUtils.of((binding as HeaderBinding).title)
            )
            (binding as HeaderBinding).root.setBackgroundColor(
                ImageUtils.Colors.resolve(themeHelper.headerColor)
            )
        }
    }

    inner class UserViewHolder(binding: AvatarCardBinding) :
        BaseBindingViewHolder<AvatarCardBinding>(binding) {
        /**
         * This stays null until the first bind, and a tap on an unbound row does nothing.
         */
        private var user: User2? = null

        init {
            applyUserPadding()
            // The listener is set once per holder and reads the holder's current user at tap time.
            // A recycled holder therefore opens whichever user was bound last.
            binding.root.setOnClickListener(fun(view: View) { openUser(this, view) })
        }

        private fun openUser(holder: UserViewHolder, view: View) {
            val user = holder.user
            if (user != null) {
                // A user tap is recorded under the display name and opens without a permission
                // check, unlike the session, exhibitor and sponsor rows.
                SearchHistory.record(
                    context,
                    level,
                    user.displayName
                )
                val intent = Intent(context, UserModalActivity::class.java)
                // The whole user is passed to the modal as its toString() text under the "user"
                // key.
                IntentBuilder(intent)
                    .withLevel(level)
                    .putString("user", holder.user.toString())
                    .build()
                context.startActivity(intent)
            }
        }

        /**
         * Stores the user for the click handler, then fills the name and title lines and starts
         * the avatar load from the photo URL and display name.
         */
        fun bind(user: User2) {
            this.user = user
            (binding as AvatarCardBinding).subtitle.setText(user.displayName)
            (binding as AvatarCardBinding).title.setText(user.titleAndCompany)
            selectionTracker.load(
                (binding as AvatarCardBinding).avatar,
                user.photoUrl,
                user.displayName
            )
        }

        fun applyUserPadding() {
            themeHelper.applyTheme(
                (binding as AvatarCardBinding).root,
                ViewUtils.of((binding as AvatarCardBinding).title),
                ViewUtils.of((binding as AvatarCardBinding).subtitle)
            )
        }
    }

    inner class SessionViewHolder(binding: CardItemBinding2) :
        BaseBindingViewHolder<CardItemBinding2>(binding) {
        private var session: Session? = null

        init {
            applySessionPadding()
            binding.root.setOnClickListener(fun(view: View) {
                openSession(this, view)
            })
        }

        private fun openSession(holder: SessionViewHolder, view: View) {
            // Nothing happens unless a session has been bound. The history record and the launch
            // both sit inside onAction, so a tap that runIfPermitted does not let through leaves
            // no history entry.
            holder.session?.let { session ->
                PermissionHelper.runIfPermitted(
                    context,
                    level,
                    object : AccessCallback {
                        override fun onAction() {
                            SearchHistory.record(
                                context,
                                level,
                                session.title
                            )
                            val intent =
                                Intent(context, SessionModalActivity::class.java)
                            // The session modal gets ids rather than the whole object, plus three
                            // flags set to true for its toolbar, status bar and close control.
                            IntentBuilder(intent)
                                .withLevel(level)
                                .putString("item_id", session.identity)
                                .putString("feature_id", session.featureId)
                                .putBoolean("hide_toolbar", true)
                                .putBoolean("hide_status_bar", true)
                                .putBoolean("no_close", true)
                                .build()
                            context.startActivity(intent)
                        }
                    })
            }
        }

        /**
         * The session title is written into subtitleText and the session subtitle into titleText.
         */
        fun bind(session: Session) {
            this.session = session
            (binding as CardItemBinding2).subtitleText.setText(session.title)
            (binding as CardItemBinding2).titleText.setText(session.subtitle)
        }

        fun applySessionPadding() {
            themeHelper.applyTheme(
                itemView,
                ViewUtils.of((binding as CardItemBinding2).titleText),
                ViewUtils.of((binding as CardItemBinding2).subtitleText)
            )
        }
    }

    inner class ExhibitorViewHolder(binding: ExhibitorBinding) :
        BaseBindingViewHolder<ExhibitorBinding>(binding) {
        private var exhibitor: Exhibitor? = null

        init {
            applyExhibitorPadding()
            binding.root.setOnClickListener(fun(view: View) { onClick(this, view) })
        }

        private fun onClick(holder: ExhibitorViewHolder, view: View) {
            // Only a bound exhibitor is acted on, and openExhibitor runs only through
            // runIfPermitted.
            holder.exhibitor?.let { exhibitor ->
                PermissionHelper.runIfPermitted(
                    context,
                    level
                ) { openExhibitor(exhibitor) }
            }
        }

        private fun openExhibitor(exhibitor: Exhibitor) {
            SearchHistory.record(
                context,
                level,
                exhibitor.name
            )
            // A UserService is built on every tap to read the current user. If the exhibitor
            // contains that user, the booth admin modal opens; otherwise the regular exhibitor
            // modal opens with the toolbar hidden and no close control.
            if (exhibitor.containsUser(
                    UserService(context, level).currentUser
                )
            ) {
                val intent = Intent(context, BoothAdminModalActivity::class.java)
                // Both branches pass the exhibitor as its toString() text together with its
                // featureSelectionId.
                IntentBuilder(intent)
                    .withLevel(level)
                    .putString("exhibitor", exhibitor.toString())
                    .putString("feature_id", exhibitor.featureSelectionId)
                    .build()
                context.startActivity(intent)
            } else {
                val intent = Intent(context, ExhibitorModalActivity::class.java)
                IntentBuilder(intent)
                    .withLevel(level)
                    .putString("exhibitor", exhibitor.toString())
                    .putString("feature_id", exhibitor.featureSelectionId)
                    .putBoolean("hide_toolbar", true)
                    .putBoolean("no_close", true)
                    .build()
                context.startActivity(intent)
            }
        }

        /**
         * Stores the exhibitor for the click handler, loads the avatar from companyEmail and name,
         * and shows the name as the title.
         */
        fun bind(exhibitor: Exhibitor) {
            this.exhibitor = exhibitor
            ImageLoader.load(
                (binding as ExhibitorBinding).avatar,
                exhibitor.companyEmail,
                exhibitor.name
            )
            (binding as ExhibitorBinding).title.setText(exhibitor.name)
        }

        fun applyExhibitorPadding() {
            themeHelper.applyTheme(
                itemView,
                ViewUtils.none(),
                ViewUtils.of((binding as ExhibitorBinding).title)
            )
        }
    }

    inner class SponsorViewHolder(binding: CardItemSecondaryBinding) :
        BaseBindingViewHolder<CardItemSecondaryBinding>(binding) {
        private var sponsor: Feature2? = null

        init {
            applySponsorPadding()
            binding.root.setOnClickListener(fun(view: View) { onClick(this, view) })
        }

        private fun onClick(holder: SponsorViewHolder, view: View) {
            // The same guard is used as for exhibitors: an unbound row is ignored, and openSponsor
            // runs only once runIfPermitted lets it.
            holder.sponsor?.let { sponsor ->
                PermissionHelper.runIfPermitted(
                    context,
                    level
                ) { openSponsor(sponsor) }
            }
        }

        private fun openSponsor(sponsor: Feature2) {
            // The history entry uses companyCity, the same text bind shows as the caption, so the
            // stored entry matches what the user tapped.
            SearchHistory.record(
                context,
                level,
                sponsor.companyCity
            )
            val intent = Intent(context, SponsorModalActivity::class.java)
            IntentBuilder(intent)
                .withLevel(level)
                .putString("sponsor", sponsor.toString())
                .putString("feature_id", sponsor.featureSelectionId)
                .build()
            context.startActivity(intent)
        }

        /**
         * Stores the sponsor for the click handler, loads the image from companyLocation with
         * companyCity, and shows companyCity as the caption.
         */
        fun bind(sponsor: Feature2) {
            this.sponsor = sponsor
            ImageLoader.load(
                (binding as CardItemSecondaryBinding).imageView,
                sponsor.companyLocation,
                sponsor.companyCity
            )
            (binding as CardItemSecondaryBinding).captionText.setText(sponsor.companyCity)
        }

        fun applySponsorPadding() {
            themeHelper.applyTheme(
                itemView,
                ViewUtils.none(),
                ViewUtils.of((binding as CardItemSecondaryBinding).captionText)
            )
        }
    }

    inner class FeaturesViewHolder(binding: FeaturesBinding) :
        BaseBindingViewHolder<FeaturesBinding>(binding) {
        /**
         * The whole FeatureList is kept here, while the grid is fed only its leaf features.
         */
        private var features: FeatureList? = null
        private var featureAdapter: SubFeatureAdapter? = null

        init {
            applyFeaturesPadding()
        }

        /**
         * Every bind builds a new three-column GridLayoutManager and a new SubFeatureAdapter over
         * features.leafFeatures(), so a recycled holder shows nothing left over from its previous
         * list.
         */
        fun bind(features: FeatureList) {
            this.features = features

            val layoutManager = GridLayoutManager(context, 3)
            featureAdapter = SubFeatureAdapter(
                context,
                level,
                features.leafFeatures(),
                themeHelper.accentColor,
                false,
                object : ResultCallback<Feature>() {
                    // Failures are ignored. A successful result only records the feature name in
                    // SearchHistory, and anything beyond that is left to SubFeatureAdapter.
                    override fun onFailure(results: List<*>?) {}

                    override fun onResult(data: Feature) {
                        SearchHistory.record(
                            context,
                            level,
                            data.name
                        )
                    }
                })
            (binding as FeaturesBinding).featureGroupList.layoutManager = layoutManager
            (binding as FeaturesBinding).featureGroupList.setSpacing(
                3,
                8,
                false
            )
            (binding as FeaturesBinding).featureGroupList.setHasFixedSize(true)
            (binding as FeaturesBinding).featureGroupList.adapter = featureAdapter
        }

        fun applyFeaturesPadding() {
            // Feature rows get the base theme with no title or caption views, since their content
            // is drawn by the inner grid.
            themeHelper.applyTheme(itemView, ViewUtils.none(), ViewUtils.none())
        }
    }

    inner class RecentViewHolder(binding: AspectImageCardBinding) :
        BaseBindingViewHolder<AspectImageCardBinding>(binding) {
        /**
         * The stored query text stays null until bind, so a tap before then does nothing.
         */
        private var recentItem: String? = null

        init {
            applyRecentPadding()
            binding.root.setOnClickListener(fun(view: View) { onRecentClick(this, view) })
        }

        private fun onRecentClick(holder: RecentViewHolder, view: View) {
            // A recent query goes straight to the constructor's callback, with no SearchHistory
            // record and no permission check.
            holder.recentItem?.let { query -> onRecentItemTapped.onResult(query) }
        }

        fun bind(recentItem: String) {
            // Every recent row shows the one shared tinted placeholder, with the query text as its
            // caption.
            this.recentItem = recentItem
            (binding as AspectImageCardBinding).photoImage
                .setImageBitmap(placeholderBitmap)
            (binding as AspectImageCardBinding).captionText.setText(recentItem)
        }

        fun applyRecentPadding() {
            themeHelper.applyTheme(
                itemView,
                ViewUtils.none(),
                ViewUtils.of((binding as AspectImageCardBinding).captionText)
            )
        }
    }
}
