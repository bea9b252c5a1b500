/*
 * Draws a horizontal divider with text centred between two lines. The Row gives each
 * WalletsDividerLine weight 1, so the two lines split equally whatever width remains after the
 * padded text. Each line picks its colour from the theme background and its thickness from
 * walletShapes.
 */
package app.paymentsheet.wallets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.isLight
import app.theme.walletColors
import app.theme.walletShapes

/**
 * Text is vertically centred against the thin lines and padded 8dp on each side.
 */
@Composable
fun WalletsDivider(text: String) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    )

    {
        // Line Left
        WalletsDividerLine(Modifier.weight(1f))

        // Text
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp),
            color = MaterialTheme.walletColors.textColor,
            fontWeight = FontWeight.Normal,
            style = MaterialTheme.typography.body2,
        )

        // Line Right
        WalletsDividerLine(Modifier.weight(1f))
    }
}

@Composable
private fun WalletsDividerLine(modifier: Modifier = Modifier) {
    // On a light background the line is translucent black, on a dark one translucent white, so it
    // contrasts either way at 20% alpha.
    val color = if (MaterialTheme.colors.background.isLight) {
        Color.Black.copy(alpha = 0.2f)
    } else {
        Color.White.copy(alpha = 0.2f)
    }
    // The incoming modifier carries the Row weight, so fillMaxWidth fills only the share that
    // weight grants; dividerThickness is read as a dp value for the height.
    Box(
        modifier
            .background(color)
            .height(MaterialTheme.walletShapes.dividerThickness.dp)
            .fillMaxWidth()
    )
}
