/*
 * Shows a home-screen card with a horizontal strip of exhibitors for the section's feature
 * selection, loaded through ExhibitorAnalytics. bindData sets the title and calls subscribe, which
 * starts an async load and a separate request. Both feed applyExhibitors, which stores the result
 * and rebuilds the list through makeList only when the data differs from what is held. Tapping an
 * exhibitor opens the booth admin modal if the current user belongs to it, otherwise the exhibitor
 * modal. The See all label opens the full feature screen looked up from the level's settings.
 */
package app.home

import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature.FeatureScreenFactory
import app.feature2.EventsCallback
import app.feature2.ExhibitorAnalytics
import app.feature2.ResultCallback
import app.feature2.UserService
import app.model.Exhibitor
import app.model.Feature
import app.model.Feature3
import app.model.ItemCollection
import app.ui.binding.ExhibitorItemBinding
import app.ui.binding.ExhibitorsWidgetBinding
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.aida.plato.activities.exhibitors.BoothAdminModalActivity
import io.aida.plato.activities.exhibitors.ExhibitorModalActivity
import app.util.IntentBuilder
import app.image.ImageLoader
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter.PageViewHolder
import app.adapter.BindingSpec

class ExhibitorsWidget(
    val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<ExhibitorsWidgetBinding>() {

    /**
     * Built when the widget is constructed, so the section must already have a feature selection
     * with an id; the !! throws a NullPointerException otherwise, before any view exists.
     */
    private val loader: ExhibitorAnalytics =
        ExhibitorAnalytics(
            activity,
            level,
            section.featureSelection?.id!!
        )

    /**
     * Compared with != in applyExhibitors to decide whether an incoming collection needs a
     * rebuild.
     */
    private var exhibitors = ItemCollection()

    /**
     * Rebuilds the adapter from the current exhibitors on each call and then switches the card
     * between empty and content state; the state switch still runs when the binding is gone.
     */
    private fun makeList() {
        val items = ItemList.of(exhibitors)


        binding<ExhibitorsWidgetBinding>()?.let {
            it.exhibitorsList.layoutManager = LinearLayoutManager(
                activity,
                RecyclerView.HORIZONTAL,
                false
            )


            // onBind only themes the card and title; the name and logo are filled in
            // onBindDetails, which receives the element payload typed as Exhibitor.
            AdapterBuilder.Builder(fragment)
                .setItems(items)
                .setBindingSpec(
                    BindingSpec(
                        activity,
                        0,
                        inflater = { parent, layoutInflater ->
                            ExhibitorItemBinding.inflate(layoutInflater, parent, false)

                        },
                        onBind = { holder: PageViewHolder, itemBinding: ExhibitorItemBinding, position: Int ->
                            themer.themeContainer(
                                itemBinding.card,
                                emptyList(),
                                listOf(itemBinding.title)
                            )
                        },
                        onClick = { page: Page, holder: PageViewHolder, element: PageElement ->
                            val exhibitor: Exhibitor? = element.payload as Exhibitor?
                            if (exhibitor == null) return@BindingSpec
                            val user = UserService(activity, level).user
                            if (exhibitor.containsUser(user)) {
                                // Taps on elements without an Exhibitor payload are ignored. The
                                // user is read from UserService on every tap, and members of the
                                // exhibitor get the booth admin modal with the exhibitor's string
                                // form and its feature selection id.
                                val intent = Intent(
                                    activity,
                                    BoothAdminModalActivity::class.java
                                )
                                IntentBuilder(intent).setLevel(level)
                                    .putString("exhibitor", exhibitor.toString())
                                    .putString(
                                        "feature_id",
                                        exhibitor.featureSelectionId
                                    )
                                    .build()
                                activity.startActivity(intent)
                            } else {
                                val intent = Intent(
                                    activity,
                                    ExhibitorModalActivity::class.java
                                )
                                // Non-members get the same two extras plus hide_toolbar and
                                // no_close set to true.
                                IntentBuilder(intent).setLevel(level)
                                    .putString("exhibitor", exhibitor.toString())
                                    .putString(
                                        "feature_id",
                                        exhibitor.featureSelectionId
                                    )
                                    .putBoolean("hide_toolbar", true)
                                    .putBoolean("no_close", true)
                                    .build()
                                activity.startActivity(intent)
                            }

                        },
                        onBindDetails = { holder: PageViewHolder, itemBinding: ExhibitorItemBinding, exhibitor: Exhibitor ->

                            itemBinding.title.text = exhibitor.name
                            ImageLoader
                                .loadLogo(
                                    itemBinding.logo,
                                    exhibitor.companyEmail,
                                    exhibitor.name
                                )

                        }
                    )
                )
                .attachTo(it.exhibitorsList)
        }
        // Decided from the stored collection, so an empty result shows the empty state even though
        // an adapter was attached.
        if (exhibitors.isEmpty()) {
            showEmpty()
        } else showContent()
    }

    /**
     * Only wires the See all tap; the ?. skips the listener when seeAll is null.
     */
    override fun onBindViews() {
        binding<ExhibitorsWidgetBinding>()?.let {
            it.seeAll?.setOnClickListener { v: View ->
                openWidgetDetails(v)
            }

        }

    }

    /**
     * Every call, including each refresh, starts a new subscription, so repeated refreshes issue
     * repeated loads.
     */
    override fun bindData() {
        binding<ExhibitorsWidgetBinding>()?.let {
            it.title.visibility = View.VISIBLE
            it.title.text = section.title
        }
        subscribe()
    }

    override fun createView(inflater: LayoutInflater) {
        val binding = ExhibitorsWidgetBinding.inflate(inflater)
        setBinding(binding)

    }

    override fun refresh() {
        bindData()
    }

    override fun applyTheme() {
        val binding: ExhibitorsWidgetBinding = binding() ?: return
        themer.themeHeader(
            listOf(binding.header),
            listOf<TextView>(binding.title, binding.seeAll)
        )
        // Set after themeHeader so the accent colour overrides whatever text colour themeHeader
        // gave seeAll.
        binding.seeAll.setTextColor(themer.accentColor)
        binding.seeAll.text =
            localiser.getString("global.labels.see_all")

    }


    /**
     * Looks the feature up by the section's selection id in settings loaded synchronously from the
     * level, and returns without navigating when the id is missing or no feature matches.
     */
    private fun openWidgetDetails(v: View) {
        val id = section.featureSelection?.id ?: return
        val loader = level.createSettingsLoader(activity)
        val feature: Feature? = loader.load().findFeatureById(id)
        if (feature == null) return
        val intent: Intent =
            FeatureScreenFactory.createFeatureIntent(activity, level, feature)
        activity.startActivity(intent)
    }


    /**
     * The first callback is bound to the fragment and acts only on success; the second handles
     * both outcomes. Both go through applyExhibitors, so a second result equal to the first
     * changes nothing.
     */
    private fun subscribe() {
        loader.loadAsync(object : EventsCallback<ItemCollection>(fragment) {
            override fun onLoaded(success: Boolean, data: ItemCollection) {
                if (success) {
                    applyExhibitors(data)
                }
            }
        })
        loader.requestEmpty(object : ResultCallback<ItemCollection>() {
            override fun onFailure(items: List<*>?) {
                // A failure shows the empty state only if nothing has been loaded yet, so it does
                // not hide exhibitors already on screen.
                if (fragment.isAttached && exhibitors
                        .isEmpty()
                ) showEmpty()
            }

            override fun onSuccess(data: ItemCollection) {
                applyExhibitors(data)
            }
        })
    }

    /**
     * Ignored while the fragment is detached. Example: a first non-empty result differs from the
     * held collection, so it is stored and the list built; an equal later result does nothing, and
     * an equal empty result only reasserts the empty state.
     */
    private fun applyExhibitors(exhibitors: ItemCollection) {
        if (fragment.isAttached) {
            if (this.exhibitors != exhibitors) {
                this.exhibitors = exhibitors
                makeList()
                if (!this.exhibitors.isEmpty()) showContent()
            } else if (this.exhibitors.isEmpty()) {
                showEmpty()
            }
        }
    }


}
