/*
 * Shows a home-screen grid of cover tiles for a section's sub-features. createView reads the
 * show_as_card flag from the section config, defaulting to false. bindData keeps only the covers
 * that pass hasValidTarget and hands them to a CoverAdapter in a three-column grid. Once bound,
 * the card shows content even when no covers remain.
 */
package app.home

import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.json.JsonParser
import app.model.Banner3
import app.model.CoverList
import app.model.Feature3
import app.ui.binding.SubFeaturesBinding
import markdown.setSpacing

class SubFeaturesSection(
    private val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<SubFeaturesBinding>() {

    private lateinit var adapter: CoverAdapter
    /**
     * Set in createView, so createView must run before bindData for the flag to reach the adapter.
     */
    private var showAsCard: Boolean = false

    override fun onBindViews() {}

    override fun createView(inflater: LayoutInflater) {
        binding = SubFeaturesBinding.inflate(inflater)
        showAsCard = JsonParser.getBoolean(section.config, "show_as_card", false)
    }

    override fun bindData() {
        val homeScreenCovers = section.homeScreenCovers
        val validCovers = ArrayList<Banner3>()
        val iterator = homeScreenCovers.iterator()
        while (true) {
            if (!iterator.hasNext()) break

            // Each cover is cast to Banner3, and an element of any other type throws.
            val element = iterator.next() as Banner3
            // Settings are loaded again for each cover that is checked.
            val hasValidTarget = element.hasValidTarget(activity, level, level.createSettingsLoader(activity).load())
            if (hasValidTarget) {
                validCovers.add(element)
            }
        }

        val covers = CoverList(validCovers)

        (binding as? SubFeaturesBinding)?.let {
            // The column count of three matches the first argument given to setSpacing below.
            val layoutManager = GridLayoutManager(activity, 3)
            adapter = CoverAdapter(activity, level, covers, themer.getAccentColor(), showAsCard)
            it.subFeaturesList.layoutManager = layoutManager
            it.subFeaturesList.setHasFixedSize(true)
            it.subFeaturesList.adapter = adapter

            it.subFeaturesList.setSpacing(3, 8, false)
            showContent()
        }
    }

    override fun applyTheme() {}
}
