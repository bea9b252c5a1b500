/*
 * Shows one album in a RecyclerView, choosing a layout manager and adapter from the album's
 * numeric kind, and keeps the list in step with gallery-item updates posted on the EventBus.
 * onCreate reads the album JSON and feature id from the fragment arguments, so albumData and
 * featureId are set before any view code reads them. bindViews fills the view fields that
 * setupAdapter, setupViews, onEvent and onStop then use. Each kind sets one adapter field, and
 * onEvent notifies that same field. Search filters only the photo adapter, and the player view is
 * themed, passed to the playlist adapter and reset to its play icon on stop.
 */
package app.album

import app.search.SearchListener
import app.search.SearchableComponent
import app.model.Album
import app.model.GalleryItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.comments.list.ItemTypePair
import app.json.JsonParser
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseFragment
import io.aida.plato.R
import io.aida.plato.components.jcplayer.JcPlayerView

class AlbumFragment: BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var featureId: String? = null

    /**
     * Search component built in setupViews; its listener forwards query changes to the photo
     * adapter.
     */
    private var playerController: SearchableComponent? = null

    private var photoAdapter: GalleryItemAdapter? = null
    private var gridAdapter: AlbumGalleryAdapter? = null
    private var songAdapter: SongAdapter? = null
    private var videoAdapter: VideoAdapter? = null
    private var playerAdapter: PlaylistAdapter? = null

    private var headerView: View? = null
    private var footerView: View? = null
    private var player: JcPlayerView? = null

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var albumData: Album

    override fun getLayoutId() = R.layout.fragment_album

    override fun onInitView() {
        setupAdapter()
        revealContent()
    }

    override fun bindViews() {
        // The cast and the later !! uses assume the layout contains rv_album, clMediaInputLayout
        // and llMediaFooterInfo.
        recyclerView = requireView().findViewById<View>(R.id.rv_album) as RecyclerView
        headerView = requireView().findViewById(R.id.clMediaInputLayout)
        footerView = requireView().findViewById(R.id.llMediaFooterInfo)
        player = requireView().findViewById(R.id.player);
    }

    override fun applyTheme() {
        themer.applyTo(requireView())
        this.player?.setTheme(themer)
    }

    override fun setupViews() {
        // Media header and footer are only shown for photo albums (kind 2)
        if(albumData.kind != 2) {
            headerView!!.visibility = View.GONE
            footerView!!.visibility = View.GONE
        }

        // Search
        this.playerController = SearchableComponent()
        this.playerController!!.setup(requireActivity(), requireView(),
                themer,
                localiser, false, null, null, object : SearchListener() {
            override fun onSearchStarted() {}
            override fun onQueryChanged(query: String) {
                // Only kind 2 creates photoAdapter, so for every other kind typing a query changes
                // nothing.
                if(photoAdapter != null) {
                    photoAdapter!!.filter(query)
                }
            }
            override fun onSearchCleared() {
                // Clearing the search goes through the same filter path with an empty query.
                onQueryChanged("")
            }
        })
    }

    // Album kinds: 0 grid, 1 audio, 2 photo, 3 player, 4 video
    protected fun setupAdapter() {
        // featureId!! throws if the "feature_id" argument was missing. A kind outside 0 to 4
        // matches no branch, leaving the RecyclerView with no adapter or layout manager.
        if (albumData.kind == 0) {
            // Two columns: items fill rows of two, e.g. five items take three rows.
            val layoutManager = GridLayoutManager(activity,2)
            gridAdapter = AlbumGalleryAdapter(
                requireActivity(),
                albumData,
                level,
                featureId!!
            )
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = wrapAdapter(gridAdapter!!)
        }
        else if (albumData.kind == 1) {
            val layoutManager = LinearLayoutManager(activity)
            songAdapter = SongAdapter(
                requireActivity(),
                albumData,
                level,
                featureId!!
            )
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = wrapAdapter(songAdapter!!)
        }
        else if (albumData.kind == 2) {
            val layoutManager = LinearLayoutManager(activity)
            photoAdapter = GalleryItemAdapter(
                requireActivity(),
                albumData,
                level,
                featureId!!
            )
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = wrapAdapter(photoAdapter!!)
        }
        else if (albumData.kind == 3) {
            val layoutManager = LinearLayoutManager(activity)
            // The player view may be null here if bindViews found no R.id.player.
            playerAdapter = PlaylistAdapter(
                    requireActivity(),
                    level,
                    featureId!!,
                    albumData,
                    player
            )
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = wrapAdapter(playerAdapter!!)
        }
        else if (albumData.kind == 4) {
            val layoutManager = LinearLayoutManager(activity)
            videoAdapter = VideoAdapter(
                requireActivity(),
                albumData,
                level,
                featureId!!
            )
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = wrapAdapter(videoAdapter!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both the arguments bundle and its "album" string are required; either missing throws a
        // NullPointerException.
        this.arguments!!.apply {
            this@AlbumFragment.albumData = Album(JsonParser.parse(getString("album")!!))
            this@AlbumFragment.featureId = this.getString("feature_id")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is tied to the view lifecycle and undone in onDestroyView, so events are
        // not delivered to this fragment after its views are gone.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * MAIN thread mode delivers events on the UI thread, where the adapter notify calls below must
     * run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        // Only events whose type matches GalleryItem.name are handled; all others are ignored.
        if (event.type == GalleryItem.name) {
            val updatedItem = GalleryItem(JsonParser.parse(event.item))
            // A negative index means the item is not in this album, so the event is dropped. For
            // example, an item found at index 3 replaces galleryItems[3], and the current adapter
            // is notified for position 3.
            val index = albumData.indexOfGalleryItem(updatedItem)
            if (index < 0) return
            albumData.galleryItems[index] = updatedItem
            if(albumData.kind == 0) {
                if(gridAdapter != null) {
                    gridAdapter!!.notifyItemChanged(index)
                }
            }
            else if(albumData.kind == 1) {
                if(songAdapter != null) {
                    songAdapter!!.notifyItemChanged(index)
                }
            }
            else if(albumData.kind == 2) {
                if(photoAdapter != null) {
                    // Only the photo adapter is reloaded before the change notice; the other kinds
                    // are just notified at the index.
                    photoAdapter?.reload()
                    photoAdapter!!.notifyItemChanged(index)
                }
            }
            else if(albumData.kind == 3) {
                if(playerAdapter != null) {
                    playerAdapter!!.notifyItemChanged(index)
                }
            }
            else if(albumData.kind == 4) {
                if(videoAdapter != null) {
                    videoAdapter!!.notifyItemChanged(index)
                }
            }
        }
    }

    override fun onStop() {
        if(player != null) {
            // Resetting the icon when the fragment stops means it shows the play state when the
            // fragment comes back into view.
            player!!.setIconRes(R.drawable.ic_play)
        }
        super.onStop()
    }
}
