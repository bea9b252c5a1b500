// Stand-in for com.giphy.sdk.ui.views.GifView (the GIF SDK is not served by the package registry): it
// holds the media, id and rendition it is given and shows the placeholder drawable; it plays nothing,
// as there is no GIF service here. setAspectRatio (width / height) sizes it as the real view does.
package com.giphy.sdk.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.RenditionType

open class GifView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ImageView(context, attrs, defStyleAttr) {
    var media: Media? = null
        private set
    var mediaId: String? = null
        private set
    var renditionType: RenditionType = RenditionType.original
        private set
    private var aspectRatio = 0f

    fun setMedia(
        media: Media?,
        renditionType: RenditionType = RenditionType.original,
        placeholderDrawable: Drawable? = null,
    ) {
        this.media = media
        this.mediaId = media?.id
        this.renditionType = renditionType
        setImageDrawable(placeholderDrawable)
    }

    fun setMediaWithId(
        id: String,
        renditionType: RenditionType = RenditionType.original,
        placeholderDrawable: Drawable? = null,
    ) {
        setMedia(Media(id), renditionType, placeholderDrawable)
    }

    fun setAspectRatio(aspectRatio: Float) {
        if (aspectRatio == this.aspectRatio) return
        this.aspectRatio = aspectRatio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectRatio > 0f && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(measuredWidth, (measuredWidth / aspectRatio).toInt())
        }
    }
}
