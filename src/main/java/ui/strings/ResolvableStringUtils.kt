package ui.strings

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.stripe.android.core.strings.ResolvableString

/**
 * Resolves this [ResolvableString] instance to a `String` with the context of the current composition.
 */
@Composable
fun ResolvableString.resolve(): String {
    // Reading LocalContext here ties the result to the context of the calling composition.
    val context = LocalContext.current

    return resolve(context)
}
