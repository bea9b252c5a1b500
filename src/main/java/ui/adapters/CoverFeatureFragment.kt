/*
 * Shows one feature group as an optional cover image above a three-column grid of its leaf
 * sub-features. onCreate parses the "feature_group" JSON argument into a Feature. findViews must
 * have looked up both views before onInitView runs, because onInitView dereferences them with !!.
 * onInitView then builds the SubFeatureAdapter and reveals the content. The fragment is registered
 * with EventDispatcher only between onViewCreated and onDestroyView, and during that time feature
 * changed or updated events make the grid rebind.
 */
package ui.adapters

import io.aida.plato.R

import android.os.Bundle
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseFragment
import app.model.Feature
import io.aida.plato.components.aspectviews.CoverImageView
import app.events.FeatureChangedEvent
import app.events.FeatureUpdatedEvent
import app.events.EventDispatcher
import app.json.JsonParser
import markdown.setSpacing

class CoverFeatureFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var adapter: SubFeatureAdapter? = null
    private var feature: Feature? = null
    private var coverView: CoverImageView? = null

    /**
     * Both handlers run on the main thread because they touch the adapter's views; before
     * onInitView the adapter is null, so events arriving then are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeatureChangedEvent) { adapter?.notifyDataSetChanged() }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeatureUpdatedEvent) { adapter?.notifyDataSetChanged() }

    override fun getLayoutId(): Int = R.layout.f_cover_feature

    override fun onInitView() {
        // This throws if onCreate did not set a feature.
        val currentFeature = feature!!
        if (currentFeature.hasCover()) {
            coverView!!.visibility = View.VISIBLE
            coverView!!.setCover(currentFeature.getCover())
        } else {
            coverView!!.visibility = View.GONE
        }
        val manager = GridLayoutManager(getActivity(), 3)
        val activity: FragmentActivity = requireActivity()
        val level = getLevel()
        // Only leaf features go into the grid.
        val subFeatures = currentFeature.getSubFeatures().leafFeatures()
        adapter = SubFeatureAdapter(activity, level, subFeatures)
        recyclerView!!.setSpacing( 3, 8, false)
        recyclerView!!.layoutManager = manager
        // The grid shows the wrapped adapter, while the field keeps the unwrapped one that the
        // event handlers notify.
        recyclerView!!.adapter = wrapAdapter(adapter!!)
        revealContent()
    }

    override fun findViews() {
        recyclerView = requireView().findViewById<View>(R.id.features_list) as RecyclerView
        coverView = requireView().findViewById<View>(R.id.cover_image) as CoverImageView
    }

    override fun applyTheme() { getThemer().applyTheme(requireView()) }

    fun releaseResources() {}

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The "feature_group" argument is required; if it is absent, string is null and the !! on
        // the next line throws.
        val string = arguments?.getString("feature_group")
        val json = JsonParser.parseObject(string!!)
        feature = Feature(json)
    }


    override fun onDestroyView() {
        // This pairs with the registration in onViewCreated, so each view lifetime registers once
        // and unregisters once.
        EventDispatcher.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        EventDispatcher.getDefault().register(this)
    }
}
