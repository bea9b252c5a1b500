package io.aida.plato.activities.galleries

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import it.sephiroth.android.library.imagezoom.ImageViewTouch

/**
 * A pager of zoomable images: while the shown image is zoomed and can still move sideways, a drag
 * pans the image instead of turning the page.
 */
class ImageViewTouchViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        if (v is ImageViewTouch) {
            return v.canScroll(dx)
        }
        return super.canScroll(v, checkV, dx, x, y)
    }
}
