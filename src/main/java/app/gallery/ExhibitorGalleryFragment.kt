/*
 * Shows an exhibitor's gallery images in a swipeable pager and lets the user share the image on
 * the current page. onCreate reads the ids and a JSON gallery item from the arguments and builds
 * the ExhibitorAnalytics provider. populateGallery then looks the exhibitor up in the provider's
 * repository, attaches a GalleryPagerAdapter over its gallery items and jumps to the passed item's
 * page. It needs onCreate to have set the provider and ids, and findViews to have set viewPager.
 * The action button loads the current image as a bitmap, writes it to a temp PNG and sends it
 * through a share intent.
 */
package app.gallery

import io.aida.plato.R

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.core.content.FileProvider
import app.chat.ui.BaseFragment
import app.feature2.ExhibitorAnalytics
import app.feature2.ResultCallback
import app.model.Exhibitor
import app.model.GalleryItem
import app.model.ItemCollection
import io.aida.plato.activities.galleries.ImageViewTouchViewPager
import java.io.File
import java.util.UUID
import app.utils.FileUtils
import app.images.BitmapSaver
import app.image.ImageLoader
import app.json.JsonParser

class ExhibitorGalleryFragment : BaseFragment() {

    private lateinit var featureId : String
    private lateinit var exhibitorId : String
    private var viewPager: ImageViewTouchViewPager? = null
    private var galleryItem: GalleryItem? = null
    /**
     * Stays null until populateGallery finds the exhibitor, and onActionOneClicked does nothing
     * while it is null.
     */
    private var exhibitor: Exhibitor? = null
    private var provider : ExhibitorAnalytics? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_exhibitor_gallery
    }

    override fun bindListeners() {
    }

    override fun applyStyles() {
    }

    override fun findViews() {

        viewPager = requireView().findViewById(R.id.view_pager)
    }


    override fun onInitView() {
        populateGallery()
        revealContent()
    }

    protected fun populateGallery() {
        // The cast throws if the repository data is not an ItemCollection.
        val repository = provider!!.getRepositoryData() as ItemCollection
        exhibitor = repository.findItem(exhibitorId)
        // If no exhibitor matches the id, the pager gets no adapter and stays empty.
        if (exhibitor != null) {
            val adapter = GalleryPagerAdapter(requireFragmentManager(), exhibitor!!.galleryItems)
            viewPager!!.adapter = adapter
            viewPager!!.setCurrentItem(exhibitor!!.galleryItems.indexOfItemById(galleryItem!!))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three argument strings are required, and any missing one throws through the !!
        // checks.
        var bundle = arguments!!
        featureId = bundle.getString("feature_id")!!
        exhibitorId = bundle.getString("exhibitor_id")!!
        val galleryId = bundle.getString("gallery_item")!!
        // The argument holds JSON text, parsed into a GalleryItem that is used only to pick the
        // starting page.
        galleryItem = GalleryItem(JsonParser.parse(galleryId))
        provider = ExhibitorAnalytics(
            requireActivity(),
            getLevel(),
            featureId
        )
    }

    override fun getTitleRes(): Int? {
        return R.drawable.ic_share
    }

    override fun onActionOneClicked(callback: ResultCallback<Boolean>?) {
        exhibitor?.let{
            // The pager position indexes the same list the adapter was built from, so page and
            // item line up.
            val item = it.galleryItems[viewPager!!.currentItem] as GalleryItem
            shareImage(item.imageUrl)
            // Success is reported as soon as shareImage returns, so a failed image load never
            // reaches this callback.
            callback?.onSuccess(true)
        }
    }


    private fun shareImage(url: String) {
        ImageLoader.loadBitmap(url, requireActivity(), object : ResultCallback<Bitmap>() {
            override fun onSuccess(data: Bitmap) {
                // The load can finish after the fragment is detached, when requireActivity would
                // throw.
                if (isAttached) {
                    val share = Intent(Intent.ACTION_SEND)
                    // A random UUID name keeps earlier shared images in the temp directory from
                    // being overwritten.
                    val imagePath = File.createTempFile(
                        UUID.randomUUID().toString(), ".png",
                        FileUtils.getTempDir(requireActivity(), getLevel()))
                    BitmapSaver.save(data, imagePath)
                    share.type = "image/*"
                    // Lets the receiving app read the content URI without holding storage
                    // permission itself.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    share.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                            requireActivity(),
                            requireActivity().packageName, imagePath
                        )
                    )
                    requireActivity().startActivity(share)
                }
            }

            // Load failures are dropped silently and no share sheet appears.
            override fun onFailure(result: List<*>?) {}
        })
    }


}
