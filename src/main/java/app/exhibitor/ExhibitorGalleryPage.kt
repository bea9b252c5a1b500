/*
 * Builds the gallery tab of an exhibitor screen: a themed, localised header above a two-column
 * grid of the exhibitor's gallery images. show runs header setup, then grid setup, at most once
 * per instance. The grid adapter comes from AdapterBuilder with a BindingSpec. The spec inflates
 * an ImageItemBinding for each cell, paints the cell with the theme background, loads its image,
 * and on tap opens ImagesPagerModalActivity with exhibitor, feature and item details as intent
 * extras.
 */
package app.exhibitor

import app.adapter.BindingSpec
import app.util.IntentBuilder
import app.image.ImageLoader
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.booths.ExhibitorFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.list.AdapterBuilder
import app.list.ItemList
import app.model.Exhibitor
import app.model.GalleryItem
import app.ui.binding.CommentListBinding
import app.ui.binding.ImageItemBinding
import io.aida.plato.activities.exhibitors.exhibitor_sections.exhibitor_gallery.ImagesPagerModalActivity

class ExhibitorGalleryPage(private val activity: Activity,
                           private val fragment: ExhibitorFragment,
                           private val level: Level,
                           private val binding: CommentListBinding,
                           private val themer: Themer,
                           private val localiser: Localiser,
                           private val featureId: String,
                           private val exhibitor: Exhibitor) {
    /**
     * Flips to true on the first show call and stays there, so the header and grid are built only
     * once.
     */
    private var initialized = false

    fun show() {
        if (!initialized) {
            initialized = true
            setupHeader()
            setupGrid()
            cleanup()
        }
    }

    private fun cleanup() {}

    private fun setupGrid() {
        // A span count of 2 fills the grid row by row, so eight gallery items take four rows.
        binding.exhibitorAssetList.layoutManager = GridLayoutManager(activity, 2)

        // onBind only sets the cell background, while onBindDetails loads the element's imageUrl
        // into the cell's image view. On tap, the payload is cast to a nullable GalleryItem, so a
        // payload of another type throws ClassCastException. Its toString form, or null, is sent
        // as gallery_item, next to the level and the exhibitor's identity and name.
        AdapterBuilder.Builder(fragment)
            .items(ItemList.of(exhibitor.galleryItems, 0))
            .spec(BindingSpec<ImageItemBinding, GalleryItem>(
                activity,
                0,
                inflater = { parent: ViewGroup, inflater: LayoutInflater ->
                    ImageItemBinding.inflate(inflater, parent, false)
                },

                onBind = { holder, listBinding, _ ->
                    holder.itemView.setBackgroundColor(themer.backgroundColor)
                },

                onClick = { page, viewHolder, element ->
                    val intent = Intent(activity, ImagesPagerModalActivity::class.java)
                    val item = element.payload as GalleryItem?

                    IntentBuilder(intent)
                        .level(level)
                        .put("exhibitor_id", exhibitor.identity)
                        .put("exhibitor_name", exhibitor.name)
                        .put("feature_id", featureId)
                        .put("gallery_item", item?.toString())
                        .build()

                    activity.startActivity(intent)
                },

                onBindDetails = { holder, view, element ->
                    ImageLoader.load(view.image, element.imageUrl)
                }
            ))
            .into(binding.exhibitorAssetList)
    }

    private fun setupHeader() {
        themer.applyTheme(emptyList<Any>(), listOf(binding.headerText))
        binding.headerText.text = localiser.getString2("booth.labels.gallery")
    }
}
