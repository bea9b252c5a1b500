/*
 * Shows one sponsor's detail page in a bottom sheet. onCreate parses the sponsor JSON from the
 * intent and keeps its name for the title. It then hands the level, the feature id and the sponsor
 * id to a SponsorDetailFragment, which reloads on every resume.
 */
package io.aida.plato.activities.sponsors

import android.os.Bundle
import app.chat.ui.BaseFragment
import app.sponsors.detail.SponsorDetailFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import org.json.JSONObject
import utils.BundleUtils

/**
 * Bottom-sheet host for one sponsor's page. The intent carries "feature_id" and "sponsor" (the
 * sponsor as a JSON string).
 */
class SponsorModalActivity : BaseBottomSheetActivity() {
    private var fragment: BaseFragment? = null
    /**
     * Stays empty until onCreate reads the sponsor; the sheet's title shows whatever is stored
     * here.
     */
    private var sponsorName: String = ""

    override fun getTitleText(): String {
        return sponsorName
    }

    private fun createFragment(featureId: String?, sponsorId: String): BaseFragment {
        val fragment = SponsorDetailFragment()
        val extras = Bundle()
        BundleUtils.putLevel(extras, level)
        extras.putString("feature_id", featureId)
        // The sponsor id is passed under "item_id"; a sponsor JSON without "id" gives an empty
        // string here.
        extras.putString("item_id", sponsorId)
        fragment.setArguments(extras)
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras!!
        // A missing "sponsor" extra or malformed JSON throws here.
        val sponsor = JSONObject(extras.getString("sponsor")!!)
        sponsorName = sponsor.optString("name")
        fragment = createFragment(extras.getString("feature_id"), sponsor.optString("id"))
        supportFragmentManager.beginTransaction().replace(R.id.contentContainerView, fragment!!).commit()
    }

    /**
     * Refresh, retry and clear from the sheet do nothing; content loads only in onResume.
     */
    override fun onScreenRefresh() {}
    override fun onScreenRetry() {}
    override fun onScreenClear() {}

    override fun closeScreen() {
        finish()
        // The screen underneath stays still while this sheet slides down.
        overridePendingTransition(R.anim.stay, R.anim.bottom_sheet_slide_down)
    }

    override fun getLayoutResId(): Int {
        return R.layout.include_modal_bottom_sheet_cart_scrollable
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }
}
