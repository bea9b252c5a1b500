package app.agora

import androidx.viewbinding.ViewBinding

/**
 * One tile of the live stage: a user's camera or screen share (StreamTile) or a played video
 * (PlayerTile). uid is the engine's id of the stream, null for a played video; userId is the
 * account behind it.
 */
interface StreamItem {
    val uid: Int?
    val isHighlighted: Boolean
    fun setHighlighted(value: Boolean)
    fun getBinding(): ViewBinding?
    val isScreenShare: Boolean
    fun getUserId(): String?
    fun release()
}
