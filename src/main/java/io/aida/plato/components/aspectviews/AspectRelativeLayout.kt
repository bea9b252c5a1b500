/*
 * Makes a RelativeLayout's height follow the width it is given. When both the ratio and the
 * offered width are positive, onMeasure passes fixed EXACTLY specs for width and width / ratio to
 * RelativeLayout. A ratio of 0 keeps the parent's own specs.
 */
package io.aida.plato.components.aspectviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

/** A RelativeLayout whose height follows its width by the aspect ratio (width / height). */
class AspectRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var aspectRatio: Float = 0f

    fun getAspectRatio(): Float = aspectRatio

    fun setAspectRatio(ratio: Float) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio
            requestLayout()
        }
    }

    fun setAspectRatio(width: Int, height: Int) {
        // Both sides must be positive, so 0×0 or a negative size resets the ratio to 0.
        setAspectRatio(if (width > 0 && height > 0) width.toFloat() / height else 0f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio > 0f && View.MeasureSpec.getSize(widthMeasureSpec) > 0) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // For example, width 600 at ratio 4/3 gives 450. Fractions are dropped, so 601 gives
            // 450 as well.
            val height = (width / aspectRatio).toInt()
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
