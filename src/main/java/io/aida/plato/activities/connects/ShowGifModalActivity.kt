/*
 * Shows a single Giphy GIF in a bottom-sheet modal, using the id, width, height and title passed
 * as intent extras. onCreate reads the extras, then sizes the container from width and height,
 * then loads the original rendition of the GIF into the media view. The title is returned later as
 * the sheet's title text.
 */
package io.aida.plato.activities.connects

import android.os.Bundle
import com.giphy.sdk.core.models.enums.RenditionType
import com.giphy.sdk.ui.views.GPHMediaView
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import io.aida.plato.components.aspectviews.AspectRelativeLayout

class ShowGifModalActivity : BaseBottomSheetActivity() {

    private var id: String? = null
    private var width: Int = 0
    private var height: Int = 0
    private var title: String? = null

    override fun getTitleText(): String {
        return this.title ?: ""
    }

    override fun getLayoutResId(): Int {
        return R.layout.show_gif_modal
    }

    override fun onLoadStarted() {
        // Do nothing
    }


    override fun onLoadFailed() {
        // Do nothing
    }

    override fun onRefresh() {
        // Do nothing
    }

    override fun closeScreen() {
        this.finish()
        // Runs after finish so that the grow and shrink animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // The extras bundle is asserted non-null, so a missing bundle fails here. A missing width
        // or height reads as 0.
        this.id = extras!!.getString("id")
        this.width = extras.getInt("width")
        this.height = extras.getInt("height")
        this.title = extras.getString("title")

        val mediaView = this.findViewById<GPHMediaView>(R.id.mediaView)
        val twoPartLayout = this.findViewById<AspectRelativeLayout>(R.id.image_container)
        twoPartLayout!!.setAspectRatio(width, height)
        // The drawable is passed as the placeholder for the media view while the GIF loads.
        mediaView!!.setMediaWithId(id!!, RenditionType.original,
                applicationContext.resources.getDrawable(R.drawable.ic_view_in_ar_grey600_48dp))
    }

}
