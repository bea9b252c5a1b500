/*
 * Shows one album in a bottom-sheet modal by hosting an AlbumFragment. onCreate parses the album
 * JSON and the feature id from the intent extras. It then builds the fragment with those values in
 * its arguments and commits it into the content container. onResume asks the fragment to load its
 * content each time the screen comes back. The title is read from the parsed album, so onCreate
 * must have run before getTitleText is used.
 */
package io.aida.plato.activities.galleries

import android.os.Bundle
import app.album.AlbumFragment
import app.model.Album
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils
import app.json.JsonParser

class AlbumModalActivity : BaseBottomSheetActivity() {

    private var album: Album? = null
    private var fragment: BaseFragment? = null
    private var featureId: String? = null

    override fun getTitleText(): String {
        return album!!.title!!
    }

    private fun createFragment(): BaseFragment {
        val fragment = AlbumFragment()
        val extras = Bundle()
        BundleUtils.putLevel(extras, level)
        extras.putString("album", album!!.toString())
        extras.putString("feature_id", featureId)
        fragment.setArguments(extras)
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.getExtras()
        val albumString = extras!!.getString("album")!!
        val jsonObject = JsonParser.parseObject(albumString)
        album = Album(jsonObject)
        featureId = extras.getString("feature_id")

        val transaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()

        transaction.replace(R.id.contentContainerView, fragment!!).commit()
    }

    override fun onScreenRefresh() {}
    override fun onScreenRetry() {}
    override fun onScreenClear() {}

    override fun closeScreen() {

        finish()
        // overridePendingTransition is called right after finish, so the sheet leaves with these
        // animations instead of the default transition.
        overridePendingTransition(R.anim.stay,R.anim.bottom_sheet_slide_down)
    }

    override fun getLayoutResId(): Int {
        return R.layout.include_modal_bottom_sheet_cart_scrollable
    }

    override fun onResume() {
        super.onResume()

        fragment!!.loadContent()
    }
}
