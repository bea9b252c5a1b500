/*
 * Plays one YouTube video full screen and, when playback ends, records that the user viewed the
 * album item. onCreate rebuilds the Level from a JSON extra and reads the video, item, album and
 * feature ids, failing if the video or feature id is missing. It then switches the window to full
 * screen and wires a YouTubePlayerView to the activity lifecycle with a listener. The listener
 * loads and plays the video once the player is ready and toasts errors. On the ENDED state it
 * calls requestLevelAccess, whose callback saves an ItemReference through AlbumGalleryFeature when
 * findItem finds none for the item. onDestroy releases the player.
 */
package io.aida.plato.activities.galleries

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.feature2.AlbumGalleryFeature
import app.model.ItemReference
import app.remote.feature.BaseRepositoryClient
import app.defaults.Level
import app.defaults.PermissionChecker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import app.chat.ui.Localiser
import io.aida.plato.R
import app.util.PermissionHelper
import app.util.ToastUtils
import app.json.JsonBuilder
import app.json.JsonParser

class YouTubeFullScreenPlayerActivity : AppCompatActivity() {
    private var playerView: YouTubePlayerView? = null
    private var videoId: String? = null
    private var itemId: String? = null
    private var albumId: String? = null
    private var featureSelectionId: String? = null
    /**
     * Rebuilt in onCreate from the level extra; the permission request and the repository client
     * both need it.
     */
    private lateinit var level: Level
    private lateinit var levelHelper: Localiser

    public override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)

        val extras = getIntent().getExtras()
        val levelString = extras!!.getString("level")!!
        val levelJson = JsonParser.parseObject(levelString)
        level = Level.fromJson(levelJson)

        videoId = extras.getString("video_id")
        itemId = extras.getString("item_id")
        albumId = extras.getString("album_id")
        featureSelectionId = extras.getString("feature_id")
        levelHelper = Localiser(this, level)

        // Only these two ids are checked; itemId and albumId may still be null past this point.
        if ((videoId == null) || (featureSelectionId == null)) throw IllegalStateException("YouTubeFullScreenPlayerActivity needs video id and feature selection id")

        //set full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The no-title feature is requested before setContentView, which Android requires for
        // requestWindowFeature to take effect; the full-screen flag hides the status bar.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        //set the content view
        setContentView(R.layout.activity_youtube_player)

        //initialise player
        playerView = findViewById(R.id.youtube_player_view)
        playerView?.let {
            // As a lifecycle observer the view follows the activity's lifecycle; onDestroy still
            // releases it explicitly.
            lifecycle.addObserver(it)
            it.addYouTubePlayerListener(object : YouTubePlayerListener {
                override fun onPlaybackQualityChange(
                    youTubePlayer: YouTubePlayer,
                    playbackQuality: PlayerConstants.PlaybackQuality
                ) {
                }

                override fun onCurrentSecond(
                    youTubePlayer: YouTubePlayer,
                    second: Float
                ) {
                }

                override fun onPlaybackRateChange(
                    youTubePlayer: YouTubePlayer,
                    playbackRate: PlayerConstants.PlaybackRate
                ) {
                }

                override fun onStateChange(
                    youTubePlayer: YouTubePlayer,
                    state: PlayerConstants.PlayerState
                ) {
                    // Only the ENDED state leads to the save path; every other state change is
                    // ignored.
                    if (state == PlayerConstants.PlayerState.ENDED) requestLevelAccess()
                }

                override fun onApiChange(youTubePlayer: YouTubePlayer) {

                }

                override fun onVideoDuration(
                    youTubePlayer: YouTubePlayer,
                    second: Float
                ) {
                }

                override fun onVideoId(
                    youTubePlayer: YouTubePlayer,
                    videoId: String
                ) {
                }

                override fun onError(
                    youTubePlayer: YouTubePlayer,
                    error: PlayerConstants.PlayerError
                ) {
                    ToastUtils.show(
                        this@YouTubeFullScreenPlayerActivity, "ERROR - $error"
                    )
                }

                override fun onVideoLoadedFraction(
                    youTubePlayer: YouTubePlayer,
                    second: Float
                ) {
                }

                override fun onReady(
                    youTubePlayer: YouTubePlayer
                ) {
                    // The YouTubePlayer instance is first handed over in onReady, so loading waits
                    // until here; the video starts at 0 seconds.
                    youTubePlayer.loadVideo(videoId!!, 0f)
                    youTubePlayer.play()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        playerView?.release()
    }

    private fun requestLevelAccess() {
        // submitFeatureView is passed as the callback; whether and when it runs is left to
        // PermissionHelper for this level.
        PermissionHelper.requestAccess(this, level) { submitFeatureView() }
    }

    private fun submitFeatureView() {
        // With no album id, nothing is recorded.
        if (albumId != null) {
            //submit directly
            val repositoryClient: BaseRepositoryClient =
                AlbumGalleryFeature(this, featureSelectionId!!, level, albumId!!)
            val potentialItemReference = repositoryClient.findItem(itemId!!)

            // A new reference is saved only when findItem returns null for this item id.
            if (potentialItemReference == null) {
                
                // The reference JSON ties the current user to the item, the feature selection and
                // the album.
                val json = JsonBuilder()
                    .put("user_id", PermissionChecker.getUserId(this, level))
                    .put("item_id", itemId)
                    .put("feature_selection_id", featureSelectionId)
                    .put("album_id", albumId)
                    .build()
                val reference = ItemReference(json)
                repositoryClient.saveItem(reference)
            }
        }
    }
}
