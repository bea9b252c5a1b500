/*
 * Shows the section's sub-features in a three-column grid built by SubFeatureAdapter. createView
 * reads the show_as_card flag from the section config, and bindData passes it to the adapter along
 * with the themer's accent colour.
 */
package app.home

import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Feature3
import app.ui.binding.SubFeaturesWidgetBinding
import ui.adapters.SubFeatureAdapter
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import markdown.setSpacing
import app.json.JsonParser

class SubFeaturesWidget(
    private val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<SubFeaturesWidgetBinding>() {

    override fun onBindViews() {

    }

    private var adapter: SubFeatureAdapter? = null
    private var showAsCard = false

    /**
     * Replaces the layout manager and adapter on every call; returns early without showing content
     * if the binding is not set.
     */
    override fun bindData() {
        val binding: SubFeaturesWidgetBinding = binding() ?: return

        val layoutManager = GridLayoutManager(activity, 3)

        adapter = SubFeatureAdapter(
            activity,
            level,
            section.subFeatures,
            themer.accentColor,
            showAsCard
        )
        binding.subFeaturesList.layoutManager = layoutManager
        binding.subFeaturesList.setHasFixedSize(true)
        binding.subFeaturesList.adapter = adapter
        binding.subFeaturesList.setSpacing(3, 8, false)
        showContent()
    }

    override fun createView(inflater: LayoutInflater) {
        setBinding(SubFeaturesWidgetBinding.inflate(inflater))
        // Defaults to false when the config lacks the key.
        showAsCard = JsonParser.getBoolean(section.config, "show_as_card", false)

    }

    override fun applyTheme() {

    }

}
