package ui.drawable

import androidx.annotation.DrawableRes
import p0.s0_2

sealed class Icon {
    /**
     * colorFilter defaults to null, so callers may leave it out.
     */
    data class Drawable(@DrawableRes val id : Int, val contentDescription : Int, val colorFilter : s0_2? = null) : Icon()
}
