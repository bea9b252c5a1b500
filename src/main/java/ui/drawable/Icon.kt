/*
 * Describes an icon as a drawable resource id, an integer content description and an optional
 * Compose colour filter.
 */
package ui.drawable

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.ColorFilter

sealed class Icon {
    data class Drawable(@DrawableRes val id : Int, val contentDescription : Int, val colorFilter : ColorFilter? = null) : Icon()
}
