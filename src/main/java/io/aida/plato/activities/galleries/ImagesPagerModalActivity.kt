/*
 * Shows a gallery item in a bottom-sheet modal by hosting a GalleryPagerFragment. onCreate reads
 * the feature id, album id, album title and gallery item JSON from the intent extras, and parses
 * the item. It then passes the two ids and the item's string form to the fragment through its
 * arguments. After committing the fragment into the content container, it binds the sheet's menu
 * item through a FragmentBridge made from that fragment. onResume triggers a content load on every
 * resume, and the sheet title is the album title extra.
 */
package io.aida.plato.activities.galleries

import android.os.Bundle
import app.album.GalleryPagerFragment
import app.model.GalleryItem
import app.chat.ui.BaseFragment
import app.chat.ui.FragmentBridge
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils
import app.json.JsonParser

class ImagesPagerModalActivity : BaseBottomSheetActivity() {
    private var galleryItem: GalleryItem? = null
    private var featureId: String? = null
    private var albumTitle: String? = null
    private var albumId: String? = null
    private var fragment: BaseFragment? = null
    override fun getTitleText(): String {
        return albumTitle!!
    }

    private fun createFragment(): BaseFragment {
        val fragment = GalleryPagerFragment()
        val extras = Bundle()
        BundleUtils.putLevel(extras, level)
        extras.putString("feature_id", featureId)
        extras.putString("album_id", albumId)
        extras.putString("gallery_item", galleryItem!!.toString())
        fragment.setArguments(extras)
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        featureId = extras!!.getString("feature_id")
        albumId = extras.getString("album_id")
        albumTitle = extras.getString("album_title")
        // Only the gallery item is forced non-null here; a missing feature_id or album_id reaches
        // the fragment as null.
        val galleryItemString = extras.getString("gallery_item")!!
        val jsonObject = JsonParser.parseObject(galleryItemString)
        galleryItem = GalleryItem(jsonObject)

        val transaction = supportFragmentManager.beginTransaction()
        fragment = createFragment()

        transaction.replace(R.id.contentContainerView, fragment!!).commit()

        // The bridge is built from the same fragment instance kept in the field, so menu actions
        // and loadContent in onResume reach one fragment.
        bindMenuItem(FragmentBridge.fromFragment(fragment!!))
    }

    override fun onScreenRefresh() {}
    override fun onScreenRetry() {}
    override fun onScreenClear() {}

    override fun closeScreen() {

        finish()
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
