/*
 * Shows one participant's camera or screen share in a stage tile backed by the RTC engine. Callers
 * set uid, userId, isLocal, isVideoOn and isMuted. attachVideo then inflates the binding once,
 * refreshes the name and avatar, and either creates a SurfaceView registered with the engine or
 * detaches the video. bindUser links the tile to a matching attendee one time, which feeds the
 * labels. updateAvatar toggles a placeholder image, and release drops the references held here.
 */
package app.agora

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.SurfaceView
import android.view.View
import android.widget.LinearLayout
import app.chat.ui.Themer
import app.model.AttendeeList
import app.model.User2
import app.ui.binding.StreamBinding
import app.image.AvatarLoader
import app.util.ImageUtils
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.VideoCanvas
import io.aida.plato.R

// Represents a video stream tile — either a user camera or a screen share.
// Wraps the binding and manages SurfaceView attachment/detachment.
class StreamTile(
    private val activity: Activity,
    private val engine: RtcEngine
) : StreamItem {

    private var videoUid: Int? = null
    @get:JvmName("userIdValue") @set:JvmName("userIdValue") var userId: String? = null
    private var local: Boolean = false
    private var highlighted: Boolean = false
    private var videoOn: Boolean = false
    private var muted: Boolean = false
    private var ready: Boolean = true
    private var avatarShown: Boolean = false

    private var user: User2? = null

    private var binding: StreamBinding? = null
    private var videoContainer: LinearLayout? = null
    private var surfaceView: SurfaceView? = null
    private var canvas: VideoCanvas? = null

    private val avatarLoader = AvatarLoader()

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    fun attachVideo() {
        if (binding == null) {
            val b = StreamBinding.inflate(activity.layoutInflater)
            binding = b
            videoContainer = b.container
            val themer = Themer(activity)
            // The bottom bar gets a left-to-right gradient between the theme's start and end
            // colours, with square corners.
            b.bottomBar.background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(themer.startColor(), themer.endColor())
            ).apply { cornerRadius = 0f }
        }
        refreshLabels()
        if (videoOn && !muted) {
            // The surface is created once and reused while video stays on, so repeated layout
            // passes do not register it again.
            if (surfaceView == null) {
                surfaceView = SurfaceView(activity).also { sv ->
                    sv.layoutParams = android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        1f
                    )
                    // Screen shares use fit mode so the whole frame shows; cameras use hidden
                    // mode, which fills the tile and crops. uid must be set before this point
                    // because it is forced non-null.
                    canvas = if (isScreenShare) {
                        VideoCanvas(sv, VideoCanvas.RENDER_MODE_FIT, uid!!)
                    } else {
                        VideoCanvas(sv, VideoCanvas.RENDER_MODE_HIDDEN, uid!!)
                    }
                    sv.setZOrderMediaOverlay(true)
                    videoContainer!!.addView(sv)
                    // A local tile renders the camera preview; a remote tile renders the stream
                    // for uid.
                    if (local) {
                        engine.setupLocalVideo(canvas)
                        engine.startPreview()
                    } else {
                        engine.setupRemoteVideo(canvas)
                    }
                }
            }
        } else {
            detachVideo()
        }
    }

    /**
     * Stops the preview for a local tile, unhooks the surface from the canvas and empties the
     * container, so the next attachVideo builds a new surface.
     */
    fun detachVideo() {
        if (local) engine.stopPreview()
        surfaceView = null
        canvas?.view = null
        canvas = null
        videoContainer?.removeAllViews()
    }

    /**
     * Clears references only; unlike detachVideo, it makes no engine call and removes no views.
     */
    override fun release() {
        surfaceView = null
        canvas?.view = null
        canvas = null
        videoContainer = null
        binding = null
    }

    // ─── Labels ───────────────────────────────────────────────────────────────

    private fun refreshLabels() {
        // There is nothing to show until bindUser has found a user.
        val cu = user ?: return
        val b = binding
        b?.nameText?.text = cu.displayName
        b?.avatar?.let { av ->
            avatarLoader.load(av, cu.photoUrl, cu.displayName)
        }
    }

    fun bindUser(liveUsers: AttendeeList): Boolean {
        // Binding happens only once, and later calls return false.
        if (user != null) return false
        val uid = userId ?: return false
        // A match is the first attendee whose user id appears inside this tile's userId. Attendees
        // without a user are compared using the fixed text "---".
        val found = liveUsers.firstOrNull { uid.contains(it.user?.id ?: "---") } ?: return false
        user = found.user
        refreshLabels()
        return true
    }

    fun updateAvatar() {
        val avatarView = binding?.placeholder
        // Only the view's visibility and bitmap change here; avatarShown must be set first through
        // isAvatarShown.
        if (avatarShown) {
            avatarView?.visibility = View.VISIBLE
            avatarView?.setImageBitmap(
                ImageUtils.createPlaceholderBitmap(
                    activity,
                    R.drawable.ic_avatar_placeholder,
                    Themer(activity).placeholderColor
                )
            )
        } else {
            avatarView?.visibility = View.GONE
        }
    }

    // ─── StreamItem impl ──────────────────────────────────────────────────────

    override var uid: Int?
        get() = videoUid
        set(value) { videoUid = value }
    override val isHighlighted: Boolean get() = highlighted
    override fun setHighlighted(value: Boolean) { highlighted = value }
    override fun getBinding() = binding
    /**
     * True when userId contains the letter S or C; false when userId is null.
     */
    override val isScreenShare: Boolean get() = userId?.let { it.contains('S') || it.contains('C') } ?: false
    override fun getUserId(): String? = userId

    // ─── Accessors used by callers ────────────────────────────────────────────

    var isLocal: Boolean get() = local; set(value) { local = value }
    var isAvatarShown: Boolean get() = avatarShown; set(value) { avatarShown = value }
    var isReady: Boolean get() = ready; set(value) { ready = value }
    fun setUserId(value: String?) { userId = value }
    var isMuted: Boolean get() = muted; set(value) { muted = value }
    var isVideoOn: Boolean get() = videoOn; set(value) { videoOn = value }
    fun setBinding(b: StreamBinding?) { binding = b }
}
