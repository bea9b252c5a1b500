/*
 * Shows one gallery feature as a RecyclerView whose layout and adapter depend on the loaded data,
 * and keeps its rows in step with item changes posted on the EventBus. onCreate builds a
 * GalleryRepository from the "feature_id" argument. onInitView and later refreshes call
 * subscribeToFeed, whose callback stores the result in feedData and binds either one
 * album-specific adapter or an AlbumListAdapter over all albums. onContentShown first asks the
 * repository for a result and reloads only when it differs from feedData. onEvent reads the same
 * feedData, so it can only update rows after a load has stored it, and it notifies whichever
 * adapter field the album's kind selected.
 */
package app.album

import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseFragment
import app.comments.list.ItemTypePair
import app.events.ActivityEvent
import app.feature2.EventsCallback
import app.feature2.GalleryRepository
import app.feature2.ResultCallback
import app.json.JsonParser
import app.model.ChoiceList2
import app.model.GalleryItem
import io.aida.plato.components.jcplayer.JcPlayerView

class FeatureFragment : BaseFragment() {
    /**
     * Set in bindViews; the load callback dereferences it with !!, so the views must be bound
     * before any load completes.
     */
    private var recyclerView: RecyclerView? = null
    private var genericAdapter: AlbumListAdapter? = null
    private var feedLoader: GalleryRepository? = null
    private var featureId: String? = null
    /**
     * Stays null if the layout has no audioPlayer view; applyTheme and onStop check for null,
     * while kind 3 hands it to PlaylistAdapter as it is.
     */
    private var audioPlayer: JcPlayerView? = null
    /**
     * One adapter field per album kind (albumAdapter 2, gridAdapter 0, listAdapter 1, audioAdapter
     * 3, linkAdapter 4); each is set only when that kind is bound and is never reset to null.
     */
    private var albumAdapter: GalleryItemAdapter? = null
    private var gridAdapter: AlbumGalleryAdapter? = null
    private var listAdapter: SongAdapter? = null
    private var linkAdapter: app.album.VideoAdapter? = null
    private var audioAdapter: PlaylistAdapter? = null
    /**
     * Starts as an empty ChoiceList2, so the comparison in onFeedChanged and the lookup in onEvent
     * have a value before the first load.
     */
    private var feedData = ChoiceList2()

    override fun getLayoutId(): Int = R.layout.feature_fragment


    /**
     * Forwards the repository's requestEmpty result to onFeedChanged; errors are dropped, so a
     * failed request leaves the current list unchanged.
     */
    override fun onContentShown() {
        feedLoader!!.requestEmpty(object : ResultCallback<ChoiceList2>() {
            override fun onError(errors: List<String>?) {}

            override fun onSuccess(data: ChoiceList2) {
                onFeedChanged(data)
            }
        })
    }

    /**
     * Reloads through subscribeToFeed only while attached and when the new data differs from
     * feedData by ChoiceList2's equals; equal data causes no rebind.
     */
    private fun onFeedChanged(data: ChoiceList2) {
        if (isAttached() && feedData != data) {
            subscribeToFeed()
        }
    }

    /**
     * A refresh event runs the same check-and-reload path as showing the content.
     */
    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun applyTheme() {
        themer.applyTo(requireView())
        if (audioPlayer != null) {
            audioPlayer!!.setTheme(themer!!)
        }
    }

    fun onContentHidden() {}

    /**
     * Requires arguments holding a "feature_id" string; without them the !! throws before the
     * repository is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        featureId = arguments!!.getString("feature_id")
        feedLoader = GalleryRepository(requireActivity()!!, featureId!!, getLevel())
    }

    /**
     * Pairs with the register call in onViewCreated, so each created view registers once and a
     * destroyed view receives no onEvent calls.
     */
    override fun onDestroyView() {
        // stop receiving bus events
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Runs on the main thread because it mutates the album's list and notifies adapters. Only a
     * feed with exactly one album is handled: the posted JSON is parsed into a GalleryItem,
     * located with indexOfGalleryItem, replaced in place, and the adapter for the album's kind is
     * told that position changed. For example, a match at index 3 in a kind 1 album calls
     * listAdapter.notifyItemChanged(3). Items not found (index below 0) and other event types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        val profile = feedData.getOnlyChoice()
        if (profile != null && profile.albums.size == 1) {
            val album = profile.albums.get(0)

            if (event.type == GalleryItem.name) {
                val item: GalleryItem =
                    GalleryItem(JsonParser.instance.parseItem(event.item))
                val i: Int = album.indexOfGalleryItem(item)
                if (i < 0) return
                album.galleryItems[i] = item
                if (album.kind == 0) {
                    if (gridAdapter != null) {
                        gridAdapter!!.notifyItemChanged(i)
                    }
                } else if (album.kind == 1) {
                    if (listAdapter != null) {
                        listAdapter!!.notifyItemChanged(i)
                    }
                } else if (album.kind == 2) {
                    if (albumAdapter != null) {
                        // Unlike the other kinds, GalleryItemAdapter is reloaded before the
                        // position is notified.
                        albumAdapter!!.reload()
                        albumAdapter!!.notifyItemChanged(i)
                    }
                } else if (album.kind == 3) {
                    if (audioAdapter != null) {
                        audioAdapter!!.notifyItemChanged(i)
                    }
                } else if (album.kind == 4) {
                    if (linkAdapter != null) {
                        linkAdapter!!.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * Puts the player's icon back to play when the fragment stops.
     */
    override fun onStop() {
        if (audioPlayer != null) {
            audioPlayer!!.setIconRes(R.drawable.icon_play)
        }
        super.onStop()
    }

    /**
     * Loads asynchronously and rebinds the list on each onLoaded call; fromCache is not consulted.
     * A null profile binds nothing, one album picks an adapter by kind, and an unknown kind leaves
     * the previous adapter in place.
     */
    private fun subscribeToFeed() {
        feedLoader!!.loadAsync(object : EventsCallback<ChoiceList2>() {
            override fun onLoaded(fromCache: Boolean, data: ChoiceList2) {
                feedData = data
                val profile = feedData!!.getOnlyChoice()
                if (profile != null) {
                    if (profile.albums.size == 1) {
                        val album = profile.albums.get(0)
                        // album kind 0 shows a grid, kinds 1 to 4 a list (3 with the audio player)
                        if (album.kind == 0) {
                            val gridLayoutManager =
                                GridLayoutManager(activity, 2)
                            gridAdapter = AlbumGalleryAdapter(
                                requireActivity()!!,
                                album,
                                getLevel(),
                                featureId!!
                            )
                            recyclerView!!.layoutManager = gridLayoutManager
                            recyclerView!!.adapter =
                                wrapAdapter(gridAdapter!!)
                        } else if (album.kind == 1) {
                            val linearLayoutManager =
                                LinearLayoutManager(activity)
                            listAdapter = SongAdapter(
                                requireActivity()!!,
                                album,
                                getLevel(),
                                featureId!!
                            )
                            recyclerView!!.layoutManager = linearLayoutManager
                            recyclerView!!.adapter =
                                wrapAdapter(listAdapter!!)
                        } else if (album.kind == 2) {
                            val linearLayoutManager =
                                LinearLayoutManager(activity)
                            albumAdapter = GalleryItemAdapter(
                                requireActivity(),
                                album,
                                getLevel(),
                                featureId!!
                            )
                            recyclerView!!.layoutManager = linearLayoutManager
                            recyclerView!!.adapter =
                                wrapAdapter(albumAdapter!!)
                        } else if (album.kind == 3) {
                            val layoutManager =
                                LinearLayoutManager(activity)
                            audioAdapter = PlaylistAdapter(
                                requireActivity(),
                                getLevel(),
                                featureId!!,
                                album,
                                audioPlayer
                            )
                            recyclerView!!.layoutManager = layoutManager
                            recyclerView!!.adapter =
                                wrapAdapter(audioAdapter!!)
                        } else if (album.kind == 4) {
                            val linearLayoutManager =
                                LinearLayoutManager(activity)
                            linkAdapter =
                                app.album.VideoAdapter(
                                    requireActivity(),
                                    album,
                                    getLevel(),
                                    featureId!!
                                )
                            recyclerView!!.layoutManager = linearLayoutManager
                            recyclerView!!.adapter =
                                wrapAdapter(linkAdapter!!)
                        }
                    } else {
                        // Zero or several albums: a two-column grid of all albums through
                        // AlbumListAdapter.
                        val gridLayoutManager =
                            GridLayoutManager(activity, 2)
                        genericAdapter = AlbumListAdapter(
                            requireActivity(),
                            profile.albums,
                            getLevel(),
                            featureId!!
                        )
                        recyclerView!!.layoutManager = gridLayoutManager
                        recyclerView!!.adapter =
                            wrapAdapter(genericAdapter!!)
                    }
                }
                // Content is revealed in every case, including when no profile or an unknown kind
                // bound nothing.
                revealContent()
            }
        })
    }

    /**
     * First load, once the view is initialised.
     */
    override fun onInitView() {
        subscribeToFeed()
    }

    override fun bindViews() {
        // The casts are to nullable types, so a missing id yields null instead of a cast failure.
        recyclerView =
            requireView().findViewById<View>(R.id.recyclerView) as RecyclerView?
        audioPlayer =
            requireView().findViewById<View>(R.id.audioPlayer) as JcPlayerView?
    }

    /**
     * Registration follows super so the view exists before any event can arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // start receiving bus events
        EventBus.getDefault().register(this)
    }
}
