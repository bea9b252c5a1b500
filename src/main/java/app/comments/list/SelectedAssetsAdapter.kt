/*
 * A RecyclerView adapter that previews the assets picked for a new post, each in a card with a
 * remove button. Each bind hides all three containers and releases any player left on the recycled
 * holder, then shows only the container for the asset's type. Images load from uri. GIFs show the
 * Giphy media's original rendition. Videos get a new ExoPlayer on previewUri that is prepared but
 * not started. The remove button passes the holder's current asset to
 * CreatePostFragment.removeAsset, and the list itself is only read here.
 */
package app.comments.list

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import android.app.Activity
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.ui.binding.PostAssetItemBinding
import app.image.ImageLoader
import app.util.ImageUtils
import com.giphy.sdk.core.models.enums.RenditionType
import io.aida.plato.R

class SelectedAssetsAdapter(
    private val context: Activity,
    private val fragment: CreatePostFragment,
    private val selectedPostAssets: List<PendingPostAsset>,
    level: Level
) : RecyclerView.Adapter<SelectedAssetsAdapter.SelectedAssetViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val themer = Themer(context, level)
    private val metrics = DisplayMetrics()
    /**
     * One tinted bitmap, built once and shared by the remove button of every holder.
     */
    private val placeholder: Bitmap = ImageUtils.loadTintedBitmap(
        context, R.drawable.avatar_placeholder,
        themer.iconColor()
    )

    init {
        context.windowManager.defaultDisplay.getMetrics(metrics)
    }

    override fun getItemCount(): Int {
        return selectedPostAssets.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedAssetViewHolder {
        val binding = PostAssetItemBinding.inflate(inflater, parent, false)
        return SelectedAssetViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SelectedAssetViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: SelectedAssetViewHolder, position: Int) {
        val postAsset = selectedPostAssets[position]
        // Stored so that the remove click acts on the asset currently bound, not the one bound
        // when the holder was created.
        holder.asset = postAsset

        holder.binding.imageContainer.visibility = View.GONE
        holder.binding.videoContainer.visibility = View.GONE
        holder.binding.gifContainer.visibility = View.GONE
        // A recycled holder may still own the player from an earlier video. It is released and
        // detached before the new asset is shown.
        holder.binding.playerView.player?.release()
        holder.binding.playerView.setPlayer(null)

        if (postAsset.type == AssetType.IMAGE) {
            holder.binding.imageContainer.visibility = View.VISIBLE
            ImageLoader.loadUri(
                holder.binding.imageView,
                postAsset.uri!!
            )
        } else if (postAsset.type == AssetType.GIF) {
            holder.binding.gifContainer.visibility = View.VISIBLE
            holder.binding.gifView.setMedia(
                postAsset.media!!,
                RenditionType.original
            )
        } else if (postAsset.type == AssetType.VIDEO) {
            holder.binding.videoContainer.visibility = View.VISIBLE
            val player = ExoPlayer.Builder(context).build()
            holder.binding.playerView.setPlayer(player)
            // The player is prepared but paused, and the controller does not pop up on its own.
            holder.binding.playerView.setControllerAutoShow(false)
            player.setMediaItem(MediaItem.fromUri(postAsset.previewUri!!))
            player.prepare()
            player.setPlayWhenReady(false)
        }
    }

    inner class SelectedAssetViewHolder(binding: PostAssetItemBinding) :
        BaseBindingViewHolder<PostAssetItemBinding>(binding) {
        var asset: PendingPostAsset? = null

        init {
            // Styling runs once per holder at creation, not on each bind.
            applyStyle()

            binding.removeButton.setOnClickListener { onItemClick(this, this@SelectedAssetsAdapter, it) }
        }

        private fun onItemClick(
            holder: SelectedAssetViewHolder,
            adapter: SelectedAssetsAdapter,
            view: View
        ) {
            // asset is null until the first bind, and in that case a tap does nothing.
            holder.asset?.let { fragment.removeAsset(it) }
        }

        fun applyStyle() {
            binding.card.setCardBackgroundColor(themer.cardColor())
            binding.removeButton.setImageBitmap(placeholder)
        }
    }
}
