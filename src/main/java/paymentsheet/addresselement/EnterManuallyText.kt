/*
 * Shows the localised "enter manually" label as tappable text in the primary color at the theme's
 * large font size, and calls onClick when it is tapped.
 */
package paymentsheet.addresselement

import io.aida.plato.R
import androidx.compose.foundation.text.ClickableText
import androidx.compose.ui.res.stringResource
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.runtime.Composable
import app.typography.ThemeDefaults

@Composable
internal fun EnterManuallyText(onClick: () -> Unit) {
    val text = buildAnnotatedString {
        append(stringResource(R.string.enter_manually))
    }

    ClickableText(
        text = text,
        style = MaterialTheme.typography.body1.copy(
            fontSize = ThemeDefaults.getTypography().largeFontSize,
            color = MaterialTheme.colors.primary,
        ),
        onClick = { onClick() },
    )
}
