package paymentsheet.addresselement

import Db.Strings
import G.ClickableText
import K0.stringResource
import N.MaterialTheme
import O0.buildAnnotatedString
import androidx.compose.runtime.Composable
import app.typography.ThemeDefaults

@Composable
internal fun EnterManuallyText(onClick: () -> Unit) {
    val text = buildAnnotatedString {
        append(stringResource(Strings.enter_manually))
    }

    // The whole text is one span, so a tap anywhere on it calls onClick, and the tapped character
    // offset is ignored.
    ClickableText(
        text = text,
        style = MaterialTheme.c().b().copy(
            fontSize = ThemeDefaults.getTypography().getFontSize(),
            color = MaterialTheme.a().j(),
        ),
        onClick = { onClick() },
    )
}
