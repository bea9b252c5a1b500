/*
 * Reads the feature id when created. When the view is ready it builds a VenueMapFeature and asks
 * it for data two ways, through loadAsync and through requestEmpty. Both deliveries go to
 * showMaps, which rebuilds the whole list each time, so a later result replaces an earlier one.
 */
package fentalio

import android.view.LayoutInflater
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.VenueMapFeature
import app.model.VenueList2
import app.ui.binding.BottomSheetListBinding

/**
 * The venue tab: the locations of every venue map of the feature ("feature_id"), map by map. A
 * tapped location opens its map.
 */
class FentaLioFragment : BaseBindingFragment<BottomSheetListBinding>() {

    private lateinit var featureId: String

    override fun inflateBinding(layoutInflater: LayoutInflater): BottomSheetListBinding {
        return BottomSheetListBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be given a "feature_id" argument; without it this throws.
        featureId = requireArguments().getString("feature_id")!!
    }

    override fun onInitView() {
        val feature = VenueMapFeature(requireActivity(), featureId, level)
        feature.loadAsync(object : EventsCallback<VenueList2>(this) {
            override fun onLoaded(success: Boolean, result: VenueList2) = showMaps(result)
        })
        feature.requestEmpty(object : ResultCallback<VenueList2>() {
            override fun onSuccess(data: VenueList2) = showMaps(data)
        })
    }

    private fun showMaps(maps: VenueList2) {
        // A result that arrives while isAttached is false is dropped, since requireActivity below
        // would throw with no activity.
        if (!isAttached) return
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        // One VenueLocationAdapter per map, joined in the list's order so each map's locations
        // form one block.
        binding.recyclerView.adapter = ConcatAdapter(maps.map {
            VenueLocationAdapter(requireActivity(), it.locations, it, level, featureId, false, null)
        })
        revealContent()
    }
}
