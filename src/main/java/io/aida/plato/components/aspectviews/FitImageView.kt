package io.aida.plato.components.aspectviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

/** An image view whose height fits the image it shows: the ratio follows the drawable's own. */
class FitImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AspectImageView(context, attrs, defStyleAttr) {

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            setAspectRatio(drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }
}
