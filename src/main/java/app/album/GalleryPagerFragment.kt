/*
 * A fragment that pages through an album's images full-screen and can share the image on the
 * current page. onCreate reads the feature id, the album id and a JSON gallery item from its
 * arguments, then creates the gallery repository. onInitView later finds the album in the
 * repository's single choice, attaches an ImagePagerAdapter and moves to the tapped item. The
 * share action loads the current page's bitmap, writes it to a temporary PNG and sends it with
 * ACTION_SEND through a FileProvider URI.
 */
package app.album

import io.aida.plato.R

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.core.content.FileProvider
import app.chat.ui.BaseFragment
import app.feature2.GalleryRepository
import app.feature2.ResultCallback
import app.images.BitmapSaver
import app.image.ImageLoader
import app.json.JsonParser
import app.model.Album
import app.model.ChoiceList2
import app.model.GalleryItem
import app.utils.FileUtils
import io.aida.plato.activities.galleries.ImageViewTouchViewPager
import java.io.File
import java.util.UUID

class GalleryPagerFragment : BaseFragment() {
    private lateinit var pager: ImageViewTouchViewPager
    /**
     * This stays null until setupPager finds the album, and onActionOneClicked expects it to be
     * set by then.
     */
    private var album: Album? = null
    private lateinit var galleryItem: GalleryItem
    private lateinit var featureId: String
    private lateinit var albumId: String
    private lateinit var viewModel: GalleryRepository
    /**
     * The bitmap loads asynchronously, and on failure nothing happens.
     */
    private fun shareImage(url: String?) {
        ImageLoader.loadBitmap(url, requireActivity(), object : ResultCallback<Bitmap>() {
            override fun onFailure(data: List<*>?) {}
            override fun onSuccess(data: Bitmap) {
                handleBitmap(data)
            }

            fun handleBitmap(bitmap: Bitmap) {
                // The callback can arrive after the fragment is detached, and requireActivity
                // would then throw, so sharing is skipped in that case.
                if (isAttached()) {
                    val intent = Intent(Intent.ACTION_SEND)
                    // The random UUID prefix gives each share a new file in the level's storage
                    // directory.
                    val file = File.createTempFile(
                        UUID.randomUUID().toString(),
                        ".png",
                        FileUtils.getStorageDir(requireActivity(), level)
                    )
                    BitmapSaver.save(bitmap, file)
                    intent.type = "image/*"
                    // The flag lets the receiving app read the content URI without holding storage
                    // permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                            requireActivity(),
                            requireActivity().packageName,
                            file
                        )
                    )
                    requireActivity().startActivity(intent)
                }
            }
        })
    }

    protected override fun getLayoutId(): Int = R.layout.fragment_image_pager

    protected override fun onInitView() {
        setupPager()
        revealContent()
    }

    public override fun findViews() {
        pager = requireView().findViewById(R.id.pager)
    }

    public override fun onResumeView() {}
    public fun onPauseView() {}
    protected fun setupPager() {
        // If the single choice is null or the album id is not found, the pager is left with no
        // adapter.
        val data = viewModel.getRepositoryData() as ChoiceList2
        val profile = data.getOnlyChoice()
        if (profile != null) {
            album = profile.findAlbum(albumId)
            if (album != null) {
                val adapter = ImagePagerAdapter(
                    childFragmentManager,
                    album!!,
                    requireActivity(),
                    level
                )
                pager.setAdapter(adapter)
                // Moves the pager to the position of the tapped item within the album.
                pager.setCurrentItem(album!!.indexOfGalleryItem(galleryItem))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three argument keys must be present, or onCreate throws.
        val args = arguments!!
        featureId = args.getString("feature_id")!!
        albumId = args.getString("album_id")!!
        val json = JsonParser.parseObject(args.getString("gallery_item")!!)
        galleryItem = GalleryItem(json)
        val activity = requireActivity()
        viewModel = GalleryRepository(activity, featureId, level)
    }

    public override fun getTitleRes(): Int? =
        R.drawable.ic_image_grey_24dp

    public override fun onActionOneClicked(callback: ResultCallback<Boolean>?) {
        // The pager's positions line up with galleryItems, because the adapter was built from this
        // same album.
        val index = pager.currentItem
        shareImage(album!!.galleryItems[index].imageUrl)
        // Success is reported straight away, before the asynchronous share has finished.
        callback?.onSuccess(true)
    }
}
