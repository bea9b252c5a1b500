/*
 * Shows a venue map full screen inside a bottom sheet by hosting a VenueMapFragment. onCreate
 * reads the intent extras into fields, buildVenueMapFragment copies those fields into the
 * fragment's argument Bundle, and the fragment is placed in R.id.root. onResume then asks it to
 * load its content.
 */
package io.aida.plato.activities.venue_maps

import android.os.Bundle
import app.chat.ui.BaseFragment
import fentalio.VenueMapFragment
import app.model.Venue3
import app.json.JsonParser
import utils.BundleUtils
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity

class VenueMapModalActivity : BaseBottomSheetActivity() {

    private lateinit var venueMapId: String
    private var location: Venue3? = null
    private lateinit var fragment: BaseFragment

    private var featureId: String? = null
    private var additionalData : String? = null


    override fun onSheetCollapsed() {

    }

    override fun onSheetHidden() {

    }

    override fun onSheetExpanded() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.bottom_sheet_fragment_fullscreen
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun closeScreen() {
        // Calling overridePendingTransition right after finish sets the exit animation: no
        // animation for the screen coming back, and slide_down for this one as it leaves.
        finish()
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras

        // The !! throws NullPointerException when there are no extras or no "venue_map_id" string,
        // so callers must always supply it.
        venueMapId = extras?.getString("venue_map_id")!!
        // "location" is optional. When present, it is parsed from JSON into a Venue3 here and
        // passed on below as its toString() form.
        location = extras?.getString("location")?.let {
            Venue3(JsonParser.parseObject(it))
        }

        featureId = extras?.getString("feature_id")

        additionalData = extras?.getString("additional_data")

        // This is built only after every field above is set, because buildVenueMapFragment copies
        // those fields into the arguments.
        fragment = buildVenueMapFragment()

        // savedInstanceState is not checked, so on recreation a new fragment replaces whatever
        // sits in R.id.root.
        supportFragmentManager.beginTransaction()
            .replace(R.id.root, fragment)
            .commit()

    }

    private fun buildVenueMapFragment(): BaseFragment {

        val mapFragment = VenueMapFragment()

        val args = Bundle()
        BundleUtils.putLevel(args, level)
        args.putString("feature_id", this.featureId)
        args.putString("venue_map_id", this.venueMapId)
        // The same venue map id is stored under both "venue_map_id" and "item_id".
        args.putString("item_id", this.venueMapId)
        args.putString("additional_data", additionalData)

        // When no location was given, the key is left out entirely rather than stored as null.
        location?.let { location ->
            args.putString("location", location.toString())
        }

        mapFragment.arguments = args

        return mapFragment
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not just the first, so content reloads whenever the screen
        // returns to the foreground; fragment is already set because onCreate precedes onResume.
        fragment.loadContent()
    }
}
