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
    private lateinit var level: Level
    private lateinit var levelHelper: Localiser

    /**
     * Expects a required "level" extra parsed as JSON, plus "video_id" and "feature_id". "item_id"
     * and "album_id" are optional at this point.
     */
    public override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)

        val extras = getIntent().getExtras()
        val levelString = extras!!.getString("level")!!
        val levelJson = JsonParser.parseObject(levelString)
        level = Level.instantiate(levelJson)

        videoId = extras.getString("video_id")
        itemId = extras.getString("item_id")
        albumId = extras.getString("album_id")
        featureSelectionId = extras.getString("feature_id")
        levelHelper = Localiser(this, level)

        // Fails before any window setup if either required id is missing. The level is parsed
        // first, so a missing "level" extra throws earlier.
        if ((videoId == null) || (featureSelectionId == null)) throw IllegalStateException("YouTubeFullScreenPlayerActivity needs video id and feature selection id")

        //set full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // This and the feature request above must stay before setContentView, because Android
        // rejects window feature requests once content has been added.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        //set the content view
        setContentView(R.layout.activity_youtube_player)

        //initialise player
        playerView = findViewById(R.id.youtube_player_view)
        playerView?.let {
            lifecycle.a(it)
            it.c(object : M9.c_2 {
                override fun a(
                    youTubePlayer: L9.e_2,
                    playbackQuality: L9.a_2
                ) {
                }

                override fun b(
                    youTubePlayer: L9.e_2,
                    second: Float
                ) {
                }

                override fun c(
                    youTubePlayer: L9.e_2,
                    playbackRate: L9.b_2
                ) {
                }

                override fun d(
                    youTubePlayer: L9.e_2,
                    state: L9.d_2
                ) {
                    // The ENDED state is the only place that starts recording a view.
                    if (state == L9.d_2.ENDED) requestLevelAccess()
                }

                override fun e(youTubePlayer: L9.e_2) {

                }

                override fun f(
                    youTubePlayer: L9.e_2,
                    second: Float
                ) {
                }

                override fun g(
                    youTubePlayer: L9.e_2,
                    videoId: String
                ) {
                }

                override fun h(
                    youTubePlayer: L9.e_2,
                    error: L9.c_2
                ) {
                    // Shows the raw error value to the user. Nothing here retries.
                    ToastUtils.show(
                        this@YouTubeFullScreenPlayerActivity, "ERROR - $error"
                    )
                }

                override fun i(
                    youTubePlayer: L9.e_2,
                    second: Float
                ) {
                }

                override fun j(
                    youTubePlayer: L9.e_2
                ) {
                    // videoId is non-null here because onCreate throws when it is missing. The
                    // second argument is 0f.
                    youTubePlayer.c(videoId!!, 0f)
                    youTubePlayer.play()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        playerView?.g()
    }

    /**
     * submitFeatureView is run only from the callback handed to requestAccess, never called
     * directly.
     */
    private fun requestLevelAccess() {
        PermissionHelper.requestAccess(this, level) { submitFeatureView() }
    }

    /**
     * Records a view only when "album_id" was supplied. Without it nothing is saved. itemId must
     * then be present, or its !! throws.
     */
    private fun submitFeatureView() {
        if (albumId != null) {
            //submit directly
            val repositoryClient: BaseRepositoryClient<ItemReference> =
                AlbumGalleryFeature(this, featureSelectionId!!, level, albumId!!)
            val potentialItemReference = repositoryClient.findItem(itemId!!)

            // Saves only when no reference exists yet for this item, so a replay that ends again
            // adds no duplicate.
            if (potentialItemReference == null) {
                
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
