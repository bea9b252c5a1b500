/*
 * Keeps the stream tiles of a call in a list, looked up by uid, or by user id for player tiles.
 * Adding through add() replaces an existing item with the same uid instead of appending. The
 * changed flag records edits that affect the layout, such as new preview tiles, screen-share
 * switches, highlights and some removals, and it stays set until a caller resets it with
 * setChanged(). The mute, pin and highlight setters act only on StreamTile items and only when the
 * value differs; they then detach and reattach the tile's video.
 */
package app.agora

import android.app.Activity
import app.model.AttendeeList
import app.model.VideoStream
import io.agora.rtc2.RtcEngine

class TileList : ArrayList<StreamItem> {
    private var changed = false

    constructor() : super()
    constructor(collection: Collection<StreamItem>) : super(collection)

    /**
     * Marks changed only when the item was not already highlighted.
     */
    fun select(uid: Int) {
        val item = find { it.uid == uid }
        if (item != null && !item.isHighlighted) {
            item.setHighlighted(true)
            changed = true
        }
    }

    /**
     * Unlike the other setters, this updates the avatar rather than reattaching the video, and it
     * leaves changed alone.
     */
    fun setAudioMuted(uid: Int, value: Boolean) {
        val tile = find { it.uid == uid } as? StreamTile
        if (tile != null && tile.isAvatarShown != value) {
            tile.isAvatarShown = value
            tile.isAvatarShown
            tile.updateAvatar()
        }
    }

    fun setVideoMuted(uid: Int, value: Boolean) {
        val tile = find { it.uid == uid } as? StreamTile
        // Acts only when both isReady and isVideoOn differ from value; for example, value true
        // with isReady false but isVideoOn true does nothing.
        if (tile != null && tile.isReady != value && tile.isVideoOn != value) {
            tile.isReady = value
            tile.detachVideo()
            tile.attachVideo()
        }
    }

    fun setChanged(changed: Boolean) {
        this.changed = changed
    }

    fun setPinned(uid: Int, value: Boolean) {
        val tile = find { it.uid == uid } as? StreamTile
        if (tile != null && tile.isMuted != value) {
            tile.isMuted = value
            tile.detachVideo()
            tile.attachVideo()
        }
    }

    fun setHighlighted(uid: Int, value: Boolean) {
        val tile = find { it.uid == uid } as? StreamTile
        if (tile != null && tile.isVideoOn != value) {
            tile.isVideoOn = value
            tile.detachVideo()
            tile.attachVideo()
        }
    }

    fun putPreview(video: VideoStream, activity: Activity) {
        // Player tiles are matched by user id, not uid. An existing one is updated in place
        // without marking changed, while a new one is started and appended through super.add,
        // which skips the uid replacement.
        val existing = find { it.getUserId() == video.user.id } as? PlayerTile
        if (existing != null) {
            existing.setSession(video)
            existing.syncPlayer()
        } else {
            val tile = PlayerTile(activity, video)
            tile.attachPlayer()
            super.add(tile)
            changed = true
        }
    }

    override fun add(element: StreamItem): Boolean = addOrReplace(element)

    fun addOrReplace(element: StreamItem): Boolean {
        // Example: with uids 5 and 7 stored, adding a new item with uid 7 overwrites index 1 and
        // the size stays 2; the replaced item is not released.
        val existing = find { it.uid == element.uid }
        if (existing == null) {
            return super.add(element)
        } else {
            val index = indexOf(existing)
            this[index] = element
            return true
        }
    }

    override fun contains(element: StreamItem): Boolean {
        return containsItem(element)

    }

    fun updateTile(uid: Int, suid: String, liveUsers: AttendeeList): StreamTile? {
        val tile = find { it.uid == uid } as? StreamTile
        if (tile != null) {
            val wasShare = tile.isScreenShare
            tile.userId = suid
            val userUpdated = tile.bindUser(liveUsers)
            val isShare = tile.isScreenShare
            // A flipped screen-share state reattaches the video and marks changed; a user update
            // on a highlighted tile only reattaches. Returns null when no StreamTile has the uid.
            if (wasShare != isShare || (tile.isHighlighted && userUpdated)) {
                tile.detachVideo()
                tile.attachVideo()
                if (wasShare != isShare) {
                    changed = true
                }
            }
        }
        return tile
    }

    fun addVideoTile(uid: Int, isLocal: Boolean, activity: Activity, engine: RtcEngine) {
        val existing = find { it.uid == uid }
        // An existing uid is left untouched, so this only ever appends.
        if (existing == null) {
            val tile = StreamTile(activity, engine)
            tile.uid = uid
            tile.isLocal = isLocal
            addOrReplace(tile)
        }
    }

    fun releaseAll() {
        this.forEach { it.release() }
    }

    fun containsItem(element: StreamItem): Boolean {
        return super.contains(element)
    }

    fun findById(uid: Int): StreamItem? {
        return find { it.uid == uid }
    }

    fun filterActive(): TileList {
        // The copy starts with changed false, whatever this list's flag holds.
        return TileList(filter { it.isHighlighted }.toList())
    }

    fun hasChanged(): Boolean {
        return changed
    }

    override fun indexOf(element: StreamItem): Int {
        return indexOfItem(element)
    }

    override fun lastIndexOf(element: StreamItem): Int {
        return lastIndexOfItem(element)
    }

    fun count(): Int {
        return super.size
    }

    fun indexOfItem(element: StreamItem): Int {
        return super.indexOf(element)
    }

    fun lastIndexOfItem(element: StreamItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: StreamItem): Boolean {
        return removeItem(element)
    }

    /**
     * size, contains, indexOf, lastIndexOf and remove all delegate to ArrayList's own versions
     * through the named helpers.
     */
    override val size: Int get() = count()

    fun refreshUsers(liveUsers: AttendeeList) {
        this.forEach {
            val tile = it as? StreamTile
            // Tiles that have no uid or user id yet are skipped.
            if (tile != null && tile.uid != null && tile.userId != null) {
                updateTile(tile.uid!!, tile.userId!!, liveUsers)
            }
        }
    }

    fun removeItem(element: StreamItem): Boolean {
        return super.remove(element)
    }

    fun removeById(uid: Int) {
        val tile = find { it.uid == uid } as? StreamTile
        if(tile != null) {
            remove(tile)
            // The removed tile is not released here, and changed is marked only when it was
            // highlighted.
            if (tile.isHighlighted) {
                changed = true
            }
        }
    }

    fun removeBySuid(suid: String) {
        val tile = find { it.getUserId() == suid } as? PlayerTile
        if (tile != null) {
            tile.release()
            remove(tile)
            changed = true
        }
    }
}
