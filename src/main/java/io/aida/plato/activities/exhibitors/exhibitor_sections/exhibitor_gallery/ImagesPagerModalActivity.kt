/*
 * Shows an exhibitor's gallery item in a bottom sheet through an ExhibitorGalleryFragment.
 * onCreate copies the feature id, exhibitor id and exhibitor name from the intent, parses the
 * required "gallery_item" JSON, then builds and commits the fragment. It also hands the fragment,
 * wrapped by FragmentBridge, to bindMenuItem, which none of the other screens shown here do.
 * onResume reloads the fragment's content on every resume.
 */
package io.aida.plato.activities.exhibitors.exhibitor_sections.exhibitor_gallery

import android.os.Bundle
import app.chat.ui.BaseFragment
import app.chat.ui.FragmentBridge
import app.gallery.ExhibitorGalleryFragment
import app.model.GalleryItem
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils
import app.json.JsonParser

class ImagesPagerModalActivity : BaseBottomSheetActivity() {

    private var fragment : BaseFragment? = null

    private var galleryItem: GalleryItem? = null

    private var featureId : String? = null

    private var exhibitorId : String? = null

    private var exhibitorName : String? = null

    override fun getTitleText(): String {
        // Throws if the "exhibitor_name" extra was not supplied, since onCreate stores it as
        // nullable without a check.
        return exhibitorName!!
    }

    private fun createFragment(): BaseFragment {
        fragment = ExhibitorGalleryFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("feature_id", featureId)
        bundle.putString("exhibitor_id", exhibitorId)
        // The parsed item is passed on in its string form under the same "gallery_item" key it
        // arrived with.
        bundle.putString("gallery_item", galleryItem!!.toString())
        fragment!!.arguments = bundle
        return fragment!!
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_tab
    }

    override fun onFragmentAttached() {

    }

    override fun onFragmentDetached() {

    }

    override fun onRefresh() {

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras!!
        featureId = extras.getString("feature_id")
        exhibitorId = extras.getString("exhibitor_id")
        exhibitorName = extras.getString("exhibitor_name")
        // A missing "gallery_item" extra throws here, before the fragment is created.
        galleryItem = GalleryItem(JsonParser.parseObject(extras.getString("gallery_item")!!))

        val ft = supportFragmentManager.beginTransaction()
        val fragment = createFragment()
        ft.replace(R.id.frag_content, fragment).commit()
        // Runs after createFragment, so the menu is bound to the same fragment instance that
        // onResume later reloads.
        bindMenuItem(FragmentBridge.fromFragment(fragment))
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }


}
