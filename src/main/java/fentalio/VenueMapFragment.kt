/*
 * Lists the locations of one venue map in a bottom-sheet list. onCreate reads the arguments, and
 * onInitView starts two loads of the feature's maps: the stored ones and a fetch. Each result goes
 * through showMap, which finds the map by id, keeps it, and hands its locations to showLocations,
 * narrowed to the chosen location when there is one. onLocationSelected works from the kept map,
 * so it does nothing until a load has found that map.
 */
package fentalio

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.VenueMapFeature
import app.json.JsonParser
import app.model.Venue2
import app.model.Venue3
import app.model.VenueList2
import app.model.VenueList3
import app.ui.binding.BottomSheetListBinding

/**
 * One venue map ("venue_map_id") of a venue-maps feature ("feature_id") with its locations. When
 * a "location" is given, only that location is listed.
 */
class VenueMapFragment : BaseBindingFragment<BottomSheetListBinding>() {

    private lateinit var venueMapId: String
    private var mapsFeatureId: String? = null
    private var location: Venue3? = null
    private var venueMap: Venue2? = null
    private var adapter: VenueLocationAdapter? = null

    override fun inflateBinding(layoutInflater: LayoutInflater): BottomSheetListBinding {
        return BottomSheetListBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // The map id is required: a missing argument throws here.
        venueMapId = args.getString("venue_map_id")!!
        mapsFeatureId = args.getString("feature_id")
        // The location arrives as a JSON string and is parsed once, when the fragment is created.
        location = args.getString("location")?.let { Venue3(JsonParser.parseObject(it)) }
    }

    override fun onInitView() {
        // Without a feature id nothing loads, and the list stays empty.
        val featureId = mapsFeatureId ?: return
        val feature = VenueMapFeature(requireActivity(), featureId, level)
        feature.loadAsync(object : EventsCallback<VenueList2>(this) {
            override fun onLoaded(success: Boolean, result: VenueList2) = showMap(result)
        })
        // The stored maps may be missing or old, so the feature's maps are fetched too.
        feature.requestEmpty(object : ResultCallback<VenueList2>() {
            override fun onSuccess(data: VenueList2) = showMap(data)
        })
    }

    private fun showMap(result: VenueList2) {
        // Either callback may arrive after the fragment is detached; its result is then dropped.
        if (!isAttached) return
        // A result without the wanted map leaves the screen as it was, so the other load can still
        // fill it.
        val map = result.firstOrNull { it.id == venueMapId } ?: return
        venueMap = map
        // With a chosen location whose id is "a" and map locations a, b and c, only a is listed;
        // with no chosen location all three are.
        showLocations(map, location?.let { shown -> VenueList3(map.locations.filter { it.id == shown.id }) } ?: map.locations)
        revealContent()
    }

    private fun showLocations(map: Venue2, locations: VenueList3) {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        // The feature id is non-null here because showMap only runs from loads that onInitView
        // starts after checking it.
        val locationAdapter = VenueLocationAdapter(requireActivity(), locations, map, level, mapsFeatureId!!, false, this)
        adapter = locationAdapter
        binding.recyclerView.adapter = locationAdapter
    }

    /**
     * Shows only the location with [locationId] on this map.
     */
    fun onLocationSelected(locationId: String) {
        val map = venueMap ?: return
        // An id that is not on the map changes nothing; a match becomes the current location.
        location = map.locations.firstOrNull { it.id == locationId } ?: return
        showLocations(map, VenueList3(map.locations.filter { it.id == locationId }))
    }
}
