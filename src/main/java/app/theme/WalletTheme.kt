package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * Colours of the wallet buttons' surroundings.
 */
data class WalletColors(val textColor: Color)

/**
 * Sizes of the wallet buttons' surroundings, in dp.
 */
data class WalletShapes(val dividerThickness: Float)

/**
 * A colour counts as light when more than half of full luminance.
 */
val Color.isLight: Boolean
    get() = luminance() > 0.5f

/**
 * Text beside the wallet buttons takes the surface's content colour, dimmed.
 */
val MaterialTheme.walletColors: WalletColors
    @Composable
    @ReadOnlyComposable
    get() = WalletColors(textColor = colors.onSurface.copy(alpha = 0.6f))

val MaterialTheme.walletShapes: WalletShapes
    @Composable
    @ReadOnlyComposable
    get() = WalletShapes(dividerThickness = 1f)
