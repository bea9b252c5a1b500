/*
 * Shows an album's gallery items as audio rows and drives a shared JcPlayerView from them. The
 * init block builds the theme, localiser, tinted icon bitmaps, like/comment repository and display
 * options from the feature's config, and each PlaylistViewHolder hands these to its
 * LikeCommentViewHolder base. Tapping a row replaces the player's current audio with a playlist
 * built from that item, stores the tapped item in selectedItem, and registers a listener that
 * keeps selectedItem and the Previous/Next buttons in step with playback. Every change to
 * selectedItem calls notifyDataSetChanged, so bindItem runs again for the rows and shows the
 * status icon only on the playing one.
 */
package app.album

import app.audio.JcAudio
import app.audio.JcPlayerListener
import app.audio.Origin
import app.util.ImageUtils
import app.util.StringUtils
import app.util.CollectionUtils
import app.collections.Mapper
import app.util.Predicate
import app.image.ImageLoader
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.FeatureRepository
import app.feature2.GalleryItemRepository
import app.model.Album
import app.model.JsonConfig as Config
import app.model.Feature
import app.model.GalleryItem
import app.ui.binding.ItemRowBinding
import io.aida.plato.R
import io.aida.plato.components.aspectviews.AspectImageView
import io.aida.plato.components.jcplayer.JcPlayerView
import io.aida.plato.components.jcplayer.JcStatus
import java.util.Arrays

/**
 * player may be null; then onPlayClick does nothing, so rows show their content and footer but
 * never start playback or set a listener.
 */
class PlaylistAdapter(private val activity: Activity, private val level: Level, private val featureId: String, private val album: Album, private val player: JcPlayerView?) : RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>() {
    private val inflater: LayoutInflater
    private val styler: Themer
    /**
     * Status icon tinted with the highlight colour; bitmapG is the share icon and bitmapH, bitmapJ
     * and bitmapI are the like, filled-like and comment icons, all built once in init and shared
     * by every holder.
     */
    private val defaultBitmap: Bitmap?
    private val bitmapG: Bitmap?
    private val bitmapH: Bitmap?
    private val bitmapI: Bitmap?
    private val bitmapJ: Bitmap?
    private var selectedItem: GalleryItem? = null
    protected var helper: Localiser
        private set
    private val audioModel: GalleryDisplayOptions
    private val likeService: GalleryItemRepository
    /**
     * Holds the list returned by album.getItemsFromPosition for the latest tap;
     * PlaylistPlaybackListener compares the playing position with its last index to enable or
     * disable Next, while selectedItem above is the row marked as playing.
     */
    private var items: List<GalleryItem> = ArrayList()
    /**
     * The count comes from the album, not from items, so every gallery item is listed whatever is
     * queued in the player.
     */
    override fun getItemCount(): Int {
        return album.getGalleryItems().size
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Because setSelectedItem calls notifyDataSetChanged, this runs again for the bound rows each
     * time playback moves to another item.
     */
    fun bindItem(holder: PlaylistViewHolder, i: Int) {
        holder.item = album.getGalleryItems().get(i)
        val item: GalleryItem? = holder.item
        val binding: ItemRowBinding = holder.binding as ItemRowBinding
        binding.timestamp.setText(helper.formatDate(item!!.time))
        binding.footnote.setText(item.title)
        // Fall back to the album cover when the item has no image of its own
        if (StringUtils.isPresent(item.imageUrl)) {
            ImageLoader.loadImage(binding.badge, item.imageUrl)
        } else if (!album.getCover().isEmpty()) {
            // getCover() is a map here; the first of its values is taken as the image URL, so
            // which one is used follows the map's iteration order.
            ImageLoader.loadImage(binding.badge, album.getCover().values.get(0) as String)
        }
        // Mark the row that is currently playing
        if (selectedItem != null && selectedItem == holder.item) {
            binding.status.setVisibility(View.VISIBLE)
        } else {
            binding.status.setVisibility(View.GONE)
        }
        // updateViews comes from LikeCommentViewHolder and runs after holder.item is set, so it
        // sees the item just bound.
        holder.updateViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        // The row is inflated against parent without attaching, leaving RecyclerView to add it.
        val binding: ItemRowBinding = ItemRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return PlaylistViewHolder(binding, likeService)
    }

    /**
     * The base receives bitmapH, bitmapJ and bitmapI in that order; the !! makes construction
     * throw if getTintedBitmap returned null for any of them.
     */
    inner class PlaylistViewHolder(binding: ItemRowBinding, likeCommentService: GalleryItemRepository) : LikeCommentViewHolder<ItemRowBinding>(activity, level, styler, helper, binding, audioModel, album, bitmapH!!, bitmapJ!!, bitmapI!!, likeCommentService) {
        init {
            // The adapter and holder are passed explicitly, and holder.item is read only at tap
            // time, so a recycled holder plays whatever item it is bound to then.
            itemView.setOnClickListener(View.OnClickListener { view: View? -> onPlayClick(this@PlaylistAdapter, this@PlaylistViewHolder, view) })
            binding.flag.setOnClickListener(View.OnClickListener { view: View? -> onShareClick(this@PlaylistViewHolder, view) })
            // galleryConfig comes from the base class; the share button stays hidden unless that
            // config allows sharing.
            binding.flag.setVisibility(if (galleryConfig.hasShare()) View.VISIBLE else View.GONE)
            // The base class's bindViews runs first, then bindViews2 applies this row's text
            // colours, background and icons.
            bindViews()
            bindViews2()
        }

        fun bindViews2() {
            val b: ItemRowBinding = binding as ItemRowBinding
            themer.applyTextColor(Arrays.asList(b.footnote, b.timestamp))
            b.root.setBackgroundColor(themer.getBackgroundColor())
            // The status bitmap is set once per holder; bindItem only toggles its visibility.
            b.status.setImageBitmap(defaultBitmap)
            b.flag.setImageBitmap(bitmapG)
        }

        /**
         * Each selection change redraws the whole list, which is what keeps the status icon on at
         * most one row.
         */
        private fun setSelectedItem(item: GalleryItem?) {
            selectedItem = item
            notifyDataSetChanged()
        }

        /**
         * Each getter hands the base class one view from ItemRowBinding, so shared like and
         * comment logic can work without knowing this layout.
         */
        override fun getFooterView(): RelativeLayout {
            val b: ItemRowBinding = binding as ItemRowBinding
            return b.bottomBar
        }

        override fun getCommentIcon(): AspectImageView {
            val b: ItemRowBinding = binding as ItemRowBinding
            return b.comment
        }

        override fun getLikeIcon(): AspectImageView {
            val b: ItemRowBinding = binding as ItemRowBinding
            return b.like
        }

        override fun getSeparatorView(): View {
            val b: ItemRowBinding = binding as ItemRowBinding
            return b.bottomSeparator
        }

        override fun getCommentCountView(): TextView {
            val b: ItemRowBinding = binding as ItemRowBinding
            return b.commentsCount
        }

        override fun getLikeCountView(): TextView {
            val b: ItemRowBinding = binding as ItemRowBinding
            return b.likeCount
        }

        override fun getLikersView(): TextView {
            val b: ItemRowBinding = binding as ItemRowBinding
            return b.likersText
        }

        // Plays the tapped item, queueing the album's items from that position on
        private fun onPlayClick(adapter: PlaylistAdapter, holder: PlaylistViewHolder, view: View?) {
            // Order matters: show the player, drop the current audio, load the new playlist, play
            // its first entry, mark the row, then attach the listener that reacts to later status
            // changes.
            if (player != null) {
                player.setVisibility(View.VISIBLE)
                // Failures while removing the previous audio are swallowed, so the new playlist is
                // still built.
                try {
                    val activeAudio: JcAudio? = player.getCurrentAudio()
                    if (activeAudio != null) {
                        player.removeAudio(activeAudio)
                    }
                } catch (e: Exception) {
                }
                val album: Album = holder.album
                val item: GalleryItem = holder.item!!
                // items is replaced on every tap, so the listener's Next bound always refers to
                // the latest queue.
                items = album.getItemsFromPosition(item)
                val audios: List<JcAudio> = CollectionUtils.transform(items, PlaylistItemMapper())
                player.initPlaylist(audios, holder.context, holder.userLevel, adapter.featureId)
                // Plays whatever initPlaylist put at index 0 of the player's playlist, while the
                // marked row is always the tapped holder.item.
                val selected: JcAudio = player.getMyPlaylist().get(0)
                player.playAudio(selected, holder.context, holder.userLevel, adapter.featureId)
                holder.setSelectedItem(holder.item)
                // A new listener is set on every tap, holding this adapter and holder.
                player.setPlayerListener(PlaylistPlaybackListener(adapter, holder))
            }
        }

        /**
         * Sends the item's audio URL as plain text through the system chooser.
         */
        private fun onShareClick(holder: PlaylistViewHolder, view: View?) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("text/plain")
            intent.putExtra(Intent.EXTRA_TEXT, holder.item!!.audioUrl)
            holder.context.startActivity(Intent.createChooser(intent, "Share Url"))
        }

        inner class PlaylistPlaybackListener(private val adapter: PlaylistAdapter, private val holder: PlaylistViewHolder) : JcPlayerListener {
            /**
             * When playback finishes the player is hidden and the selection cleared, so no row
             * shows the status icon.
             */
            override fun onComplete() {
                adapter.player!!.setVisibility(View.GONE)
                holder.setSelectedItem(null)
            }

            override fun onStatusChanged(status: JcStatus) {
                // Example: with three queued items, position 0 disables Previous and enables Next,
                // position 1 enables both, position 2 enables Previous and disables Next; with one
                // item both are disabled.
                if (status.getJcAudio().getPosition() == 0) {
                    adapter.player!!.disablePrevious()
                } else {
                    adapter.player!!.enablePrevious()
                }
                if (status.getJcAudio().getPosition() == adapter.items.size - 1) {
                    adapter.player!!.disableNext()
                } else {
                    adapter.player!!.enableNext()
                }
                // The playing audio is matched by id against all album items, not only the queued
                // ones; with no match the selection stays as it was.
                val x: GalleryItem? = CollectionUtils.findFirst(holder.album.getGalleryItems(), PlaylistMatchPredicate(status))
                if (x != null) {
                    holder.setSelectedItem(x)
                }
            }

            /**
             * The remaining player events are ignored.
             */
            override fun onPlay(status: JcStatus) {}
            override fun onPause(status: JcStatus) {}
            override fun onStop(status: JcStatus) {}
            override fun onBuffer(status: JcStatus) {}
            override fun onError(status: JcStatus) {}
            inner class PlaylistMatchPredicate(private val jcStatus: JcStatus) : Predicate<GalleryItem>() {
                override fun matches(item: GalleryItem): Boolean {
                    // PlaylistItemMapper stores item.id as each JcAudio's audio id, which is what
                    // lets this comparison find the row.
                    return item.id == jcStatus.getJcAudio().getAudioId()
                }
            }
        }

    }

    /**
     * Assigns every val declared without an initializer; feature!! throws if featureId is not
     * among the repository's features.
     */
    init {
        inflater = LayoutInflater.from(activity)
        styler = Themer(activity, level)
        helper = Localiser(activity, level)
        defaultBitmap = ImageUtils.getTintedBitmap(activity, R.drawable.ic_status, styler.getHighlightColor())
        bitmapG = ImageUtils.getTintedBitmap(activity, R.drawable.ic_share, styler.getIconColor())
        bitmapH = ImageUtils.getTintedBitmap(activity, R.drawable.ic_like, styler.getIconColor())
        bitmapI = ImageUtils.getTintedBitmap(activity, R.drawable.ic_comment, styler.getIconColor())
        bitmapJ = ImageUtils.getTintedBitmap(activity, R.drawable.ic_like_filled, styler.getIconColor())
        likeService = GalleryItemRepository(activity, level, album.id)
        val featureRepository: FeatureRepository = FeatureRepository(activity, level)
        val feature: Feature? = featureRepository.getFeatures().findById(featureId)
        val config: Config? = feature!!.config
        audioModel = GalleryDisplayOptions(config)
    }

    internal class PlaylistItemMapper : Mapper<GalleryItem, JcAudio>() {
        /**
         * Each item becomes a URL-sourced JcAudio with its title, audio URL and id, the id later
         * used to map playback back to rows.
         */
        override fun map(item: GalleryItem): JcAudio {
            return JcAudio(item.title, item.audioUrl, Origin.URL, item.id)
        }
    }
}
